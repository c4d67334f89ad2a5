/*
 * Binds anchors into a RecyclerView as tiles whose image box is one third of the screen width
 * after 12 px are taken off, or shows an empty-state layout when the empty flag is set.
 * getItemViewType returns 1 for every position while the flag is set, and onBindViewHolder then
 * stretches the empty layout to the screen width. Otherwise onBindViewHolder sizes the tile, sets
 * the spacer mark by position modulo 3, and fills the name, city and image from the AnchorInfo. A
 * tap opens LookRoomActivity with the anchor as the roominfo extra. The context must be an
 * Activity, because it is cast for ZhiboUIUtils.getScreenWidth.
 */
package cn.valratia.zhiboadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboentity.ZhuboInfo.AnchorInfo;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.List;

public class MyXNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private List<AnchorInfo> anchors;
    private Context context;
    /**
     * When true every row is the empty layout; the row count still comes from anchors, so an empty
     * list draws nothing.
     */
    private boolean empty = false;

    public MyXNewAdapter(List<AnchorInfo> datas, Context context){
        this.anchors = datas;
        this.context = context;
    }

    @Override
    public int getItemCount() {

        return anchors.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isEmpty() ? 1 : 0; //区分空View和普通View
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (1 == viewType) {
            View emptyView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.empty_main_view, parent, false);
            holder = new MyXNewAdapter.EmptyHolder(emptyView);

        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.zhibo_new_item, parent, false);
            holder = new MyXNewAdapter.NewViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof NewViewHolder) {
            NewViewHolder newHodler = (NewViewHolder) holder;
            // Only the cover is cleared, so a reused tile does not show the previous anchor's
            // picture while the next one loads.
            newHodler.cover.setImageDrawable(null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        if (1 == getItemViewType(position)) {
            MyXNewAdapter.EmptyHolder emHodler = (MyXNewAdapter.EmptyHolder) holder;
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) emHodler.emptyLayout.getLayoutParams();
            layout.width = ZhiboUIUtils.getScreenWidth((Activity) context);
            emHodler.emptyLayout.setLayoutParams(layout);
        }else{
            final NewViewHolder holderItem = (NewViewHolder)holder;
            UtilLog.logInfo("onBindViewHolder", "position="+position+"  name="+anchors.get(position).name);

            ViewGroup.LayoutParams layout = holderItem.imageContainer.getLayoutParams();
            // Each side is (screen width - 12) / 3 with integer division; for example, 1080 px
            // gives 1068 / 3 = 356 px.
            layout.width = (ZhiboUIUtils.getScreenWidth((Activity) context)-12)/3;
            layout.height = (ZhiboUIUtils.getScreenWidth((Activity) context)-12)/3;
            holderItem.imageContainer.setLayoutParams(layout);

            // Uses the position captured at bind time and reads the anchor only at click time;
            // LookRoomActivity receives it under roominfo.
            holderItem.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnchorInfo clickedAnchor = anchors.get(position);
                    Intent intent = new Intent(context, LookRoomActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("roominfo",  clickedAnchor);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });

            /**
             * 每行第一个的空白位置
             */
            if (0 == position%3) {
                // Positions 0, 3 and 6 hide the spacer mark; position 4 has remainder 1 and shows
                // it.
                holderItem.emptyMark.setVisibility(View.GONE);
            }else{
                holderItem.emptyMark.setVisibility(View.VISIBLE);
            }

            /**
             * 加载城市
             */
            AnchorInfo anchor = anchors.get(position);
            // The name is shown as it is stored, with no URL decoding, unlike the city.
            holderItem.nickName.setText(anchor.name);
            if (anchor != null) {
                 String city;
                 try {
                     // Decodes with the default charset; a null pos gives the fixed placeholder,
                     // and a malformed escape falls back to the raw text.
                     city = anchor.pos != null ? URLDecoder.decode(anchor.pos) : "难道在土星?";
                 } catch (IllegalArgumentException e) {
                     city = anchor.pos;
                 }
                 holderItem.location.setText(city);

                 String avatarUrl = BitmapUtil.buildAvatarUrl(anchor.id, anchor.phid);
                // The avatar URL is loaded into the tile's main image.
                ImageLoader.getInstance().displayImage(avatarUrl, holderItem.cover);

            }

        }

    }

    /**
     * getItemViewType reads this flag each time, so a change takes effect at the next create or
     * bind.
     */
    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }

    /**
     * All six views are found once in the constructor and reused on each bind.
     */
    public static class NewViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout container;
        public ImageView emptyMark;
        public RelativeLayout imageContainer;
        public ImageView cover;
        public TextView location;
        public TextView nickName;

        public NewViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.linear_new);
            emptyMark = (ImageView)itemView.findViewById(R.id.iv_new_kong1);
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.rela_new);
            cover = (ImageView) itemView.findViewById(R.id.iv_new);
            location = (TextView) itemView.findViewById(R.id.tv_new_location);
            nickName = (TextView) itemView.findViewById(R.id.tv_user_nick);
        }
    }

    /**
     * Holds only the empty layout, whose width onBindViewHolder sets to the screen width.
     */
    public static class EmptyHolder extends RecyclerView.ViewHolder{
        public RelativeLayout emptyLayout;

        public EmptyHolder(View itemView) {
            super(itemView);
            emptyLayout = (RelativeLayout) itemView.findViewById(R.id.rela_empty);
        }
    }
}

/*
 * Feeds a RecyclerView of live anchors: each entry of the shared anchors list becomes a card with
 * a cover photo, avatar, city and audience count. Entries whose stype is nonzero also get a name,
 * title, family tag and an income level that is fetched asynchronously. While the flag set through
 * setEmpty is true, every row switches to a placeholder layout instead. Tapping a card opens
 * LookRoomActivity with that anchor as a serialized extra. The list is held by reference, so the
 * caller edits it and then notifies the adapter.
 */
package cn.valratia.zhiboadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboentity.UserLevelInfo;
import cn.valratia.zhiboentity.UserSet;
import cn.valratia.zhiboentity.ZhuboInfo;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.UtilUserLevel;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class MyXRemenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ZhuboInfo.AnchorInfo> anchors;
    private Context context;
    private XRecyclerView recyclerView;
    public MyXRemenAdapter(List<ZhuboInfo.AnchorInfo> anchors, Context context, XRecyclerView recyclerView) {
        this.anchors = anchors;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return anchors.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Every position gets type 1 (placeholder) while the empty flag is set and type 0 (anchor
        // card) otherwise. The row count still comes from anchors.size(), so the placeholder is
        // repeated once per list entry.
        return isEmpty()?1:0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mHolder;
        // Type 1 must map to the same layout and holder class that onBindViewHolder casts to, or
        // the cast there fails.
        if (1==viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_main_view, parent, false);
            mHolder = new MyXRemenAdapter.EmptyHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zhibo_guanzhu_item, parent, false);
            mHolder = new MyXRemenAdapter.GZViewHolder(view);
        }
        return mHolder;
    }
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing both images when a card is recycled stops it from briefly showing the previous
        // anchor's pictures while ImageLoader fetches the new ones.
        if(holder instanceof GZViewHolder)
        {
            GZViewHolder gzViewHolder = (GZViewHolder) holder;
            gzViewHolder.photoImage.setImageDrawable(null);
            gzViewHolder.avatarImage.setImageDrawable(null);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (1 == getItemViewType(position))
        {
            MyXRemenAdapter.EmptyHolder emptyHolder = (MyXRemenAdapter.EmptyHolder) holder;
            // The placeholder root must sit inside a LinearLayout and context must be an Activity,
            // because both casts throw otherwise. The width is then stretched to the full screen
            // width.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyHolder.emptyLayout.getLayoutParams();
            params.width= ZhiboUIUtils.getScreenWidth((Activity)context);
            emptyHolder.emptyLayout.setLayoutParams(params);
        }
        else
        {
            final GZViewHolder gzHolder = (GZViewHolder) holder;
            UtilLog.log("onBindViewHolder","position="+position+"  name="+anchors.get(position).name);
            // The listener keeps the position from this bind and reads the anchor only at click
            // time, so it opens whatever entry sits at that index when the card is tapped.
            gzHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZhuboInfo.AnchorInfo anchor = anchors.get(position);

                    Intent intent = new Intent(context, LookRoomActivity.class);
                    // REORDER_TO_FRONT brings an already running LookRoomActivity to the top of
                    // the task instead of stacking a second instance; the anchor travels under the
                    // key "roominfo".
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("roominfo", anchor);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });

            // Only the first card shows the top icon. The else branch resets it, so a recycled
            // view that once held position 0 loses the icon.
            if(position == 0){
                gzHolder.topIcon.setVisibility(View.VISIBLE);
            }else {
                gzHolder.topIcon.setVisibility(View.GONE);
            }

            ZhuboInfo.AnchorInfo  info = anchors.get(position);
            if(info != null){
                String city;
                if(info.pos != null){
                    // The one-argument decode uses the platform default charset. A malformed
                    // escape such as "%zz" throws IllegalArgumentException, and the raw text is
                    // shown instead; a null pos shows the fixed fallback text.
                    try {
                        city = URLDecoder.decode(info.pos);
                    } catch (IllegalArgumentException e) {
                        city = info.pos;
                    }
                }else {
                    city = "难道在土星?";
                }
                gzHolder.cityText.setText(city);
                // Appending "" turns the numeric audience count into text, so
                // setText(CharSequence) is called rather than the resource-id overload.
                gzHolder.peopleText.setText(info.aud + "");
                gzHolder.photoImage.setTag(info.phid);

                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // The cover area is kept square by setting its height to the display width; for
                // example, a 1080 px wide screen gives a 1080 px tall cover.
                int width = wm.getDefaultDisplay().getWidth();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gzHolder.mainLayout.getLayoutParams();
                params.height = width;
                gzHolder.mainLayout.setLayoutParams(params);

                // The name, title, family, live label, images and level are set only when stype is
                // nonzero. Otherwise those views keep whatever a previous bind left in them.
                if(info.stype != 0){
                    // The family block appears only when the family name is non-empty and the
                    // family id is positive.
                    if(!TextUtils.isEmpty(info.familyname) && info.familyid  > 0){
                        gzHolder.familyLayout.setVisibility(View.VISIBLE);
                        gzHolder.familyText.setVisibility(View.VISIBLE);
                        gzHolder.familyText.setText(info.familyname);
                    }else{
                        gzHolder.familyLayout.setVisibility(View.GONE);
                    }

                    // The name is decoded as gb2312. If decoding throws, name stays "", so the
                    // name view is blank and the title fallback becomes the suffix alone.
                    String name ="";
                    try {
                        name = URLDecoder.decode(info.name, "gb2312");
                        gzHolder.nameText.setText(name);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        gzHolder.nameText.setText(name);
                    } catch (IllegalArgumentException e){
                        gzHolder.nameText.setText(name);
                    }

                    if(!TextUtils.isEmpty(info.title)){
                        gzHolder.titleText.setText(info.title);
                    }else {
                        gzHolder.titleText.setText(name + "开播啦");
                    }
                    gzHolder.liveText.setText("直播");

                    // The large cover photo and the round avatar both come from the anchor's id
                    // and phid, through two different BitmapUtil path builders.
                    String avatarUrl = "http://img.media.example/pic/avatar/" + BitmapUtil.getMainPhotoPath(info.id, info.phid);
                    ImageLoader.getInstance().displayImage(avatarUrl, gzHolder.photoImage);
                    ImageLoader.getInstance().displayImage(BitmapUtil.getHeadUrl(info.id, info.phid), gzHolder.avatarImage);
                    // A final copy of this bind's anchor lets the asynchronous callback check, by
                    // identity, that the card still shows the same entry.
                    final ZhuboInfo.AnchorInfo boundInfo = info;
                    UserSet.instatnce().loadUserLevel(context, info.id,new UserSet.IUserLevellisnter() {
                        @Override
                        public void onSuc(UserLevelInfo userLevelInfo) {
                            // The level arrives later, after the card may have been recycled for
                            // another anchor. The result is dropped when the holder has no
                            // position, the position is past the list end, or the entry there is a
                            // different object.
                            int boundPos = gzHolder.getAdapterPosition();
                            if (boundPos == RecyclerView.NO_POSITION || boundPos >= anchors.size() || anchors.get(boundPos) != boundInfo) {
                                return;
                            }
                            int incomeLevel = userLevelInfo.incomebase;
                            int consumeLevel = userLevelInfo.consumebase;

                            gzHolder.receiveIcon.setVisibility(View.VISIBLE);
                            gzHolder.receiveIcon.setBackgroundResource(UtilUserLevel.getNewAnchorIcon(incomeLevel));

                            gzHolder.receiveText.setVisibility(View.VISIBLE);
                            // Only the highest income level (equal to UtilUserLevel.levelCount)
                            // gets the special text colour; all lower levels are white.
                            if (incomeLevel == UtilUserLevel.levelCount) {
                                gzHolder.receiveText.setTextColor(context.getResources().getColor(R.color.user_level_7_text));
                            } else {
                                gzHolder.receiveText.setTextColor(context.getResources().getColor(R.color.white));
                            }
                            gzHolder.receiveText.setText(userLevelInfo.incomelevle + "");
                        }
                    },false);

                }
            }


        }

    }

    /**
     * Changing the flag does not redraw anything by itself. The caller has to notify the adapter
     * so that RecyclerView asks for the view types again.
     */
    public void setEmpty(boolean empty) {

        this.empty = empty;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    private boolean empty = false;

    /**
     * 判断是否没有数据
     */
    public boolean isEmpty() {
        return empty;
    }



    /**
     * Caches the child views of zhibo_guanzhu_item once per card so binding needs no repeated
     * findViewById lookups.
     */
    public static class GZViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView nameText;
        public ImageView receiveIcon;//主播等级图标
        public TextView receiveText;//主播等级
        public ImageView avatarImage;//头像
        public TextView cityText;//城市
        public TextView titleText;
        public TextView peopleText;//人数
        public ImageView topIcon;//置顶 图标
        public ImageView photoImage;//主图
        public TextView liveText;//直播
        public ImageView badgeImage;
        public TextView familyText;
        public FrameLayout familyLayout;
        public FrameLayout mainLayout;

        public GZViewHolder(View itemView) {
            super(itemView);

            itemLayout = (LinearLayout)itemView.findViewById(R.id.ll_zhibo);
            nameText = (TextView)itemView.findViewById(R.id.tv_niname);
            receiveIcon = (ImageView) itemView.findViewById(R.id.iv_receive);
            receiveText = (TextView)itemView.findViewById(R.id.tv_receive);
            topIcon = (ImageView)itemView.findViewById(R.id.iv_top);
            avatarImage = (ImageView)itemView.findViewById(R.id.iv_round_tou);
            cityText = (TextView) itemView.findViewById(R.id.tv_city);
            titleText = (TextView) itemView.findViewById(R.id.tv);
            peopleText = (TextView) itemView.findViewById(R.id.tv_people);
            photoImage = (ImageView) itemView.findViewById(R.id.iv_main_photo);
            liveText = (TextView) itemView.findViewById(R.id.tv_iszhibo);
            badgeImage = (ImageView) itemView.findViewById(R.id.imageView8);
            familyLayout = (FrameLayout)itemView.findViewById(R.id.fl_family);
            familyText = (TextView) itemView.findViewById(R.id.tv_family);
            mainLayout = (FrameLayout)itemView.findViewById(R.id.fl_main);
        }
    }

    /**
     * Holds the placeholder root from empty_main_view; its layout params are widened during
     * binding.
     */
    public static class EmptyHolder extends RecyclerView.ViewHolder {
        public RelativeLayout emptyLayout;


        public EmptyHolder(View itemView) {
            super(itemView);
            emptyLayout = (RelativeLayout)itemView.findViewById(R.id.rela_empty);
        }
    }
}

/*
 * Binds followed anchors into a RecyclerView as large cards, or shows an empty-state layout when
 * the empty flag is set. getItemViewType returns 1 for every position while the flag is set, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder then either stretches the
 * empty layout to the screen width or fills a card from the AnchorInfo at that position. A card's
 * cover frame is square at the display width, and its name, title, images and level are filled
 * only for anchors whose stype is non-zero. A tap opens LookRoomActivity with the anchor as the
 * roominfo extra, and the context must be an Activity because the empty branch casts it.
 */
package cn.valratia.zhiboadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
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
import cn.valratia.zhiboentity.ZhuboInfo.AnchorInfo;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.UtilUserLevel;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class MyXGuanzhuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AnchorInfo> anchors;
    private Context context;
    /**
     * Applies to the whole list at once: when true every row is the empty layout. The count still
     * comes from anchors, so an empty anchors list draws nothing even then.
     */
    private boolean empty = false;

    public MyXGuanzhuAdapter(List<AnchorInfo> datas, Context context) {
        this.anchors = datas;
        this.context = context;
    }

    @Override
    public int getItemCount() {

        return anchors.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores position; for example, with three anchors and the flag set, all three rows are
        // type 1.
        return isEmpty() ? 1 : 0; //区分空View和普通View
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (1 == viewType) {
            View emptyView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.empty_guanzhu_view, parent, false);
            holder = new MyXGuanzhuAdapter.EmptyHolder(emptyView);

        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.zhibo_guanzhu_item, parent, false);
            holder = new MyXGuanzhuAdapter.GZViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder instanceof GZViewHolder) {
            GZViewHolder gzHodler = (GZViewHolder) holder;
            // Clears both images so a reused card does not show the previous anchor's pictures
            // while ImageLoader fetches the new ones.
            gzHodler.cover.setImageDrawable(null);
            gzHodler.avatar.setImageDrawable(null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        if (1 == getItemViewType(position)) {
            MyXGuanzhuAdapter.EmptyHolder emHodler = (MyXGuanzhuAdapter.EmptyHolder) holder;
            // This cast requires the empty view's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) emHodler.emptyLayout.getLayoutParams();
            // ZhiboUIUtils.getScreenWidth takes an Activity, so a context that is not an Activity
            // throws ClassCastException here.
            layout.width = ZhiboUIUtils.getScreenWidth((Activity) context);
            emHodler.emptyLayout.setLayoutParams(layout);
        } else {
            final GZViewHolder holderItem = (GZViewHolder) holder;
            UtilLog.logInfo("onBindViewHolder", "position=" + position + "  name=" + anchors.get(position).name);

            // position is captured at bind time and the anchor is read from the list only at click
            // time. LookRoomActivity receives it under the key roominfo.
            holderItem.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnchorInfo clickedAnchor = anchors.get(position);
                    Intent intent = new Intent(context, LookRoomActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("roominfo", clickedAnchor);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });
            // Only the card at position 0 shows the top badge; every other card hides it
            // explicitly because holders are reused.
            if (0 == position) {
                holderItem.topBadge.setVisibility(View.VISIBLE);
            } else {
                holderItem.topBadge.setVisibility(View.GONE);
            }

            /**
             * 加载城市
             */
            AnchorInfo anchor = anchors.get(position);
            if (anchor != null) {
                String city;
                try {
                    // The one-argument decode uses the platform default charset, so New%20York
                    // becomes New York; a null pos shows a fixed placeholder instead.
                    city = anchor.pos != null ? URLDecoder.decode(anchor.pos) : "难道在土星?";
                } catch (IllegalArgumentException e) {
                    // A malformed escape such as a lone % makes decode throw
                    // IllegalArgumentException, and the raw text is shown instead.
                    city = anchor.pos;
                }

                holderItem.city.setText(city);
                holderItem.people.setText("" + anchor.aud);

                // Tags the cover view with the anchor's photo id.
                holderItem.cover.setTag(anchor.phid);

                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();

                // Display.getWidth is in pixels, and the frame height is set to it so the frame is
                // square; for example, a width of 1080 gives a height of 1080.
                int width = display.getWidth();

                LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) holderItem.mainFrame.getLayoutParams();
                layout.height = width;
                holderItem.mainFrame.setLayoutParams(layout);


                // Name, title, images and level are only bound when stype is not 0; for stype 0
                // the name, title, family and level views are cleared.
                if (anchor.stype != 0) {
                    // The family frame shows only when a family name exists and the family id is
                    // positive.
                    if (!TextUtils.isEmpty(anchor.familyname) && anchor.familyid > 0) {
                        holderItem.familyFrame.setVisibility(View.VISIBLE);
                        holderItem.familyName.setVisibility(View.VISIBLE);
                        holderItem.familyName.setText(anchor.familyname);
                    } else {
                        holderItem.familyFrame.setVisibility(View.GONE);
                    }

                    String nickName = "";
                    try {
                        // Decoded as GB2312; if either exception is thrown, nickName stays empty
                        // and the empty text is set.
                        nickName = URLDecoder.decode(anchor.name, "gb2312").toString();
                        UtilLog.logInfo("nicheng", "昵称1=" + nickName);
                        holderItem.nickName.setText(nickName);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        holderItem.nickName.setText(nickName);
                    } catch (IllegalArgumentException e) {
                        holderItem.nickName.setText(nickName);
                    }
                    if (!TextUtils.isEmpty(anchor.title)) {
                        holderItem.title.setText(anchor.title);
                    } else {
                        // Without a title, the decoded nickname followed by a fixed suffix is
                        // used, or only the suffix if decoding failed.
                        holderItem.title.setText(nickName + "开播啦");
                    }
                    holderItem.liveStatus.setText("直播");

                    String pic_name = BitmapUtil.buildLargeFileName(anchor.id, anchor.phid);
                    String url;
                    // The cover URL is a fixed host plus the file name that BitmapUtil builds from
                    // the anchor id and photo id; the avatar uses a full URL built by BitmapUtil.
                    url = "http://img.host.example/pic/avatar/" + pic_name;
                    ImageLoader.getInstance().displayImage(url, holderItem.cover);

                    String avatarUrl = BitmapUtil.buildAvatarUrl(anchor.id, anchor.phid);
                    ImageLoader.getInstance().displayImage(avatarUrl, holderItem.avatar);

                    // The level views are shown only inside this callback, so until onSuc runs
                    // they stay as the holder last left them.
                    UserSet.instatnce().loadUserLevel(context, anchor.id, new UserSet.IUserLevellisnter() {
                        @Override
                        public void onSuc(UserLevelInfo pmLevel) {

                            int userLevelx1 = pmLevel.incomebase;
                            int userLevelx2 = pmLevel.consumebase;

                            holderItem.receiveIcon.setVisibility(View.VISIBLE);
                            holderItem.receiveIcon.setBackgroundResource(UtilUserLevel.getNewAnchorIcon(userLevelx1));
                            holderItem.receiveCount.setVisibility(View.VISIBLE);

                            // Only an income base equal to UtilUserLevel.levelCount gets the
                            // special text color; every other value gets white.
                            if (userLevelx1 == UtilUserLevel.levelCount) {
                                holderItem.receiveCount.setTextColor(context.getResources().getColor(R.color.user_level_7_text));
                            } else {
                                holderItem.receiveCount.setTextColor(context.getResources().getColor(R.color.white));
                            }

                            holderItem.receiveCount.setText("" + pmLevel.incomelevle);

                        }
                    }, false);


                } else {
                    // Clears the text, family and level views so a reused holder shows nothing
                    // from its previous anchor in those views.
                    holderItem.familyFrame.setVisibility(View.GONE);
                    holderItem.nickName.setText("");
                    holderItem.title.setText("");
                    holderItem.receiveIcon.setVisibility(View.GONE);
                    holderItem.receiveCount.setVisibility(View.GONE);
                }

            }

        }
    }

    /**
     * getItemViewType reads this flag on each call, so a change takes effect at the next create or
     * bind.
     */
    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }

    /**
     * Each view is looked up once per holder, so binding never calls findViewById.
     */
    public static class GZViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public ImageView topBadge;
        public ImageView avatar;
        public TextView nickName;
        public ImageView receiveIcon;
        public TextView receiveCount;
        public TextView city;
        public TextView title;
        public TextView people;
        public ImageView cover;
        public TextView liveStatus;
        public ImageView badge;
        public FrameLayout familyFrame;
        public TextView familyName;
        public FrameLayout mainFrame;

        public GZViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_zhibo);
            nickName = (TextView) itemView.findViewById(R.id.tv_niname);
            receiveIcon = (ImageView) itemView.findViewById(R.id.iv_receive);
            receiveCount = (TextView) itemView.findViewById(R.id.tv_receive);
            topBadge = (ImageView) itemView.findViewById(R.id.iv_top);
            avatar = (ImageView) itemView.findViewById(R.id.iv_round_tou);
            city = (TextView) itemView.findViewById(R.id.tv_city);
            title = (TextView) itemView.findViewById(R.id.tv);
            people = (TextView) itemView.findViewById(R.id.tv_people);
            cover = (ImageView) itemView.findViewById(R.id.iv_main_photo);
            liveStatus = (TextView) itemView.findViewById(R.id.tv_iszhibo);
            badge = (ImageView) itemView.findViewById(R.id.imageView8);
            familyFrame = (FrameLayout) itemView.findViewById(R.id.fl_family);
            familyName = (TextView) itemView.findViewById(R.id.tv_family);
            mainFrame = (FrameLayout) itemView.findViewById(R.id.fl_main);
        }
    }

    public static class EmptyHolder extends RecyclerView.ViewHolder {
        public RelativeLayout emptyLayout;

        public EmptyHolder(View itemView) {
            super(itemView);
            emptyLayout = (RelativeLayout) itemView.findViewById(R.id.rela_empty);
        }
    }
}

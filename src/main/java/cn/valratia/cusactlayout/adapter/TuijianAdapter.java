/*
 * Shows the anchors of a FamilyAnchorList as avatar rows. The anchor whose id equals the watched
 * room gets a distinct border and background, and rows can carry locked-room, VIP-room and
 * nobility badges. getView reads the list through getLstFamily() on each call and recycles rows
 * through a tag-held TjViewHolder. Clicking another user's avatar asks the FamilyAnchorList to
 * load that anchor. On success, anchorListener starts a new LookRoomActivity or switches the
 * current one, depending on the user's management level, then refreshes the list.
 */
package cn.valratia.cusactlayout.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.valratia.zhiboactivity.LookRoomActivity;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import com.brirovio.sina.libcommon.zhiboentity.FamilyAnchorList;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

public class TuijianAdapter extends BaseAdapter {

    /**
     * Not copied; getCount, getItem and getView all read its current contents through
     * getLstFamily(), which must not return null.
     */
    private final FamilyAnchorList anchorList;
    private final Context context;
    /**
     * Compared with each anchor's id to choose the highlighted current-room style for that row.
     */
    private final long currentRoomId;
    private DisplayImageOptions imageOptions;

    public TuijianAdapter(Context context, FamilyAnchorList anchorList, long currentRoomId) {
        this.context = context;
        this.anchorList = anchorList;
        this.currentRoomId = currentRoomId;
        initImageOptions();
    }

    private <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.zhibo_default) // 设置图片下载期间显示的图片
                .displayer(new FadeInBitmapDisplayer(200))
                .showImageForEmptyUri(R.drawable.zhibo_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.zhibo_default)
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .delayBeforeLoading(0)
                .considerExifParams(false)
                .build();
    }

    private void startAnimation(ImageView animIv) {
        // The image view's drawable must be an AnimationDrawable; any other drawable makes this
        // cast throw ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) animIv.getDrawable();
        animationDrawable.start();
    }

    static class TjViewHolder {
        TextViewEx nameView;
        ImageView guanIcon;
        RelativeLayout sendLayout;
        ImageView anchorStateIcon;
        ImageView qiIcon;
        RoundImageView avatarView;
        ImageView rankIcon;
        ImageView familyBgIcon;
        /**
         * Typed as plain View because only their visibility is changed.
         */
        public View lockedIcon;
        public View vipIcon;
    }

    @Override
    public int getCount() {
        return this.anchorList.getLstFamily().size();
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TjViewHolder holder = null;
        // Read before the view is prepared so the click listener below can capture it as a final
        // local.
        final ZhuboInfo.AnchorInfo anchorInfo = this.anchorList.getLstFamily().get(position);
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_person, null);
            holder = new TjViewHolder();

            holder.nameView = (TextViewEx) findView(convertView, R.id.tv_name_peo);
            holder.guanIcon = (ImageView) findView(convertView, R.id.iv_guan);
            holder.sendLayout = (RelativeLayout) findView(convertView, R.id.iv_send_recycler_peo);
            holder.anchorStateIcon = (ImageView) findView(convertView, R.id.iv_anchor_state_peo);
            holder.qiIcon = (ImageView) findView(convertView, R.id.iv_per_pic_qi);
            holder.avatarView = (RoundImageView) findView(convertView, R.id.iv_per_pic);
            holder.rankIcon = (ImageView) findView(convertView, R.id.iv_user_top_rank);
            holder.familyBgIcon = (ImageView) findView(convertView, R.id.iv_family_tou_bg);
            holder.lockedIcon = findView(convertView, R.id.iv_room_locked);
            holder.vipIcon = findView(convertView, R.id.iv_vip_room);
            convertView.setTag(holder);

        } else {

            holder = (TjViewHolder) convertView.getTag();

        }
        // Never shown by this adapter; reset on each bind because a recycled row may carry any
        // visibility.
        holder.qiIcon.setVisibility(View.GONE);

        holder.nameView.setText(anchorInfo.name);
        if (anchorInfo.id == currentRoomId) { //当前观看直播房间
            // Color.alpha(0) evaluates to 0, which as a color int is fully transparent, so the
            // current room's avatar has no visible border, while other rows get an opaque #ffaaaa
            // border.
            holder.avatarView.setmBorderInsideColor(Color.alpha(0));
            holder.avatarView.setmBorderOutsideColor(Color.alpha(0));
            holder.sendLayout.setBackgroundResource(R.drawable.zhibo_round_family_online_bg);
            holder.familyBgIcon.setVisibility(View.VISIBLE);
        } else {
            holder.familyBgIcon.setVisibility(View.GONE);
            holder.avatarView.setmBorderInsideColor(Color.parseColor("#ffaaaa"));
            holder.avatarView.setmBorderOutsideColor(Color.parseColor("#ffaaaa"));
            holder.sendLayout.setBackgroundResource(R.drawable.zhibo_round_family_online_bg_fen);
        }
        // INVISIBLE rather than GONE keeps the icon's space, so rows with and without a lock keep
        // the same layout.
        holder.lockedIcon.setVisibility(anchorInfo.isRoomLocked() ? View.VISIBLE : View.INVISIBLE);
        holder.vipIcon.setVisibility(anchorInfo.isGuiZuRoom() ? View.VISIBLE : View.INVISIBLE);

        // The URL is built for every row but used only when phid is not 1; a phid of 1 shows the
        // bundled avatar_lose1 drawable with no network load.
        String url = BitmapUtil.getAvatarUrl(anchorInfo.id, anchorInfo.phid);
        if (anchorInfo.phid == 1) {
            holder.avatarView.setImageResource(R.drawable.avatar_lose1);
        } else {
            ImageLoader.getInstance().displayImage(url, holder.avatarView, imageOptions);
        }

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the avatar of the anchor whose id equals the current user's id does
                // nothing.
                if (anchorInfo.id != AppKernelManager.currentUser.getAiUserId()) {
                    // The result arrives through anchorListener, which receives the loaded anchor
                    // together with this same position.
                    anchorList.loadAnchor(context, anchorInfo.id, anchorListener, position);
                }
            }
        });

        // Started on every bind, including for recycled rows whose animation may already be
        // running.
        startAnimation(holder.anchorStateIcon);
        // A null badge for this nobility level hides the rank icon, so a recycled row does not
        // keep a previous row's badge.
        Drawable drawable = GuizuUtil.getInstance(context).getBigBadgeByLevel(anchorInfo.nobility);
        if (null != drawable) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setBackground(drawable);
        } else {
            holder.rankIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public ZhuboInfo.AnchorInfo getItem(int position) {
        return this.anchorList.getLstFamily().get(position);
    }

    /**
     * Field initializers run during construction, before any click can fire, so this listener is
     * set before loadAnchor can be called even though it is declared after getView.
     */
    private final FamilyAnchorList.IOnAnchorListner anchorListener = new FamilyAnchorList.IOnAnchorListner() {
        @Override
        public void onSuc(ZhuboInfo.AnchorInfo anchorInfo, int position) {
            // Only acts when the adapter was built with a LookRoomActivity context; with any other
            // context only the refresh below runs.
            if (context instanceof LookRoomActivity) {
                int status = GuizuUtil.getInstance(context).getMaxManageLevel(AppKernelManager.currentUser.getManage());
                // Levels 240 and 220 switch the open activity to the anchor in place with
                // switchRoom(anchorInfo, false); every other level starts LookRoomActivity anew
                // with the decor view and 3.
                if (status != 240 && status != 220) {
                    LookRoomActivity.start(context, ((LookRoomActivity) context).getWindow().getDecorView(), anchorInfo, 3);
                } else {
                    ((LookRoomActivity) context).switchRoom(anchorInfo, false);
                }
            }
            // Runs after every successful load, whatever the context, rebinding all visible rows.
            notifyDataSetChanged();
        }

        @Override
        public void onFailed() {
        }
    };
}

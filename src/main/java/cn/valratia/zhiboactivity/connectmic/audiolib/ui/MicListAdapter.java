/*
 * Renders mic seats for a BaseQuickAdapter list and exposes the put-off and mute buttons as child
 * clicks. A userId of 0 marks an empty seat: it gets the default icon and no put-off button. For
 * an occupied seat, a missing nickname or a photoNum of 0 falls back to the user's entry in the
 * current room's user map. The mute button is drawn differently for managers, who toggle lock and
 * unlock, and for the user acting on their own seat.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.FrescoUtil;

import java.util.List;

import norvitec.info.UserLiveInRoom;

public class MicListAdapter extends BaseQuickAdapter<MicListAdapter.MicItem, BaseViewHolder> {
    boolean isManager;

    public MicListAdapter(int layoutResId, @Nullable List<MicItem> data, boolean isManager) {
        super(layoutResId, data);
        this.isManager = isManager;
        // Registering these ids routes taps on them to the OnItemChildClickListener rather than to
        // item clicks.
        addChildClickViewIds(R.id.tv_put_off_mic);
        addChildClickViewIds(R.id.tv_mute);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MicItem item) {
        if (item.getUserId() != 0) {
            // The room entry is read only when a fallback is needed, because both uses sit behind
            // conditional expressions.
            UserLiveInRoom anchor = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(item.getUserId());

            helper.setText(R.id.tv_user_name, TextUtils.isEmpty(item.getNickname()) ? anchor.getUserNickName() : item.getNickname());
            SimpleDraweeView simpleDraweeView = helper.getView(R.id.sdv_user_head);
            // Example: photoNum 0 with a room photoNum of 5 builds the small image URL from the
            // userId and 5.
            simpleDraweeView.setImageURI(Uri.parse(BitmapUtil.getSmallImageUrl(item.userId, item.photoNum == 0 ? (int) anchor.getPhotoNum() : item.photoNum)));
        } else if (item.getUserId() == 0) {
            helper.setText(R.id.tv_user_name, item.getNickname());
            FrescoUtil.loadResImage(R.drawable.icon_mic_defalut, helper.getView(R.id.sdv_user_head), false);
        } else {
            helper.setText(R.id.tv_user_name, item.getNickname());
            SimpleDraweeView simpleDraweeView = helper.getView(R.id.sdv_user_head);
            simpleDraweeView.setImageURI(Uri.parse(item.getPhotoUrl()));
        }
        TextView muteTextView = helper.getView(R.id.tv_mute);
        // For managers the look follows muted: a muted seat gets the unmute shape, green text and
        // the unlock label, and an unmuted seat gets the red lock style.
        if (isManager) {
            //麦位禁言
            muteTextView.setBackgroundResource(item.muted ? R.drawable.mic_unmute_shape : R.drawable.mic_mute_shape);
            muteTextView.setTextColor(Color.parseColor(item.muted ? "#66CB07" : "#FFFF2D2D"));
            muteTextView.setText(item.muted ? R.string.item_btn_unlock_mic : R.string.item_btn_lock_mic);
        } else {
            //只能主动设置(非被禁言时可以对自己操作)
            if (item.muted) {
                //被网管禁言状态
                muteTextView.setEnabled(item.canMute);
            } else {
                muteTextView.setEnabled(true);
            }
            muteTextView.setText(item.muted ? R.string.setunmute : R.string.setmute);
        }

        // Empty seats (userId 0) hide the put-off button.
        helper.setVisible(R.id.tv_put_off_mic, item.getUserId() != 0);


    }

    /**
     * compareTo orders by seat ascending, so sorting a list of items puts the seats in order. It
     * casts its argument, so comparing with anything other than a MicItem throws
     * ClassCastException.
     */
    public static class MicItem implements Comparable {
        long userId;
        int seat;
        String nickname;
        boolean muted;
        boolean canMute;
        String photoUrl;
        public int photoNum;

        /**
         * Leaves userId at 0, so the item renders as an empty seat with the given label.
         */
        public MicItem(int seat, String nickname) {
            this.seat = seat;
            this.nickname = nickname;
        }

        public int getSeat() {
            return seat;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        @Override
        public int compareTo(Object o) {
            MicItem m = (MicItem) o;
            return seat - m.seat;
        }

        public long getUserId() {
            return userId;
        }

        /**
         * Copies every field except photoNum, which keeps its current value.
         */
        public void copyFrom(MicItem micItem) {
            userId = micItem.userId;
            muted = micItem.muted;
            canMute = micItem.canMute;
            seat = micItem.seat;
            nickname = micItem.nickname;
            photoUrl = micItem.photoUrl;
        }

        public void setMuted(boolean muted) {
            this.muted = muted;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setCanMute(boolean canMute) {
            this.canMute = canMute;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        /**
         * Leaves nickname and photoUrl null and photoNum 0, so convert takes the name and photo
         * from the room's user map.
         */
        public MicItem(long userID, int seat, boolean isMute, boolean canMute) {
            this.seat = seat;
            this.userId = userID;
            this.canMute = canMute;
            this.muted = isMute;
        }

        public MicItem(long userID, int seat, boolean isMute, boolean canMute, String name, String photoUrl) {
            this.seat = seat;
            this.userId = userID;
            this.canMute = canMute;
            this.muted = isMute;
            nickname = name;
            this.photoUrl = photoUrl;
        }
    }
}

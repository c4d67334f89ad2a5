/*
 * Binds a list of user ids to rows of the apply-sort mic list. Each id is looked up in the current
 * user's room map of live-room users, and the match fills the row's avatar and nickname.
 */
package cn.valratia.zhiboactivity.connectmic;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;

import java.util.List;

import norvitec.info.UserLiveInRoom;

public class ApplySortMicListAdapter extends BaseQuickAdapter<Long, BaseViewHolder> {

    public ApplySortMicListAdapter(List<Long> data) {
        super(R.layout.item_apply_sort_mic_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Long userId) {
        // The lookup can miss when the id is not in the room map. The row's image and text are
        // then left as the recycled view already had them.
        UserLiveInRoom userInfo =  AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(userId);
        if(userInfo != null){
            SimpleDraweeView draweeView = helper.getView(R.id.sdv_user_head);
            draweeView.setImageURI(BitmapUtil.getSmallImageUrl(userInfo.getUserId(),userInfo.getPhotoNum()));
            helper.setText(R.id.tv_user_name, userInfo.getUserNickName());
        }

    }

}

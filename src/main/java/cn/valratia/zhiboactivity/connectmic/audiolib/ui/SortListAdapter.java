/*
 * Binds each user waiting for the mic to a row showing name, head image and put-on/remove buttons.
 * The head image URL comes from the user id and head version. Button visibility and enabled state
 * come from adapter-wide flags, not from the item. The setters only store a flag, so the caller
 * must rebind the rows (for example with notifyDataSetChanged) for a change to show.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui;

import android.net.Uri;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.BitmapUtil;

import java.util.List;

public class SortListAdapter extends BaseQuickAdapter<SortListAdapter.SortMicItem, BaseViewHolder> {

    /**
     * Fixed at construction; when false, the remove button is hidden in every row.
     */
    private final boolean showRemoveMic;
    private boolean hidePutOnMic;
    private int micState;

    public SortListAdapter(int layoutResId, List<SortMicItem> data, boolean showRemoveMic) {
        super(layoutResId, data);
        this.showRemoveMic = showRemoveMic;
        // Registering these ids lets the base adapter forward taps on both buttons to its item
        // child click listener.
        addChildClickViewIds(R.id.tv_put_on_mic);
        addChildClickViewIds(R.id.tv_remove_mic);
    }

    @Override
    protected void convert(BaseViewHolder helper, SortMicItem item) {
        helper.setText(R.id.tv_user_name, item.getUserName());
        SimpleDraweeView sdvHead = helper.getView(R.id.sdv_user_head);
        String headStr = BitmapUtil.getHeadUrl(item.getUserId(), item.getHeadVersion());
        sdvHead.setImageURI(Uri.parse(headStr));

        helper.setGone(R.id.tv_remove_mic, !showRemoveMic);
        // Only micState 2 disables the put-on button; any other value, including the default 0,
        // leaves it enabled.
        helper.getView(R.id.tv_put_on_mic).setEnabled(micState != 2);
        helper.setGone(R.id.tv_put_on_mic, hidePutOnMic);
    }

    public void setHidePutOnMic(boolean hidePutOnMic) {
        this.hidePutOnMic = hidePutOnMic;
    }

    public void setMicState(int micState) {
        this.micState = micState;
    }

    public static class SortMicItem {
        private long userId;
        private String userName;
        private int headVersion;

        public SortMicItem(long userId, String userName, int headVersion) {
            this.userId = userId;
            this.userName = userName;
            this.headVersion = headVersion;
        }

        public String getUserName() {
            return userName;
        }

        public int getHeadVersion() {
            return headVersion;
        }

        public long getUserId() {
            return userId;
        }
    }

}

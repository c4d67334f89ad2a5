/*
 * Binds anchor entries to list rows through BaseQuickAdapter: name, title, a small avatar and an
 * invite button. The button's label and enabled state follow isConnectMic, and taps on it reach
 * the adapter's child-click listener because the constructor registers its id.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.util.List;

public class MicAnchorListAdapter extends BaseQuickAdapter<ZhuboInfo.AnchorInfo, BaseViewHolder> {


    public MicAnchorListAdapter(int layoutResId, List<ZhuboInfo.AnchorInfo> micApplys) {
        super(layoutResId, micApplys);
        addChildClickViewIds(R.id.tv_connect_mic);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhuboInfo.AnchorInfo item) {
        helper.setText(R.id.tv_user_name,item.name);
        SimpleDraweeView sdvUserHead = helper.getView(R.id.sdv_user_head);
        // The avatar URL is built from the anchor's id and phid, then loaded into the Fresco view
        // through setImageURI.
        String headSmallIconUrl = BitmapUtil.getSmallImageUrl(item.id, item.phid);
        Uri smallIconUrl = Uri.parse(headSmallIconUrl);
        sdvUserHead.setImageURI(smallIconUrl);
        helper.setText(R.id.tv_title,item.title);
        TextView tvConnectMic = helper.getView(R.id.tv_connect_mic);
        View  view =  helper.getView(R.id.tv_connect_mic);
        // Disabled while the anchor is already connected, so a connected row cannot be tapped to
        // invite again.
        view.setEnabled(! item.isConnectMic() );
        tvConnectMic.setText(  item.isConnectMic() ? R.string.is_in_connect_mic:R.string.invite_connect_mic);

    }
}

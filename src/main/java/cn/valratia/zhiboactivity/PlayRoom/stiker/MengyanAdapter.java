/*
 * Binds sticker entries to grid cells, showing a thumbnail or a placeholder, a selection mark, a
 * download-needed icon and a progress bar. Full binds go through convert. Partial binds with a
 * payload touch one view only: payload 1, sent by MengyanDialog while a download runs, updates the
 * progress bar, and any other value (MengyanDialog sends 2 on selection) updates only the
 * selection mark.
 */
package cn.valratia.zhiboactivity.PlayRoom.stiker;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.FrescoUtil;

import java.util.List;

class MengyanAdapter extends BaseQuickAdapter<StikerInfo.StikerBean, BaseViewHolder> {
    private int selectedPosition;

    public MengyanAdapter(int layoutResId,List<StikerInfo.StikerBean> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StikerInfo.StikerBean item) {
        SimpleDraweeView sv = helper.getView(R.id.sv_mengyan);
        // An empty id marks the "none" entry made by StikerInfo.StikerBean.init, which shows the
        // placeholder instead of a thumbnail.
        if (!TextUtils.isEmpty(item.getE_id())) {
            FrescoUtil.loadImage(item.getE_thumb(),sv);
            helper.setVisible(R.id.iv_none,false);
            sv.setVisibility(View.VISIBLE);
        } else {
            helper.setVisible(R.id.iv_none,true);
            sv.setVisibility(View.GONE);
        }
        helper.setVisible(R.id.iv_selected, item.isSelected());
        // The download icon appears only when the bean is not flagged as saved, no local zip
        // exists, and no download is running; isSaved checks the file system on every bind.
        helper.setVisible(R.id.iv_nead_download, !item.isSave() && ! item.isSaved(helper.itemView.getContext()) && !item.getLoading());
        helper.setVisible(R.id.stiker_progress,item.getLoading());
        if(item.getLoading()){
            ProgressBar progressBar = helper.getView(R.id.stiker_progress);
            // Progress is a fraction, so 0.42 becomes 42 on the bar.
            progressBar.setProgress((int)(item.getProgress() * 100));
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if(payloads.size() > 0){
            // Only the first payload is read, and it must be an Integer or the cast throws.
            Integer type = (Integer)payloads.get(0);
            StikerInfo.StikerBean item = getData().get(position);
            if(type == 1) {

                ProgressBar progressBar = holder.getView(R.id.stiker_progress);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress((int)(item.getProgress() * 100));
            } else {
                holder.setVisible(R.id.iv_selected, item.isSelected());
            }
            return;
        }
        // Without payloads the item is fully rebound, which runs convert.
        super.onBindViewHolder(holder, position, payloads);
    }
}

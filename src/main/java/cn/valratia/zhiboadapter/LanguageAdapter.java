/*
 * Shows languages with a title and a check mark for the one marked selected. The divider under
 * each row is indented 15dp except on the last row, where it spans the full width.
 */
package cn.valratia.zhiboadapter;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.valratia.info.LanguageInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.util.List;

public class LanguageAdapter extends BaseQuickAdapter<LanguageInfo, BaseViewHolder> {
    public LanguageAdapter(List data) {
        super(R.layout.item_language, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LanguageInfo item) {
        baseViewHolder.setText(R.id.tv_language, item.getTitle());
        baseViewHolder.setVisible(R.id.iv_selected, item.isSelect());
        View view = baseViewHolder.getView(R.id.view_line);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        // The margin is set on every bind because rows are recycled; a reused row must not keep
        // the last row's zero margin.
        if (baseViewHolder.getAdapterPosition() == getData().size() - 1) {
            params.leftMargin = 0;
        } else {
            params.leftMargin = ZhiboUIUtils.dp2px(baseViewHolder.itemView.getContext(), 15.0F);
        }
        view.setLayoutParams(params);
    }
}

/*
 * Lists regions with their name and phone code, grouped under letter headers. The language check
 * is done once, in the constructor, and decides between Chinese and default names for every row.
 */
package cn.valratia.zhiboadapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.info.Region;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

import java.util.List;

public class RegionAdapter extends BaseQuickAdapter<Region, BaseViewHolder> {
    /**
     * Set once at construction, so a language change takes effect only when the adapter is
     * recreated.
     */
    private final boolean useChineseName;

    public RegionAdapter(List data) {
        super(R.layout.item_region, data);
        useChineseName = MultiLanguageUtil.getInstance().isChinese();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Region item) {
        // The letter header is shown only on items flagged as letter entries.
        baseViewHolder.setGone(R.id.tv_letter, !item.isLetter());
        // The "#" letter is shown as the "common use" string, while other letters are shown as
        // they are.
        baseViewHolder.setText(R.id.tv_letter,
                item.getLetter().equals("#")
                        ? baseViewHolder.itemView.getContext().getString(R.string.common_use)
                        : item.getLetter());

        baseViewHolder.setText(R.id.tv_name, useChineseName ? item.getName_zh() : item.getName());
        baseViewHolder.setText(R.id.tv_phone_code, item.getPhone_code());
    }
}

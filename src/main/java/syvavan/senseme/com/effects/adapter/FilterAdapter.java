/*
 * Shows filter thumbnails with a label that is localized when possible: the item name is matched
 * against a zip_name table read from an asset JSON file. A match gives a string resource name, and
 * no match shows the raw name. Selection sets the text color and background marker, and a pending
 * auto-click fires once during binding.
 */
package syvavan.senseme.com.effects.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tg.livertmpclient.R;

import java.util.List;

import syvavan.senseme.com.effects.entity.FilterItemEntity;
import syvavan.senseme.com.effects.entity.FilterMultiLanguage;
import syvavan.senseme.com.effects.utils.GlideUtils;
import syvavan.senseme.com.effects.utils.GsonUtils;
import syvavan.senseme.com.effects.utils.ReadAssetsJsonFileUtils;
import syvavan.senseme.com.effects.utils.ResUtil;

public class FilterAdapter extends BaseQuickAdapter<FilterItemEntity, BaseViewHolder> {
    /**
     * Read and parsed once per adapter instance at construction, then searched linearly on every
     * bind.
     */
    private final List<FilterMultiLanguage> multiList = GsonUtils.fromJson(ReadAssetsJsonFileUtils.getJson("json_data/multi_language_filter.json"), GsonUtils.getListType(FilterMultiLanguage.class));

    public FilterAdapter() {
        super(R.layout.filter_item);
    }

    /**
     * Returns the resource name of the first entry whose zip_name equals enName, or null when none
     * matches.
     */
    private String getStr(String enName) {
        for (FilterMultiLanguage item : multiList) {
            if (enName.equals(item.zip_name)) {
                return item.dis_name_res_id;
            }
        }
        return null;
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterItemEntity item) {
        ImageView img = helper.getView(R.id.iv_filter_image);
        GlideUtils.INSTANCE.load(getContext(), item.iconPath, img);
        String id = getStr(item.name);
        if (id != null) {
            int strId = ResUtil.Companion.getStringId(getContext(), id);
            helper.setText(R.id.filter_text, strId);
        } else {
            helper.setText(R.id.filter_text, item.name);
        }
        if (item.selected) {
            helper.setTextColor(R.id.filter_text, getContext().getResources().getColor(R.color.color_ffffff));
        } else {
            helper.setTextColor(R.id.filter_text, getContext().getResources().getColor(R.color.color_a7a7a7));
        }
        helper.setVisible(R.id.iv_bg, item.selected);
        // The flag is cleared before the click so later rebinds of the same item do not click
        // again.
        if (item.needAutoClick) {
            item.needAutoClick = false;
            helper.getView(R.id.item_root).performClick();
        }
    }
}

/*
 * Lists in-app purchase products as selectable rows, each showing a coin amount and a price. The
 * adapter keeps one selected position, highlights that row and remembers its product so the caller
 * can read it from getSelectedSku. Tapping a row moves the selection and redraws every row.
 */
package cn.valratia.zhiboadapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.billing.SkuDetails;

import java.text.DecimalFormat;
import java.util.List;

public class I18NRechargeAdapter extends BaseQuickAdapter<SkuDetails, BaseViewHolder> {
    /**
     * Starts at 0, so the first row is selected before any tap.
     */
    private int selectedPosition = 0;
    /**
     * Set only when the row at selectedPosition is bound, so it stays null until that row has been
     * drawn.
     */
    private SkuDetails selectedSku;
    /**
     * Groups thousands with commas; for example 12000 is formatted as "12,000".
     */
    private final DecimalFormat priceFormat = new DecimalFormat(",###");

    public I18NRechargeAdapter(List<SkuDetails> data) {
        super(R.layout.item_recharge_i18n, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SkuDetails item) {
        // The coin amount is the part of the product title before "U coin".
        String uText = item.getTitle();
        uText = uText.substring(0, uText.indexOf("U coin"));
        // If that text does not parse as a long, the raw text is shown unformatted.
        try {
            uText = priceFormat.format(Long.valueOf(uText));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.setText(R.id.tv_u, uText);
        holder.setText(R.id.tv_value, item.getPrice());
        // The selected row gets purple price text and a visible check mark; all other rows get
        // grey text and no check mark.
        if (holder.getAdapterPosition() == selectedPosition) {
            holder.setTextColor(R.id.tv_value, Color.parseColor("#6135F2"));
            holder.setVisible(R.id.iv_check, true);
            selectedSku = item;
        } else {
            holder.setTextColor(R.id.tv_value, Color.parseColor("#747888"));
            holder.setVisible(R.id.iv_check, false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current adapter position at tap time, then redraws every row
                // so the old selection is cleared and selectedSku is updated.
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });

    }

    public SkuDetails getSelectedSku() {
        return selectedSku;
    }
}

/*
 * Draws each filter of a group with its icon and name, and shows the frame only on the selected
 * filter.
 */
package sensetime.senseme.com.effects.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevia.live.R;

import java.util.ArrayList;

import sensetime.senseme.com.effects.view.FilterItem;

/** The filters of a filter group; the selected one shows its frame. */
public class FilterAdapter extends SelectableAdapter<FilterItem> {

    /**
     * The selection starts at SelectableAdapter's -1, so no filter is framed until
     * setSelectedPosition is called.
     */
    public FilterAdapter(ArrayList<FilterItem> items, Context context) {
        super(items, context, R.layout.filter_item);
    }

    @Override
    protected void bind(View view, FilterItem item, boolean selected) {
        ((ImageView) view.findViewById(R.id.iv_filter_image)).setImageBitmap(item.icon);
        ((TextView) view.findViewById(R.id.filter_text)).setText(item.name);
        // The frame is made INVISIBLE rather than GONE, so each item keeps the same size whether
        // it is selected or not.
        view.findViewById(R.id.iv_bg).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}

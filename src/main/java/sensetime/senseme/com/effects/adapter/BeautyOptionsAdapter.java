/*
 * Draws the beauty panel's tab strip, where each tab shows its name and only the selected tab
 * shows its underline mark.
 */
package sensetime.senseme.com.effects.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talnevia.live.R;

import java.util.ArrayList;

import syvavan.senseme.com.effects.view.BeautyOptionsItem;

/** The beauty panel's tabs (base, shape, filter, adjust); the selected one is underlined. */
public class BeautyOptionsAdapter extends SelectableAdapter<BeautyOptionsItem> {

    public BeautyOptionsAdapter(ArrayList<BeautyOptionsItem> items, Context context) {
        super(items, context, R.layout.beauty_options_item);
        // Starts with the first tab selected instead of SelectableAdapter's -1 (none), so the
        // panel opens with a marked tab.
        selectedPosition = 0;
    }

    @Override
    protected void bind(View view, BeautyOptionsItem item, boolean selected) {
        ((TextView) view.findViewById(R.id.iv_beauty_options)).setText(item.name);
        // The mark is made INVISIBLE rather than GONE, so it keeps its space and the tabs do not
        // shift when the selection moves.
        view.findViewById(R.id.iv_select_flag).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}

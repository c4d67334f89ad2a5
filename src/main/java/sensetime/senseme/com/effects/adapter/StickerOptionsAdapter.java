/*
 * Draws the sticker group tabs, using each group's selected or unselected icon for its state.
 */
package sensetime.senseme.com.effects.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talnevia.live.R;

import java.util.ArrayList;

import sensetime.senseme.com.effects.view.StickerOptionsItem;

/** The sticker group tabs, each showing its icon for its state. */
public class StickerOptionsAdapter extends SelectableAdapter<StickerOptionsItem> {

    public StickerOptionsAdapter(ArrayList<StickerOptionsItem> items, Context context) {
        // Reuses StickerAdapter's sticker_item layout for the tabs.
        super(items, context, R.layout.sticker_item);
    }

    @Override
    protected void bind(View view, StickerOptionsItem item, boolean selected) {
        ((ImageView) view.findViewById(R.id.icon)).setImageBitmap(selected ? item.selectedIcon : item.unselectedIcon);
        // The layout's mark is always hidden here, so a tab's state shows only through which icon
        // it carries.
        view.findViewById(R.id.normalState).setVisibility(View.INVISIBLE);
    }
}

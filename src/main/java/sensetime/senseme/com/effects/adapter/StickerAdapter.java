/*
 * Draws each sticker of a group and shows the selection mark only on the selected sticker.
 */
package sensetime.senseme.com.effects.adapter;

import android.content.Context;
import android.view.View;

import com.talnevia.live.R;

import java.util.ArrayList;

import syvavan.senseme.com.effects.view.StickerItem;

/** The stickers of a sticker group; the selected one shows its mark. */
public class StickerAdapter extends SelectableAdapter<StickerItem> {

    public StickerAdapter(ArrayList<StickerItem> items, Context context) {
        super(items, context, R.layout.sticker_item);
    }

    @Override
    protected void bind(View view, StickerItem item, boolean selected) {
        // The sticker's name is used as the view's description, since no text field is bound.
        view.setContentDescription(item.name);
        // Only the row whose position equals selectedPosition shows the mark.
        view.findViewById(R.id.normalState).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}

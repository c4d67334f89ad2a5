package sensetime.senseme.com.effects.adapter;

import android.content.Context;

import java.util.ArrayList;

import syvavan.senseme.com.effects.view.StickerItem;

/** The stickers shipped with the app (the "sticker_new_engine" group). */
public class NativeStickerAdapter extends StickerAdapter {

    /**
     * This binds exactly as StickerAdapter does, so only the type tells the two lists apart.
     */
    public NativeStickerAdapter(ArrayList<StickerItem> items, Context context) {
        super(items, context);
    }
}

/*
 * Draws each beauty option into the beauty_item layout. SelectableAdapter supplies the row view
 * and whether the row is the selected one, and this adapter fills in the icon, the name and the
 * integer strength.
 */
package sensetime.senseme.com.effects.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevia.live.R;

import java.util.ArrayList;

import sensetime.senseme.com.effects.view.BeautyItem;

/** The beauty options of a beauty tab, each with its icon, name and strength. */
public class BeautyItemAdapter extends SelectableAdapter<BeautyItem> {

    public BeautyItemAdapter(Context context, ArrayList<BeautyItem> items) {
        super(items, context, R.layout.beauty_item);
    }

    @Override
    protected void bind(View view, BeautyItem item, boolean selected) {
        ((ImageView) view.findViewById(R.id.iv_beauty_item)).setImageBitmap(item.getIcon(selected));
        TextView name = view.findViewById(R.id.tv_beauty_item);
        name.setText(item.getText());
        // The selected option's name takes the accent colour, and every other name is shown in
        // white.
        name.setTextColor(selected ? Color.parseColor("#c460e1") : Color.WHITE);
        ((TextView) view.findViewById(R.id.tv_beauty_strength)).setText(String.valueOf(item.getProgress()));
    }
}

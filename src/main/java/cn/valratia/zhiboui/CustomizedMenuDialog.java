/*
 * Items are added after construction with addItem; each becomes a centred TextView appended to the
 * items layout in call order. A tap reports the index and name captured when the item was added.
 * The dialog never dismisses itself on a tap, so closing it is up to the listener.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevia.live.R;

/** A bottom menu of text items with a cancel row; a tap reports the item's id and text. */
public class CustomizedMenuDialog extends Dialog {

    public interface MenuClickListener {
        void onCancelClick();

        void onItemSelected(int index, String name);
    }

    /**
     * May be null; every click checks it and then does nothing.
     */
    private final MenuClickListener listener;
    private final LinearLayout itemsLayout;

    public CustomizedMenuDialog(Context context, MenuClickListener listener) {
        super(context, R.style.MyDialog2);
        this.listener = listener;
        setContentView(R.layout.dialog_customized_menu);
        getWindow().setGravity(Gravity.BOTTOM);
        itemsLayout = (LinearLayout) findViewById(R.id.ll_menu_items);
        findViewById(R.id.tv_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomizedMenuDialog.this.listener != null) {
                    CustomizedMenuDialog.this.listener.onCancelClick();
                }
            }
        });
    }

    /**
     * The index is the caller's own id, not the position: addItem(7, "x") reports 7 wherever the
     * item sits, and duplicate ids are not checked.
     */
    public void addItem(final int index, final String name) {
        TextView item = new TextView(getContext());
        item.setText(name);
        item.setGravity(Gravity.CENTER);
        // 48 dp in pixels, e.g. 144 px at density 3.0.
        item.setMinHeight((int) (48 * getContext().getResources().getDisplayMetrics().density));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(index, name);
                }
            }
        });
        itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}

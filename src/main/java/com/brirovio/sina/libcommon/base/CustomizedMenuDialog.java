/*
 * Builds a bottom menu at run time: callers clear it, then add text rows to the main group or the
 * mic group, and each row carries its own id and text to the listener. The dismiss listener set
 * here reports onMenuDismiss however the dialog closes.
 */
package com.brirovio.sina.libcommon.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevia.live.R;

/**
 * A bottom menu built item by item (admin actions, then mic actions in their own group) with a
 * cancel row; a tap reports the item's id and text, closing reports onMenuDismiss.
 */
public class CustomizedMenuDialog extends Dialog {

    public interface MenuClickListener {
        void onMenuItemClick(int itemId, String text);

        void onMenuDismiss();
    }

    private final MenuClickListener listener;
    private final LinearLayout itemsLayout;
    private final LinearLayout micItemsLayout;

    public CustomizedMenuDialog(Context context, MenuClickListener listener) {
        super(context, R.style.MyDialog2);
        this.listener = listener;
        // The content is set in the constructor, so the two group layouts can be looked up here
        // and rows added before show.
        setContentView(R.layout.dialog_customized_menu);
        getWindow().setGravity(Gravity.BOTTOM);
        itemsLayout = (LinearLayout) findViewById(R.id.ll_menu_items);
        micItemsLayout = (LinearLayout) findViewById(R.id.ll_menu_mic_items);
        // Cancel only dismisses, so the listener hears of it through onMenuDismiss alone.
        findViewById(R.id.tv_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Set once here, this covers the cancel row, the back key and any dismiss call from the
        // caller.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (CustomizedMenuDialog.this.listener != null) {
                    CustomizedMenuDialog.this.listener.onMenuDismiss();
                }
            }
        });
    }

    /**
     * Empties both groups, so a reused dialog can be filled afresh before it is shown again.
     */
    public void clearMenuItems() {
        itemsLayout.removeAllViews();
        micItemsLayout.removeAllViews();
    }

    public void addMenuItem(int itemId, String text) {
        itemsLayout.addView(makeItem(itemId, text), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addMicMenuItem(int itemId, String text) {
        micItemsLayout.addView(makeItem(itemId, text), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView makeItem(final int itemId, final String text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        // 48 dp turned into pixels through the screen density, e.g. 144 px at density 3.0.
        item.setMinHeight((int) (48 * getContext().getResources().getDisplayMetrics().density));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reports the row but does not close the dialog; closing is left to the
                // caller.
                if (listener != null) {
                    listener.onMenuItemClick(itemId, text);
                }
            }
        });
        return item;
    }
}

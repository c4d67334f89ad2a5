/*
 * Centered dialog that lists five gift badge explanations in a vertical RecyclerView and closes
 * from its close icon. The constructor builds the list; each entry holds an icon, a localized text
 * and two colour strings. initView hands the list to GiftSignDesAdapter and routes the close icon
 * to onClick. Layout and gravity come from the getLayoutId and getGravity overrides.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.adapter.GiftSignDesAdapter;
import com.brirovio.sina.libcommon.base.BaseShowDialog;
import com.brirovio.sina.libcommon.info.GiftSignDes;

import java.util.ArrayList;

public class GiftSignDesDialog extends BaseShowDialog implements View.OnClickListener {
    /**
     * Filled once in the constructor. Its order is the order passed to the adapter, so inserting
     * an entry in the middle shifts every entry after it.
     */
    private final ArrayList<GiftSignDes> gifts;

    public GiftSignDesDialog(@NonNull Context context) {
        super(context);
        gifts = new ArrayList<>();
        // Colours are "#RRGGBB" strings. The second colour is the same for all five entries; only
        // the first colour and the icon and text differ.
        gifts.add(new GiftSignDes(R.drawable.ic_gift_sign_lucky, context.getString(R.string.gift_sign_des_lucky), "#51CE6C", "#2D2D2D"));
        gifts.add(new GiftSignDes(R.drawable.ic_gift_sign_global, context.getString(R.string.gift_sign_des_global), "#51B0CE", "#2D2D2D"));
        gifts.add(new GiftSignDes(R.drawable.ic_gift_sign_hot, context.getString(R.string.gift_sign_des_hot), "#821BFE", "#2D2D2D"));
        gifts.add(new GiftSignDes(R.drawable.ic_gift_sign_vip, context.getString(R.string.gift_sign_des_vip), "#000000", "#2D2D2D"));
        gifts.add(new GiftSignDes(R.drawable.ic_gift_sign_ai, context.getString(R.string.gift_sign_des_ai), "#821BFE", "#2D2D2D"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gift_sign_des;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        RecyclerView rv = findViewById(R.id.recyclerview);
        GiftSignDesAdapter adapter = new GiftSignDesAdapter(getContext(), gifts);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(lm);
        rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener, so any other id falls through with
        // no action.
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        }
    }
}

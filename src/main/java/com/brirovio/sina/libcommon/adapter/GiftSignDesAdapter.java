/*
 * Binds each GiftSignDes to a row inflated from item_gift_sign_des: its icon resource, its text
 * and, as background, a left-to-right gradient from its start colour to its end colour.
 */
package com.brirovio.sina.libcommon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.GiftSignDes;

import java.util.List;

/** The rows of the gift-sign legend: each sign's icon and what it means, on its colour band. */
public class GiftSignDesAdapter extends RecyclerView.Adapter<GiftSignDesAdapter.Holder> {
    private final Context context;
    private final List<GiftSignDes> signs;

    public GiftSignDesAdapter(Context context, List<GiftSignDes> signs) {
        this.context = context;
        this.signs = signs;
    }

    /**
     * Finds the icon and text views once per row, so binding does not search the view tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView des;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_sign_icon);
            des = itemView.findViewById(R.id.tv_sign_des);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row take the RecyclerView's
        // layout params while the RecyclerView adds it itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_gift_sign_des, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GiftSignDes sign = signs.get(position);
        holder.icon.setImageResource(sign.getIconRes());
        holder.des.setText(sign.getDes());
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for other text, so a malformed colour makes the bind throw. A
        // new drawable per bind keeps rows from sharing one background.
        GradientDrawable band = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor(sign.getStartColor()), Color.parseColor(sign.getEndColor())});
        holder.itemView.setBackground(band);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return signs == null ? 0 : signs.size();
    }
}

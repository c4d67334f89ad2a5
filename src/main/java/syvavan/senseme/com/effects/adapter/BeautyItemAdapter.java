/*
 * Shows the items of one beauty sub menu and tracks one selected row. Each bind picks the icon by
 * selection, prints the strength as a whole percent, and sets a click handler. The handler first
 * selects the row, which redraws the whole list, then tells the Listener. The gan_skin flag only
 * changes what is shown, never the item's stored progress. It takes effect at the next rebind,
 * because its setter does not notify.
 */
package syvavan.senseme.com.effects.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.livertmpclient.R;

import java.util.ArrayList;

import syvavan.senseme.com.effects.entity.BeautyItemEntity;

/**
 * The items of one beauty sub menu: icon, name and current strength; a click selects the item and
 * tells the listener.
 */
public class BeautyItemAdapter extends RecyclerView.Adapter<BeautyItemAdapter.ViewHolder> {

    public interface Listener {
        void onItemClick(int position, BeautyItemEntity item);
    }

    private final Context context;
    private final ArrayList<BeautyItemEntity> data;
    /**
     * -1 matches no row, so nothing is drawn as selected.
     */
    private int selectedPosition = -1;
    private boolean shouldShowGanSkinAsZero;
    private Listener listener;

    public BeautyItemAdapter(Context context, ArrayList<BeautyItemEntity> data) {
        this.context = context;
        this.data = data;
    }

    public ArrayList<BeautyItemEntity> getData() {
        return data;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** -1 clears the selection. */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full rebind redraws both the previously selected row and the new one.
        notifyDataSetChanged();
    }

    /** While set, a "gan_skin" item shows its strength as 0. */
    public void setShouldShowGanSkinAsZero(boolean value) {
        // This setter does not notify the list, so rows already drawn keep their old number until
        // the next rebind.
        shouldShowGanSkinAsZero = value;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.beauty_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final BeautyItemEntity item = data.get(position);
        boolean selected = position == selectedPosition;
        int icon = selected ? item.selectedIconRes : item.unselectedIconRes;
        // An icon id of 0 or less clears the image, so a recycled row does not keep the icon of
        // the item it showed before.
        if (icon > 0) {
            holder.icon.setImageResource(icon);
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.name.setText(item.getText());
        holder.itemView.setSelected(selected);
        // The progress is a fraction shown as a percent: 0.456 becomes round(45.6) = 46. A
        // gan_skin item shows 0 while the flag is set, whatever its stored progress is.
        float progress = shouldShowGanSkinAsZero && "gan_skin".equals(item.uid) ? 0f : item.getProgress();
        holder.strength.setText(String.valueOf(Math.round(progress * 100)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read at click time, not the bind-time position,
                // because rows can move after binding. It can be -1 for a row that is being
                // removed, and then the selection clears and the listener receives -1.
                int pos = holder.getAdapterPosition();
                // The selection is set before the listener runs, so the listener already sees the
                // new row selected.
                setSelectedPosition(pos);
                if (listener != null) {
                    // item is the entry captured at bind time, not an entry looked up again by
                    // pos.
                    listener.onItemClick(pos, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView strength;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_beauty_item);
            name = itemView.findViewById(R.id.tv_beauty_item);
            strength = itemView.findViewById(R.id.tv_beauty_strength);
        }
    }
}

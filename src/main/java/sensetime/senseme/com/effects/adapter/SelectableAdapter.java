/*
 * Holds the list plumbing shared by the effects panels. It inflates the subclass's layout, tags
 * each row with its position, hangs one shared click listener on every row, and asks the
 * subclass's bind to draw the item. bind is also told whether the row's position equals
 * selectedPosition. The selection is only stored here, so changing it redraws nothing until the
 * list rebinds.
 */
package sensetime.senseme.com.effects.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A panel list with one selected item. Each item view carries its position as its tag, which is
 * how the panel's click listener tells the items apart.
 */
abstract class SelectableAdapter<T> extends RecyclerView.Adapter<SelectableAdapter.Holder> {
    protected final List<T> items;
    protected final Context context;
    private final int layout;
    private View.OnClickListener clickListener;
    /**
     * -1 can never equal a position, because positions start at 0, so no row draws as selected.
     */
    protected int selectedPosition = -1;

    SelectableAdapter(List<T> items, Context context, int layout) {
        this.items = items;
        this.context = context;
        this.layout = layout;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * This setter does not notify the list. Rows show the new selection only after the caller asks
     * the list to rebind.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    protected abstract void bind(View view, T item, boolean selected);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The tag is the position at bind time, which is how the shared listener tells which row
        // was tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
        bind(holder.itemView, items.get(position), position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Binds game-coin to U-point exchange options to list rows, each showing a U-point amount over a
 * game-coin amount. Each row's map is read with the key at the same index in
 * ZhiboGameCoin2UPointFragment.upointValues, which also gives the game-coin figure. That array and
 * items must therefore stay in the same order, and the array must be at least as long as the list.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valratia.zhibofragment.ZhiboGameCoin2UPointFragment;

import com.talnevia.live.R;

import java.util.List;
import java.util.Map;

/**
 * 游戏币转U点适配器
 */
public class ListGameCoin2UAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes to the caller's list show up on the next getCount and getView.
     */
    private List<Map<String, Object>> items;
    private Context context;

    public ListGameCoin2UAdapter(Context context,
                                 List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse their ViewHolder from the tag, which avoids repeated findViewById
        // calls.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zhibo_list_item_game_money, null);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_zhibo_zhi1);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.tv_zhibo_zhi2);
            holder.divider = convertView.findViewById(R.id.zhibo_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The map must hold a value under that key because toString is called on it. Example: if
        // upointValues[1] is 500 and items.get(1) maps it to 5, the row reads 5 U点 over 500 游戏币.
        String object = items.get(position).get(ZhiboGameCoin2UPointFragment.upointValues[position]).toString();
        holder.titleText.setText(object+ "  U点");
        holder.subtitleText.setText(ZhiboGameCoin2UPointFragment.upointValues[position] + " 游戏币");
        // Reset to visible first because a recycled view may have been the last row, whose divider
        // was hidden; with three items, only position 2 hides it.
        holder.divider.setVisibility(View.VISIBLE);
        // 隐藏最后一条的分隔条
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        TextView titleText;
        TextView subtitleText;
        View divider;
    }
}

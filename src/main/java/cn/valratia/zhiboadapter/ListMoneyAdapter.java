/*
 * Binds RMB recharge options to list rows, each showing a value from its item map over a yuan
 * price. The price at each position comes from ZhiboChongFragment.coinCounts, and the same entry
 * is the key into that row's map. The array and the list must therefore line up index by index,
 * and the array must cover every position.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valratia.zhibofragment.ZhiboChongFragment;

import com.talnevia.live.R;

import java.util.List;
import java.util.Map;

/**
 * RMB充值适配器
 */
public class ListMoneyAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes to the caller's list show up on the next getCount and getView.
     */
    private List<Map<String, Object>> items;
    private Context context;

    public ListMoneyAdapter(Context context,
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
        // A recycled row reuses the ViewHolder stored in its tag instead of inflating and looking
        // up views again.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zhibo_list_item3, null);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_zhibo_zhi1);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.tv_zhibo_zhi2);
            holder.divider = convertView.findViewById(R.id.zhibo_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: if coinCounts[0] is 6 and items.get(0) maps it to 60, the row shows 60 over ￥6;
        // a missing key fails at toString.
        String objects = items.get(position).get(ZhiboChongFragment.coinCounts[position]).toString();
        holder.titleText.setText(objects);
        holder.subtitleText.setText("\uffe5" + ZhiboChongFragment.coinCounts[position]);
        // Every row's divider is shown, the last one included.
        holder.divider.setVisibility(View.VISIBLE);
        return convertView;
    }

    public class ViewHolder {
        TextView titleText;
        TextView subtitleText;
        View divider;
    }
}

/*
 * Shows a list of money records in a ListView, one row per map, each row holding an amount, an
 * insert time and a coloured status label. getView inflates zhibo_list_item once per recycled view
 * and keeps its child views in a ViewHolder stored as the view's tag. Every map must contain the
 * keys money, insert_time and status, because each value is read with toString().
 */
package cn.valratia.zhiboadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnevia.live.R;

import java.util.List;
import java.util.Map;

public class ZhiboJiluAdapter extends BaseAdapter {

    public class ViewHolder{
        TextView moneyTV;
        TextView timeTV;
        TextView statusTV;
        View lineV;
    }


    private Context context;
    private List<Map<String, Object>> items;

    public ZhiboJiluAdapter(Context context, List<Map<String, Object>> items) {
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

        ViewHolder holder = null;

        // When Android recycles a row, the holder comes back through the tag, so the child views
        // are looked up only once per inflated view.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.zhibo_list_item,null);
            holder = new ViewHolder();

            holder.moneyTV = (TextView) convertView.findViewById(R.id.tv_money);
            holder.timeTV = (TextView) convertView.findViewById(R.id.tv_time);
            holder.statusTV = (TextView) convertView.findViewById(R.id.tv_status);
            holder.lineV = convertView.findViewById(R.id.list_line);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();

        }

        Map<String, Object> map = (Map<String, Object>) getItem(position);

        String moneyStr = map.get("money").toString();
        String timeStr = map.get("insert_time").toString();
        String statusStr = map.get("status").toString();

        holder.moneyTV.setText("￥" + moneyStr);
        holder.timeTV.setText(timeStr);

        // Status "0" means pending review, "1" success and "2" failure, each with its own colour.
        // Any other value leaves the text and colour a recycled row already had.
        if("0".equals(statusStr)){
            holder.statusTV.setTextColor(context.getResources().getColor(R.color.shen));
            holder.statusTV.setText("审核中");
        }else if("1".equals(statusStr)){
            holder.statusTV.setTextColor(context.getResources().getColor(R.color.title));
            holder.statusTV.setText("成功");
        }else if("2".equals(statusStr)){
            holder.statusTV.setTextColor(context.getResources().getColor(R.color.failed));
            holder.statusTV.setText("失败");
        }

        // hide the divider on the last item only
        if(position == items.size() - 1){
            holder.lineV.setVisibility(View.GONE);
        }else {
            holder.lineV.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}

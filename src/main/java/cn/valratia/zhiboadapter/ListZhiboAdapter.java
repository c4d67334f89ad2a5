/*
 * Shows one row per map in the list, each with a title and a price label, through a BaseAdapter.
 * Each row's title is looked up in its map using the value at the same index of
 * ZhiboChongFragment.coinCounts as the key. The price text is that same value after a currency
 * sign, so the list and that shared array must line up by index. Rows are recycled through a
 * holder stored in the view tag.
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

public class ListZhiboAdapter extends BaseAdapter  {
	
	private List<Map<String, Object>> items;
	private Context context;
	public ListZhiboAdapter(Context context, List<Map<String, Object>> items) 
    {
		
		this.context = context;
		this.items = items;
	}
	public int getCount() 
	{
		
		return items.size();
	}
	public Object getItem(int position)
	{
		return items.get(position);
	}
	public long getItemId(int position) 
	{
		return position;
	}
	/**
	 * Rows are keyed by position into ZhiboChongFragment.coinCounts, so that array must be at least
	 * as long as items or this throws.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder=null;
		if(convertView==null)
		{
			
			// Inflated with a null root, so the layout root's own layout params are not applied by
			// inflate.
			convertView=LayoutInflater.from(context).inflate(R.layout.zhibo_list_item3, null);
			holder=new ViewHolder();
			holder.title=(TextView)convertView.findViewById(R.id.tv_zhibo_zhi1);
			holder.price=(TextView)convertView.findViewById(R.id.tv_zhibo_zhi2);
			holder.divider=convertView.findViewById(R.id.zhibo_line);
			
			convertView.setTag(holder);	
		}
		else 
		{
			holder=(ViewHolder)convertView.getTag();
		}
		// If the map has no entry for that key, get returns null and toString throws a
		// NullPointerException.
		String title=items.get(position).get(ZhiboChongFragment.coinCounts[position]).toString();
		holder.title.setText(title);
		holder.price.setText("￥ "+ZhiboChongFragment.coinCounts[position]);
		
		// Set back to visible first because a recycled row may come from the last position, where
		// the divider was hidden.
		holder.divider.setVisibility(View.VISIBLE);
		if(position==items.size()-1){
		
			holder.divider.setVisibility(View.GONE);
			
		}
		
		return convertView;
	}
	
	public class ViewHolder 
	{
		/** 标题，价格 */
		TextView title, price;
		View divider;
			
	}

}

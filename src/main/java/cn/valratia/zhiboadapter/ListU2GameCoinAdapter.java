/*
 * Binds U-point to game-coin exchange options to list rows, each showing a game-coin amount over a
 * U-point amount. ZhiboChongGameFragment.upointValues supplies both the U-point figure and the key
 * into each row's map, indexed by position. That array must therefore cover every list position.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valratia.zhibofragment.ZhiboChongGameFragment;

import com.talnevia.live.R;

import java.util.List;
import java.util.Map;

/**
 * U点转游戏币适配器
 */
public class ListU2GameCoinAdapter extends BaseAdapter {
	/**
	 * Held by reference, so changes to the caller's list show up on the next getCount and getView.
	 */
	private List<Map<String, Object>> items;
	private Context context;

	public ListU2GameCoinAdapter(Context context,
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
			convertView = LayoutInflater.from(context).inflate(R.layout.zhibo_list_item_game_money, null);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_zhibo_zhi1);
			holder.subtitleText = (TextView) convertView.findViewById(R.id.tv_zhibo_zhi2);
			holder.divider = convertView.findViewById(R.id.zhibo_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Example: if upointValues[0] is 10 and items.get(0) maps it to 100, the row reads 100 游戏币
		// over 10 U点; a missing key fails at toString.
		String object = items.get(position).get(ZhiboChongGameFragment.upointValues[position]).toString();
		holder.titleText.setText(object + "  游戏币");
		holder.subtitleText.setText(ZhiboChongGameFragment.upointValues[position] + " U点");
		// Reset to visible because a recycled view may have been the last row, whose divider was
		// hidden.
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

/*
 * Fills a list with placeholder rows: every position gets an empty-state view, whatever item sits
 * there. That view is the one given to setEmptyView while it has no parent, and otherwise a fresh
 * copy of the default empty layout. The list only sets the row count and what getItem returns.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevia.live.R;

import java.util.List;

public class EmptyAdapter extends BaseAdapter {
	private final Context context;
	private final List items;
	private View emptyView;
	
	public EmptyAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}
	
	public View getEmptyView() {
		return emptyView;
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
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
		// The custom view is taken only while it is detached, so once it is attached to a row,
		// further new rows get the default layout.
		if (convertView == null) {
			holder = new ViewHolder();
			
			// A custom empty view, if set and not already attached, is used as-is and its holder
			// fields stay null; only the inflated default layout fills them.
			convertView = (emptyView != null && emptyView.getParent() == null) ? emptyView : null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.empty_guanzhu_view_video, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_nofollow);
				holder.text = (TextView) convertView.findViewById(R.id.textview_empty);
				
			}
			
			convertView.setTag(holder);
		}else {
			// A recycled view is returned unchanged; its holder is fetched but nothing is bound to
			// it.
			holder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	public static class EmptyMpdel 
	{
		int value;
		
		public EmptyMpdel(int value) {
			this.value = value;
		}
	}
	
	static class ViewHolder
	{
		ImageView icon;
		TextView text;
	}
}

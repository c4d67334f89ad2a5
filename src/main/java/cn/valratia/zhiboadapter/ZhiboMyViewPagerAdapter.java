package cn.valratia.zhiboadapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * 礼物面板分页: 每页一个 GridView
 */
public class ZhiboMyViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<GridView> gridViews;
	private List<ZhiboGiftGridAdapter> gridAdapters;

	public ZhiboMyViewPagerAdapter(Context context, List<GridView> gridViews, List<ZhiboGiftGridAdapter> gridAdapters) {
		this.context = context;
		this.gridViews = gridViews;
		this.gridAdapters = gridAdapters;
	}

	@Override
	public int getCount() {
		return gridViews == null ? 0 : gridViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView gridView = gridViews.get(position);
		if (gridView.getParent() == null) {
			container.addView(gridView);
		}
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 选中指定位置的礼物, -1 清除所有选中
	 */
	public void setSelectedPosition(int position) {
		if (gridAdapters != null && gridAdapters.size() > 0) {
			gridAdapters.get(0).selectOnly(position);
		}
		refresh();
	}

	public void refresh() {
		if (gridAdapters != null) {
			for (ZhiboGiftGridAdapter adapter : gridAdapters) {
				adapter.notifyDataSetChanged();
			}
		}
		notifyDataSetChanged();
	}
}

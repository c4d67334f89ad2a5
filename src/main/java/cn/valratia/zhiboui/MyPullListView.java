/*
 * A ListView with a pull-down header for refresh and a pull-up footer for load more. onTouchEvent
 * tracks the raw Y position between move events and turns each damped delta into header height or
 * footer bottom margin. On release it decides whether to call the IXListViewListener, then starts
 * a Scroller bounce-back that computeScroll applies frame by frame to whichever view scrollTarget
 * names. The view registers itself with super as its own scroll listener and forwards events to
 * the caller's listener. The footer is attached on the first setAdapter call, and setEmptyAdapter
 * swaps in a one-item placeholder adapter.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.valratia.zhiboadapter.EmptyAdapter;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.util.ArrayList;

/**
 * 描述：自己定义的ListView ，加了headView和footView
 */
public class MyPullListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * -1 means no gesture is in progress; onTouchEvent seeds it from the first event it sees, so a
	 * move without a preceding down starts from a zero delta.
	 */
	private float lastY = -1; // save event y
	/**
	 * Shared by the header and footer bounce-backs; scrollTarget tells computeScroll which one the
	 * current animation drives.
	 */
	private Scroller scroller; // used for scroll back

	/**
	 * setOnScrollListener is overridden to store the listener here, because initView registers
	 * this view itself with super.
	 */
	private OnScrollListener scrollListener; // user's scroll listener

	// the interface to trigger refresh and load more.
	private IXListViewListener listener;

	// headView 和footView
	public XListViewHeader header;
	public XListViewFooter footer;
	// -- header view
	private RelativeLayout headerContent;
	private TextView headerTime;
	/**
	 * Measured after the first layout and 0 before it, so until then any visible header height
	 * counts as past the refresh threshold.
	 */
	private int headerContentHeight;// 内容的高度

	/**
	 * 0 makes computeScroll drive the header height; any other value (resetBottomMargin uses 1)
	 * drives the footer bottom margin.
	 */
	private int scrollTarget;
	private boolean pullLoadEnabled;// 是否加载
	private boolean loading;// 是否正在加载
	/**
	 * Cached from onScroll and includes header and footer rows; onTouchEvent compares
	 * getLastVisiblePosition with it minus one to detect the list end.
	 */
	private int lastTotalItemCount;
	private boolean pullRefreshEnabled = true;// 开启刷新功能
	private boolean refreshing = false; // true when refreshing
	private boolean footerAdded = false;// 防止在setadapter多次插入FooterView
	private boolean emptyShown = false;// 是否开启空数据效果
	/**
	 * Built once in initView and reused by every setEmptyAdapter call.
	 */
	private EmptyAdapter emptyAdapter;

	public MyPullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MyPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyPullListView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Calling super bypasses the override below, which only stores a listener and never
		// registers it.
		super.setOnScrollListener(this);

		// 初始化headView
		header = new XListViewHeader(context);
		headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);

		// 初始化footerView
		footer = new XListViewFooter(context);

		// 内容的高度赋值
		header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Read after layout because the height is 0 before the header content is measured.
				headerContentHeight = headerContent.getHeight();
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		// The placeholder list holds a single model, so the empty adapter always reports one row.
		EmptyAdapter.EmptyMpdel emptyMpdel = new EmptyAdapter.EmptyMpdel(0);
		ArrayList list = new ArrayList<>();
		list.add(emptyMpdel);
		emptyAdapter = new EmptyAdapter(getContext(), list);
	}

	/**
	 * Only listeners that also implement OnXScrollListener hear header or footer movement; a plain
	 * OnScrollListener gets nothing here.
	 */
	private void dispatchScroll() {
		if (scrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) scrollListener).onListScrolled(this);
		}
	}

	// totalItemCount：总共的
	// firstVisibleItem：第一个看见的
	// visibleItemCount：看见的
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastTotalItemCount = totalItemCount;
		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		
		UtilLog.d("MyPullListView","lastY="+lastY);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down. Example: raw Y going from 300 to 318 gives
			// deltaY 18, and the header grows by 18 / 1.8 = 10.
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// 下拉
			if (getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || deltaY > 0)) {
				// the first item is showing, header has shown or pull down.
				updateHeaderHeight(deltaY / 1.8f);
				// 状态回调
				dispatchScroll();
			}
			// 上拉
			else if (getLastVisiblePosition() == lastTotalItemCount - 1
					&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
				// Negated so that an upward move grows the footer margin: a deltaY of -9 adds 5.
				updateFooterHeight(-deltaY / 1.8f);
			}
			break;
		default:
			// Reached on UP, CANCEL and every other action, so a cancelled gesture also runs the
			// refresh and load checks.
			lastY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				// invoke refresh
				if (pullRefreshEnabled && header.getVisiableHeight() > headerContentHeight) {
					// Set before resetHeaderHeight so that the header settles at
					// headerContentHeight instead of collapsing to 0.
					refreshing = true;
					header.setState(2); // 正在刷新

					if (listener != null) {
						listener.onRefresh();
					}
				}
				// 回到头部
				resetHeaderHeight();
			}

			// Checked independently of the header branch, so on a short list both can run in one
			// release.
			if (getLastVisiblePosition() == lastTotalItemCount - 1) {
				// 上拉超过50时开始加载更多
				if (pullLoadEnabled && !loading && footer.getBottomMargin() > 50) {
					// The 50 px threshold matches the one updateFooterHeight uses to switch the
					// footer state.
					startLoadMore();
				}
				// 回到最底部
				resetBottomMargin();
			}
			break;
		}

		// Always handed to ListView, so normal scrolling and item clicks keep working during
		// pulls.
		return super.onTouchEvent(ev);
	}

	// 回弹动画：按滚动目标更新头部高度或底部边距
	@Override
	public void computeScroll() {
		// Returns true while the animation runs; each frame writes the current Y and requests
		// another redraw until the scroller finishes.
		if (scroller.computeScrollOffset()) {
			if (scrollTarget == 0) {
				header.setVisiableHeight(scroller.getCurrY());
			} else {
				footer.setBottomMargin(scroller.getCurrY());
			}
			
			postInvalidate();
			dispatchScroll();
		}
		super.computeScroll();
	}

	public boolean isEmptyShown() {
		return emptyShown;
	}

	public XListViewFooter getmFooterView() {
		return footer;
	}

	public XListViewHeader getmHeaderView() {
		return header;
	}

	public void setEmptyAdapter(View view) {
		// The adapter is only reset when the empty view changes or the empty adapter is not
		// installed, which avoids a needless relayout on repeat calls.
		if (emptyAdapter.getEmptyView() != view || !emptyShown) {
			// This calls super.setAdapter, so it does not add the footer; a later setAdapter
			// clears emptyShown.
			emptyAdapter.setEmptyView(view);
			super.setAdapter(emptyAdapter);
		}
		if (!emptyShown) {
			emptyShown = true;
		}
	}

	/**
	 * 终止加载更多
	 */
	public void stopLoadMore() {
		// The guard makes repeated calls no-ops.
		if (loading) {
			loading = false;
			footer.setState(0); // 普通状态
		}
	}

	/**
	 * 停止刷新
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// Because refreshing is now false, resetHeaderHeight animates the header all the way
			// to 0.
			resetHeaderHeight();
		}
	}

	/**
	 * 设置刷新时间
	 */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private void 
	updateHeaderHeight(float delta) {
		// The limit is checked before the delta is added, so a single move can overshoot 100 dp;
		// once above it, no change is applied.
		if(header.getVisiableHeight()<= ZhiboUIUtils.dp2px(getContext(),100)){
			header.setVisiableHeight((int) delta + header.getVisiableHeight());
		}
		
		// While a refresh runs, the header keeps the state set on release.
		if (pullRefreshEnabled && !refreshing) {
			// 可见高度大于内容高度时显示松开刷新，否则恢复普通状态
			if (header.getVisiableHeight() > headerContentHeight) {
				header.setState(1);
			} else {
				header.setState(0);
			}
		}
		// 默认设置第一条
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = header.getVisiableHeight();
		if (height == 0) // not visible.
			return;
		
		// During a refresh, a header at or below content height stays as it is so the refresh
		// content remains visible.
		if (refreshing && height <= headerContentHeight) {
			return;
		}
		// Example: refreshing with height 200 and content 120 animates by -80 to 120 over 400 ms;
		// when not refreshing, it animates to 0.
		int finalHeight = 0;
		// 如果头部视图显示了，并且高度大于内容高度，就会自动滚动到内容高度，滚动时间是400
		if (refreshing && height > headerContentHeight) {
			finalHeight = headerContentHeight;
		}
		scrollTarget = 0;
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		// 刷新
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// Not clamped; the sum goes to setBottomMargin as computed.
		int height = footer.getBottomMargin() + (int) delta;
		
		if (pullLoadEnabled && !loading) {
			// 当拉的高度大于一定位置时状态显示松开加载
			if (height > 50) { 
				footer.setState(1);
			} else {
				footer.setState(0);
			}
		}
		footer.setBottomMargin(height);

	}

	// 底部回弹
	private void resetBottomMargin() {
		int bottomMargin = footer.getBottomMargin();
		// Only a positive margin is animated back.
		if (bottomMargin > 0) {
			scrollTarget = 1;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Set before the callback so the touch path's !loading check rejects further loads until
		// stopLoadMore.
		loading = true;
		footer.setState(2); // 正在加载
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * 设置刷新功能
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		// Only the content is hidden; the header can still be pulled but never reaches the refresh
		// state or callback.
		if (!pullRefreshEnabled) { // disable, hide the content
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置加载功能， 有的话加上footer
	 * 
	 * @param enable
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			footer.hideContent();
			footer.setOnClickListener(null);
		} else {
			// Clears any load left unfinished so the pull-to-load check is not blocked.
			loading = false;
			footer.showContent();
			footer.setState(0);
			// A click starts loading directly, without the pull threshold or the loading check.
			footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 重写setAdapter，首次设置时加入footer
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// footerAdded never resets, so the footer is added once, on the first call.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
		emptyShown = false;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stored; events arrive through this view's own onScroll and onScrollStateChanged.
		scrollListener = l;
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/**
	 * you can listen ListView.OnScrollListener or this one. it will invoke
	 * onListScrolled when header/footer scroll.
	 */
	public interface OnXScrollListener extends OnScrollListener {
		void onListScrolled(View listView);
	}

	/**
	 * implements this interface to get refresh/load more event.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

}

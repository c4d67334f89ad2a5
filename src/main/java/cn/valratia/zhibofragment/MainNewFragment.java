/*
 * Shows the newest live anchors in a three-column grid, fetching pages itself over HTTP with
 * xUtils HttpUtils. onCreateView builds the request URL up to an open page parameter and calls
 * loadData for page 1; pull-to-refresh calls refresh and load-more calls loadData for the next
 * page. loadData's callback parses the JSON reply into anchorList and posts message 0 with the old
 * and new sizes, or message -1 on a network failure, bad status, empty page or parse error. The
 * handler then redraws the grid, or switches to a one-column placeholder through showEmpty when
 * nothing has loaded since the last refresh. page advances only after a successful, non-empty
 * reply, so it names the next page to fetch.
 */
package cn.valratia.zhibofragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valratia.manager.AppKernelManager;
import cn.valratia.util.Constant;
import com.brirovio.sina.libcommon.utils.UtilManager;
import cn.valratia.zhiboadapter.MyXNewAdapter;
import cn.valratia.zhiboentity.AnchorListInfo;
import com.brirovio.sina.libcommon.zhiboentity.ViewpagerInter;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import cn.valratia.zhiboentity.ZhuboInfo;
import cn.valratia.zhiboentity.ZhuboInfo.AnchorInfo;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.brirovio.sina.libcommon.utils.layout.WrapGridLayoutManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页最新直播
 *
 */
public class MainNewFragment extends Fragment implements ViewpagerInter {
	private XRecyclerView recyclerView;
	private MyXNewAdapter adapter;
	private View rootView;
	private List<AnchorInfo> anchorList;
	private Gson gson;
	private FragmentActivity activity;
	HttpUtils httpUtils;
	private String requestUrl;
	private int page = 1;
	/**
	 * Holds the onRefresh argument of the last loadData call; the -1 branch shows the no-more-data
	 * toast only when it is false.
	 */
	private boolean loadMore;

	public static MainNewFragment newInstance() {
		return new MainNewFragment();
	}

	/**
	 * Replaces the grid with one blank AnchorInfo drawn in the adapter's empty mode and switches
	 * to a one-column layout so the placeholder spans the full width; load-more is turned off so
	 * it cannot page, and the caller stops the spinners.
	 */
	private void showEmpty() {
		anchorList.clear();
		AnchorInfo anchorInfo = new AnchorInfo();
		List<AnchorInfo> anchList = new ArrayList<>();
		anchList.add(anchorInfo);

		anchorList.addAll(anchList);
		adapter.setEmpty(true);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
		gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setLoadingMoreEnabled(false);

		adapter.notifyDataSetChanged();
	}

	private void initAdapter() {
		adapter = new MyXNewAdapter(anchorList, getActivity());

		recyclerView.setAdapter(adapter);

		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				refresh();

			}

			@Override
			public void onLoadMore() {
				loadData(activity, false);

			}
		});
	}

	/**
	 * loadData also resets page to 1 when onRefresh is true.
	 */
	private void refresh() {
		page = 1;
		loadData(activity, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(R.layout.zhibo_fragment_mainnew, null);

		recyclerView = (XRecyclerView) rootView
				.findViewById(R.id.recyclerview_new);
		WrapGridLayoutManager gridLayoutManager = new WrapGridLayoutManager(
				getActivity(), 3);
		gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLoadingMoreProgressStyle(17);

		anchorList = new ArrayList<ZhuboInfo.AnchorInfo>();
		gson = new Gson();

		
		httpUtils = new HttpUtils();
		page = 1;
		// The URL joins Constant.pid, a timestamp taken once here, the device MAC, the user id and
		// extra phone parameters, and ends in a page parameter that loadData fills in; every later
		// request reuses this timestamp.
		String timeStamp = UtilManager.getInstance().getPhoneUtil(getContext()).getTimeStamp();
		String sign = "" + Constant.pid + "" + timeStamp + "&reg_mac="
				+ ZhiboContext.getMac() + "&user_id="
				+ AppKernelManager.localUserInfo.getAiUserId() + ""
				+ UtilManager.getInstance().getPhoneUtil(getContext()).getExtraParams() + "&page=";

		requestUrl = sign;
		loadData(activity, true);
		initAdapter();
		final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
		// The pool keeps up to 24 spare views of view type 0, and 20 more are cached by position.
		recycledViewPool.setMaxRecycledViews(0, 24);
		recyclerView.setRecycledViewPool(recycledViewPool);
		recyclerView.setItemViewCacheSize(20);
		
		return rootView;
	}

	public XRecyclerView getRecyclerView(){
		return recyclerView;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Leaving empty mode after showEmpty means restoring the three-column grid,
				// attaching a fresh adapter over the same anchorList, and re-enabling the
				// load-more that showEmpty turned off.
				if (adapter.isEmpty()) {
					adapter.setEmpty(false);
					WrapGridLayoutManager gridLayoutManager = new WrapGridLayoutManager(getActivity(), 3);
					gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
					recyclerView.setLayoutManager(gridLayoutManager);
					adapter = new MyXNewAdapter(anchorList, getContext());
					recyclerView.setAdapter(adapter);
					recyclerView.setLoadingMoreEnabled(true);
				}

				recyclerView.refreshComplete();
				recyclerView.loadMoreComplete();

				// arg1 and arg2 carry the list size before and after the page was appended: 12
				// before and 24 after inserts 12 items starting at position 13, while a first page
				// (old size 0) or no growth redraws everything.
				int oldSize = msg.arg1;
				int newSize = msg.arg2;
				if (oldSize > 0 && newSize > oldSize) {
					adapter.notifyItemRangeInserted(oldSize + 1, newSize - oldSize);
				} else {
					adapter.notifyDataSetChanged();
				}

				break;
			case -1:

				// Because loadMore holds the onRefresh flag, the toast appears only when a
				// load-more request fails or returns nothing.
				if (activity != null && !loadMore) {
					ZhiboUIUtils.showToast(activity,
							activity.getResources().getString(R.string.nomoredata_new));
				}
				// page is still 1 when nothing has loaded since the last refresh, so the grid
				// turns into the placeholder; on later pages the rows already shown stay and only
				// the spinners stop.
				if (page == 1) {
					showEmpty();
					recyclerView.loadMoreComplete();
					recyclerView.refreshComplete();
				} else if (page > 1) {
					UtilLog.logInfo("MainNewFragment", "loadmore失败");
					recyclerView.loadMoreComplete();
					recyclerView.refreshComplete();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Sends one GET for the current page; the reply callback, not this method, updates anchorList
	 * and page.
	 */
	protected void loadData(Context context, boolean onRefresh) {
		this.loadMore = onRefresh;

		if (onRefresh) {
			page = 1;
		}

		// A random number is appended after the page so repeated requests for the same page form
		// different URLs.
		httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl + page + "&" + Math.random(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UtilLog.logInfo("MainNewFragment", arg1);
				// Network failures and every unusable reply below post -1 and leave anchorList
				// unchanged.
				handler.obtainMessage(-1).sendToTarget();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject object = new JSONObject(response.result);
					// Any status other than "0" counts as failure, and an empty info array also
					// goes to -1, which on page 1 triggers the placeholder.
					if (object.getString("").equals("0")) {
						JSONArray array = object.getJSONArray("info");
						if (array.length() <= 0) {
							handler.obtainMessage(-1).sendToTarget();
						} else {
							// Page 1 replaces the list; later pages skip anchors already present
							// according to AnchorInfo's equals, so the same anchor is not appended
							// twice.
							if (page == 1) {
								anchorList.clear();
							}
							List<AnchorInfo> anchList = new ArrayList<>(array.length());
							for (int i = 0; i < array.length(); i++) {
								AnchorInfo anchor = AnchorListInfo.paresAnchor(array.getJSONObject(i));
								if (page == 1) {
									anchList.add(anchor);
								} else {
									if (!anchorList.contains(anchor)) {
										anchList.add(anchor);
									}
								}

							}

							// The sizes are read around the append so the handler can notify just
							// the inserted range; page advances only here, after a non-empty
							// success.
							int oldCount = anchorList.size();

							anchorList.addAll(anchList);
							int newCount = anchorList.size();

							Message message = new Message();
							message.what = 0;
							message.arg1 = oldCount;
							message.arg2 = newCount;

							handler.sendMessage(message);
							page++;
						}
					} else {
						handler.obtainMessage(-1).sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.obtainMessage(-1).sendToTarget();
				}
			}

		});

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			UtilLog.logInfo("fragmentVisible", "NewFragment 可见");
		} else {
			UtilLog.logInfo("fragmentVisible", "NewFragment 隐藏");
			// Hiding the page drops the recycled views; recyclerView is null until onCreateView
			// has run.
			if (recyclerView != null) {
				recyclerView.getRecycledViewPool().clear();
			}
		}
	}

	@Override
	public void fragmentVisible() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}

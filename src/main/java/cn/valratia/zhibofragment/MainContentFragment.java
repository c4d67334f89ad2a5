/*
 * Shows the home list of live rooms: a pull-to-refresh, load-more anchor list with an optional
 * rolling banner as its header. onCreateView shows any cached banner, then starts the anchor-list
 * request, the danmu price request and a fresh banner fetch. Anchor-list results come back as
 * handler messages 0, 1 and 3, banner JSON as message 2, and every message dismisses the progress
 * dialog and clears isLoading. The rows live in AnchorListInfo's shared list, held by reference in
 * anchorList and the adapter, so the handler only notifies the adapter. onResume reloads when the
 * data is stale or empty and resets the loading indicators.
 */
package cn.valratia.zhibofragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.manager.AppKernelManager;
import cn.valratia.zhiboactivity.ZhiboMainActivity;
import cn.valratia.zhiboactivity.ZhiboWebActivity;
import cn.valratia.zhiboadapter.MyXRemenAdapter;
import cn.valratia.zhiboentity.AnchorListInfo;
import cn.valratia.zhiboentity.DanmuMoney;
import com.brirovio.sina.libcommon.zhiboentity.ViewpagerInter;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import cn.valratia.zhiboentity.ZhuboInfo;
import cn.valratia.zhiboui.LiveProgressDialog;
import cn.valratia.zhiboui.RollViewPager;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.YYBControlUtil;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.sina.libcommon.utils.layout.WrapGridLayoutManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainContentFragment extends Fragment implements ViewpagerInter {
	private LiveProgressDialog progressDialog;
	List<View> dotViews;
	LinearLayout bannerContainer;
	LinearLayout dotsContainer;
	TextView titleView;
	List<Map<String, Object>> bannerList;
	boolean isLoadingMore;
	private boolean isFirstLoad = false;
	List<String> imageUrls = new ArrayList<>();
	List<String> titles = new ArrayList<>();
	private XRecyclerView recyclerView;
	boolean isLoading = true;
	private Boolean isFragmentVisible = true;

	private ACache cache;

	private View headerView;
	private MyXRemenAdapter adapter;
	private Gson gson;
	private List<ZhuboInfo.AnchorInfo> anchorList;
	private View rootView;
	boolean isResumed = false;
	/**
	 * List size before a load-more request, or 0 after a full refresh; message 0 uses it to
	 * announce only the new rows.
	 */
	int lastAnchorCount = 0;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ZhiboUIUtils.dismissDialog(progressDialog);
			isLoading = false;
			switch (msg.what) {
				case 0:
					//刷新房间列表完成
					if (!isResumed && bannerList.size() > 0) {
						recyclerView.loadMoreComplete();
						recyclerView.refreshComplete();
					} else {
						recyclerView.setVisibility(View.VISIBLE);
						if (AnchorListInfo.getInstance(getActivity()).getLstAllAnchorInfo().size() == 0) {
							adapter.setEmpty(true);
						} else {
							if (adapter.isEmpty()) {
								adapter.setEmpty(false);
							}
						}
						recyclerView.loadMoreComplete();
						recyclerView.refreshComplete();
						int position = anchorList.size();
						// Ranged insert only when rows were added to a list that had rows; a full
						// refresh sets lastAnchorCount to 0, and a shrunken list also falls to a
						// full notify.
						if(position > lastAnchorCount && lastAnchorCount > 0)
						{

							// Example: with 1 header view, 20 old rows and 35 now, start is 1 + 1
							// + 20 = 22 and count is 15.
							adapter.notifyItemRangeInserted(recyclerView.getHeadViewCount() + 1 + lastAnchorCount, position - lastAnchorCount);
						}
						else
						{
							adapter.notifyDataSetChanged();
						}

						isLoadingMore = false;
					}

					break;
				case 1:
					recyclerView.loadMoreComplete();
					recyclerView.refreshComplete();
					final FragmentActivity activity = getActivity();
					// isRefresh is false only for load-more requests, so the toast never appears
					// after a pull-to-refresh.
					if (activity != null && !isRefresh)
						ZhiboUIUtils.showToast(activity, activity.getResources().getString(R.string.nomoredata_hot));
					isLoadingMore = false;
					break;
				case 2:
					Bundle bundle = msg.getData();
					// Banner JSON as placed by loadBanner under the same key.
					String json = (String) bundle.get("lunbo");
					parseBanner(json);
					break;
				case 3:
					recyclerView.loadMoreComplete();
					recyclerView.refreshComplete();
					isLoadingMore = false;
					break;

			}
		}
	};

	private ZhiboMainActivity mainActivity;
	private boolean isRefresh;
	long lastRefreshTime = 0;

	public static MainContentFragment newInstance() {
		return new MainContentFragment();
	}

	/**
	 * The response is cached before parsing, so the next onCreateView can draw the banner from
	 * cache before the network answers; a failure is only logged and the current banner stays.
	 */
	private void loadBanner() {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, "http://app.streamsite.example/frontend/web/index.php?r=site/bannerlist", null, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				UtilLog.logInfo("zhubo", s);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				final String resultS = responseInfo.result;
				UtilLog.logInfo("zhubo", resultS);
				cache.put("LUNBOCACHE",resultS);
				Message message = new Message();
				message.what = 2;
				Bundle data = new Bundle();
				data.putString("lunbo", resultS);
				message.setData(data);
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Load-more passes isShowDialog false, so requestAnchorList records the current size for the
	 * ranged insert in message 0.
	 */
	private void initAdapter() {
		adapter = new MyXRemenAdapter(anchorList, getActivity(), recyclerView);
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				UtilLog.logInfo("initAdataper","onRefresh");
				refresh(true);
			}

			@Override
			public void onLoadMore() {
				if (!isLoadingMore) {
					UtilLog.logInfo("initAdataper","onLoadMore");
					isLoadingMore = true;
					requestAnchorList(mainActivity, false, true);
				}
			}
		});
		recyclerView.setAdapter(adapter);
		// At most 3 recycled views of view type 0 plus 3 cached off-screen rows; the pool is
		// cleared when the fragment is hidden.
		RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
		viewPool.setMaxRecycledViews(0,3);
		recyclerView.setRecycledViewPool(viewPool);
		recyclerView.setItemViewCacheSize(3);
	}

	/**
	 * One dot per image, and the pager keeps every page alive through the offscreen limit. Height
	 * uses integer division first: a 1080 px width gives 1080 / 75 = 14, times 28 = 392 px. Any
	 * exception is printed and the old banner is kept.
	 */
	private void showBanner() {
		initDots(imageUrls.size());
		try {
			RollViewPager mAdvPager = new RollViewPager(getActivity(), dotViews, R.drawable.dot_focus, R.drawable.dot_normal,
					new RollViewPager.OnPagerClickCallBack() {
						@Override
						public void onPagerClick(int position) {
							// Position indexes bannerList, filled by parseBanner in the same order
							// as imageUrls.
							String url = bannerList.get(position).get("href").toString();
							Intent mIntent = new Intent(getActivity(), ZhiboWebActivity.class);
							mIntent.putExtra("href", url);
							startActivity(mIntent);
						}
					});
			mAdvPager.setOffscreenPageLimit(imageUrls.size() - 1);
			final int windowWidth = ZhiboContext.getWindowWidth(getActivity());
			int height = windowWidth / 75 * 28;
			ViewGroup.LayoutParams params = bannerContainer.getLayoutParams();
			params.width = windowWidth;
			params.height = height;
			mAdvPager.setLayoutParams(params);
			mAdvPager.setImageUrlList(imageUrls);
			mAdvPager.setTitleList(titles, titleView);
			mAdvPager.startRoll();
			bannerContainer.removeAllViews();
			bannerContainer.addView(mAdvPager);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void refresh(boolean clearRoomList) {

		// isLoadingMore guards pull-to-refresh and load-more together, so only one list request
		// runs at a time. It is cleared by handler messages 0, 1 and 3 and in q().
		if (!isLoadingMore) {
			isLoadingMore = true;
			requestAnchorList(mainActivity, true, clearRoomList);
		}
	}


	/**
	 * Dots are 5 dp squares with 5 px side margins; dotViews is rebuilt each call so the new pager
	 * gets a list matching the current images.
	 */
	private void initDots(int count) {
		dotViews = new ArrayList<>();
		dotsContainer.removeAllViews();
		for (int i = 0; i < count; i++) {
			Context context = MyApplication.application.getApplicationContext();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ZhiboContext.dip2px(
					context, 5), ZhiboContext.dip2px(context, 5));
			View view = new View(getActivity());
			layoutParams.setMargins(5, 0, 5, 0);
			view.setLayoutParams(layoutParams);
			//设置第一张图片为选中状
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot_focus);
			} else {
				view.setBackgroundResource(R.drawable.dot_normal);
			}
			dotViews.add(view);
			dotsContainer.addView(view);
		}
	}


	/**
	 * Only a successful response sets the user's price; a network failure shows a toast and a
	 * failed response is only logged.
	 */
	private void requestDanmuMoney(Context context) {

		ZhiboContext.ISUrlLisnter lisnter = new ZhiboContext.ISUrlLisnter() {
			@Override
			public void onFailed(String msg) {
				ZhiboUIUtils.showToast(getActivity(), "网络连接出错了");
			}

			@Override
			public void onSuc(boolean isSuc, String response, String msg) {
				if (isSuc) {
					UtilLog.logInfo("danmu", response);
					try {
						DanmuMoney mDanMuMoney = gson.fromJson(response, DanmuMoney.class);
						// Only the price of the first entry is used. An empty data list or a
						// non-numeric price throws, and the catch below logs it.
						AppKernelManager.localUserInfo.setPrice(Integer.valueOf(mDanMuMoney.data.get(0).price));
					} catch (RuntimeException e) {
						UtilLog.logDebug("URL_data_error", String.valueOf(e.getMessage()));
					}

				} else {
					UtilLog.logInfo("MainContentFragment", "requestDanmuMoney failed!");
				}
			}

		};
		ZhiboContext.request(context, "http://api.streamsite.example/gift/interface/danmu.html", null, false, lisnter);
	}


	/**
	 * imageUrls is cleared first, but bannerList only after the text parses as an array. Each
	 * entry needs order_id, id, href and url; a missing key throws, leaving the entries read so
	 * far and skipping showBanner.
	 */
	private void parseBanner(String result) {
		imageUrls.clear();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(result);
			bannerList.clear();

			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject arr = (JSONObject) jsonArray
						.get(i);
				map.put("order_id", arr.getString("order_id"));
				map.put("id", arr.getString("id"));
				map.put("href", arr.getString("href"));
				UtilLog.logInfo("zhubo", arr.getString("url"));
				map.put("url", arr.getString("url"));
				bannerList.add(map);
			}
			for (int i = 0; i < bannerList.size(); i++) {
				imageUrls.add(bannerList.get(i).get("url").toString());
			}

			showBanner();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * bannerList and anchorList are assigned before parseBanner and initAdapter, which read them;
	 * the banner is parsed even when the header is not added.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		UtilLog.logInfo("maincontentfragment", "onCreateView");
		mainActivity = (ZhiboMainActivity) getActivity();
		cache = ACache.get(mainActivity);
		rootView = inflater.inflate(R.layout.zhibo_fragment_maincontent, null);
		recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
		WrapGridLayoutManager gridLayoutManager = new WrapGridLayoutManager(getActivity(), 1);
		gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setLoadingMoreProgressStyle(17);


		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.listitem_lunbo, null);
		bannerContainer = (LinearLayout) headerView
				.findViewById(R.id.lunbo);
		dotsContainer = (LinearLayout) headerView
				.findViewById(R.id.dots_ll);
		titleView = (TextView) headerView.findViewById(R.id.top_title);
		// Shared instance: AnchorListInfo changes it in place and the adapter holds the same
		// reference.
		anchorList = AnchorListInfo.getInstance(getActivity()).getLstAllAnchorInfo();
		bannerList = new ArrayList<>();
		gson = new Gson();
		String cacheString = cache.getAsString("LUNBOCACHE");
		if(YYBControlUtil.isAllowed())
			recyclerView.addHeaderView(headerView);
		isViewCreated = true;
		if(!TextUtils.isEmpty(cacheString))
		{
			parseBanner(cacheString);
		}
		progressDialog = new LiveProgressDialog(getActivity());
		isLoading = true;
		requestAnchorList(mainActivity, true, true);
		initAdapter();
		requestDanmuMoney(getActivity());
		loadBanner();

		return rootView;
	}

	public XRecyclerView getRecyclerView() {
		return recyclerView;
	}

	/**
	 * isShowDialog also marks a refresh for message 1. A full refresh stamps lastRefreshTime and
	 * resets lastAnchorCount; any other call records the current size.
	 */
	protected void requestAnchorList(Context context, boolean isShowDialog, boolean clearRoomList) {
		isRefresh = isShowDialog;

		if (clearRoomList && isShowDialog) {
			lastRefreshTime = System.currentTimeMillis();
			lastAnchorCount = 0;
		}
		else
		{
			lastAnchorCount = AnchorListInfo.getInstance(getContext()).getLstAllAnchorInfo().size();
		}
		AnchorListInfo.getInstance(getContext()).requesetNextRoomList(context, handler, isShowDialog, "http://app.streamsite.example/frontend/web/index.php?r=site/indexlist&&page=", false, clearRoomList);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			UtilLog.logInfo("fragmentVisible", "ContentFragment 可见");
		} else {
			UtilLog.logInfo("fragmentVisible", "ContentFragment 隐藏");
			// Hiding the fragment empties the recycled pool; the view may not exist yet on early
			// calls.
			if (recyclerView != null) {
				recyclerView.getRecycledViewPool().clear();
			}
		}
	}

	@Override
	public void fragmentVisible() {

	}


	boolean isViewCreated = false;

	@Override
	public void onResume() {
		super.onResume();
		// reload when the list is older than 1200 seconds or empty
		if((System.currentTimeMillis()-lastRefreshTime)/1000 > 1200L || anchorList == null || anchorList.size() <= 0)
		{
			requestAnchorList(getContext(),true,true);
		}
		try {
			ImageLoader.getInstance().resume();
		} catch (Exception e) {
		}
		// Clears the loading state that message 0 left set while paused.
		if (recyclerView != null) {
			isLoadingMore = false;
			recyclerView.refreshComplete();
			recyclerView.loadMoreComplete();

		}
		// A full notify when AnchorListInfo reports an update, since message 0 skipped the adapter
		// while paused.
		if (AnchorListInfo.getInstance(getContext()).isUpdate()) {
			adapter.notifyDataSetChanged();
		}
		isResumed = true;

	}

	@Override
	public void onPause() {
		super.onPause();
		// Makes message 0 skip adapter updates while the fragment is paused and banner entries
		// exist.
		isResumed = false;

	}
}

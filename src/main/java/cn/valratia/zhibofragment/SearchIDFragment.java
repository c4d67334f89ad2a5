/*
 * Searches users by the keyword carried in a SearchEvent, only while this fragment is shown, and
 * lists the hits. doSearch sends one request for the first page of ten and parses the JSON with
 * Gson. The result is posted to the handler as message 0, which rebuilds results and pendingIds
 * and starts two per-user lookups, fan count and follow state, plus one batch profile lookup. Each
 * per-user reply calls realeasGet; once a user's getnLeftGet reaches 0 its id leaves pendingIds,
 * and when the list is empty message 1 refreshes the adapter and closes the progress dialog.
 * Tapping a row opens a user popup whose follow result is written back into results.
 */
package cn.valratia.zhibofragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.valratia.eventbus.SearchEvent;
import cn.valratia.info.UserInfoSearch;
import cn.valratia.zhiboadapter.ZhiboSearchAdapter;
import cn.valratia.zhiboui.MyPullListView;
import cn.valratia.zhiboui.UserPopupWndOut;
import cn.valratia.zhiboutil.UserFollow;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.zhiboentity.SearchInfo;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered on the default EventBus from onCreate until onDestroy.
 */
public class SearchIDFragment extends Fragment {
	private TextView emptyView;

	private MyPullListView listView;

	private ZhiboSearchAdapter searchAdapter;

	private LiveProgressDialog progressDialog;

	private String platformId;

	private String currentUserId;

	private String skipCount;

	/**
	 * doSearch stops early while this is false; both request callbacks set it back to true.
	 */
	private boolean searchReady = true;

	private Gson gson;

	private SearchInfo searchInfo;

	/**
	 * Page 1 gives skip=0 in the query.
	 */
	private final int startPage = 1;
	private final int pageLimit = 10;
	private String keyword = "";
	private UserPopupWndOut userPopup;
	/**
	 * The same list instance is given to the adapter, so it is cleared and refilled in place and
	 * then shown with notifyDataSetChanged.
	 */
	private final List<UserInfoSearch> results = new ArrayList<>();
	/**
	 * Ids whose per-user lookups are still running; when it is empty, notifyIfAllLoaded sends
	 * message 1.
	 */
	public List<Long> pendingIds=new ArrayList<>();
	/**
	 * Linear scan that parses each user_id and returns the first match, or null if no result has
	 * that id.
	 */
	private UserInfoSearch findResult(Long userId){
		for(UserInfoSearch curr:results){
			if(Long.valueOf(curr.getInfo().user_id).equals(userId)){
				return  curr;
			}
		}
		return null;
	}
	private void loadFollowStatus(List<SearchInfo.UserInfo> data){
		// Walks pendingIds rather than the data argument; each search object is captured final so
		// both async callbacks update the same entry.
		for (final Long user : pendingIds) {
			final UserInfoSearch search = findResult(user);
			UserFollow.getFansCount(getContext(), user, new ZhiboContext.ICountListner() {
				@Override
				public void onCallBack(int num) {
					search.setFansCount(num);
					search.realeasGet();
					if(search.getnLeftGet()==0){
						// user is a Long, so remove(Object) drops the first equal id instead of
						// removing by index.
						pendingIds.remove(user);
						notifyIfAllLoaded();
					}
				}
			});
			UserFollow.isFollowed(getContext(), user, new ZhiboContext.ICallBack() {
				@Override
				public void OnCallback(Object obj) {
					// res[0] is the reply type and res[1] a follow flag, where any nonzero value
					// means followed.
					Object[] res = (Object[]) obj;
					int type = (Integer) res[0];
					// Only a type 0 reply updates the follow flag; every reply releases its get.
					if (type == 0) {
						boolean followed=(Integer) res[1]!=0;
						search.setGuanzhu(followed);
					}
					search.realeasGet();
					if(search.getnLeftGet()==0){
						pendingIds.remove(user);
						notifyIfAllLoaded();
					}
				}
			});
		}
	}

	/**
	 * Sends one batch request for all listed ids; errors are only logged, and a success attaches
	 * each profile to its result before refreshing the adapter.
	 */
	private  void loadUserInfo2(final List<SearchInfo.UserInfo> users) {
		final ArrayList<Long> userIds = new ArrayList<>();
		if (users == null)
			 return;
		for (SearchInfo.UserInfo user : users) {
			userIds.add(Long.valueOf(user.user_id));
		}
		UserSet.instatnce().loadUserInfo(getContext(), userIds, new UserSet.IUserlisnterMore() {

			@Override
			public void onStateError(String st) {
				UtilLog.d("URL_GET_USERINFO_50", st);
			}

			@Override
			public void onSuc(UserInfo info) {
			}

			@Override
			public void onSuc(List<UserInfo> list) {
 				for (final UserInfo userInfo : list) {
					UserInfoSearch findResult = findResult(Long.valueOf(userInfo.data.user_id));
					// A reply for a result list that was already replaced returns null here and
					// is skipped.
					if (findResult != null) {
						findResult.setUserInfo(userInfo);
					}
				}
				searchAdapter.notifyDataSetChanged();
			}

		});
	}
	public static SearchIDFragment newInstance() {
		SearchIDFragment searchFragment = new SearchIDFragment();
		return searchFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy; events that arrive before the view exists are
		// dropped by the visibility check in onEventDoSearch.
		EventBus.getDefault().register(this);
		platformId = "0";
		// Read once here, so AppKernelManager.currentUser must already be set when the fragment is
		// created.
		currentUserId = AppKernelManager.currentUser.getAiUserId() + "";
		gson = new Gson();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View container_search_fragment = inflater.inflate(R.layout.fragment_search_id, container, false);
		return container_search_fragment;
	}

	/**
	 * Handle message
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 carries the parsed SearchInfo under "info"; message 1 is sent by
			// notifyIfAllLoaded.
			switch (msg.what) {
			case 0:
				searchInfo = (SearchInfo) msg.getData().get("info");
				boolean hasData = ((searchInfo != null) && (searchInfo.list.size() != 0));
				// With hits, the progress dialog stays open until message 1 rather than closing
				// here.
				if (hasData) {
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					results.clear();
					pendingIds.clear();
					for (SearchInfo.UserInfo user : searchInfo.list) {
						UserInfoSearch result = new UserInfoSearch(user, 0, false);
						results.add(result);
						pendingIds.add(Long.valueOf(user.user_id));//标记等待数据
					}
					loadFollowStatus(searchInfo.list);
					loadUserInfo2(searchInfo.list);
				}
				
				// With no hits or a null result, the list is hidden and the empty view shown.
				if (searchInfo == null || searchInfo.list.size() == 0) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					progressDialog.dismiss();
				}
				if (searchInfo == null || searchInfo.list.size() == 0) {
					progressDialog.dismiss();
				}
				
				// Positions are taken as one above the index in results, so row position 1 maps to
				// results.get(0).
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if(userPopup==null) {
							userPopup=UserPopupWndOut.createWithTheme(getActivity());
						}
						userPopup.bindSearchUser(getActivity(),results.get(position-1).getInfo());
						userPopup.showWithCallback(position, new UserPopupWndOut.UserFollowCallBack() {
							@Override
							public void onFollowResult(int index,boolean followed) {
								// The popup passes back the position given to showWithCallback, so
								// the same minus one applies.
								results.get(index-1).setGuanzhu(followed);
								searchAdapter.notifyDataSetChanged();
							}
						});
					}
				});
				break;

			case 1:
				searchAdapter.notifyDataSetChanged();
				progressDialog.dismiss();
				break;
			}
		}

	};
	private void notifyIfAllLoaded() {//当前队列中的数据全部加载完毕通知
		// Called after each user finishes, but sends only once the last pending id is gone.
		if(pendingIds.size()<=0) {
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventDoSearch(SearchEvent event) {
	    if(event == null)
	        return;
	    // Searches only while this fragment is attached, shown and not hidden; the keyword is
	    // stored for doSearch to read.
	    if(isHidden()||!isVisible()){//当且仅当当前fragment可见时才搜索
	        return;
        }
		keyword = event.getKeyword();
		doSearch();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		progressDialog = new LiveProgressDialog(getContext());
		emptyView = (TextView) view.findViewById(R.id.tv_main_search_null);
		listView = (MyPullListView) view.findViewById(R.id.lv_main_search);
		// Both pull gestures are off because only the first page is ever requested.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		searchAdapter = new ZhiboSearchAdapter(getContext(), results, listView);
		listView.setAdapter(searchAdapter);
	}

	/**
	 * 当此方法调用时，就执行请求
	 */
	public void doSearch() {
		// The dialog is shown before the checks; an empty keyword closes it again without a
		// request.
		progressDialog.show();
		if (searchReady == false) {
			return;
		}
		if (keyword.length() == 0) {// 搜索内容为空时不请求
			progressDialog.dismiss();
			return;
		} else {
			// startPage 1 gives "0".
			skipCount = String.valueOf(startPage - 1);
			// Query parameters: pid "0", the current user id, the raw keyword, max 10, skip 0,
			// type 1, and the user's region code and full language tag.
			String kule = ZhiboContext.URL_SEARCH_QUERY + "?pid=" + platformId
					+ "&uid=" + currentUserId + "&key=" + keyword + "&max="
					+ pageLimit + "&skip=" + skipCount + "&type=1"+"&regionCode="+ MultiLanguageUtil.getInstance().getUserCountryCode()+"&languageCode="+MultiLanguageUtil.getInstance().getFullLanguageTag();
			UtilLog.d("valratia", kule);

			IHttpClient.create().setUrl(kule).setListener(
					new URLListner<String>() {

						@Override
						public void onError(String message) {
							// On error the guard is reset, the dialog closed and a search_no toast
							// shown.
							searchReady = true;
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							ZhiboUIUtils.showShortToastRes(
									getContext(),
									R.string.search_no);
							UtilLog.d("search", message);
						}

						@Override
						public String parse(String json) {
							// The body is passed through unchanged; onData does the Gson parsing.
							return json;
						}

						@Override
						public void onData(String json) {
							searchReady = true;
							UtilLog.d("search", json);
							try {
								searchInfo = gson.fromJson(json,SearchInfo.class);
							} catch (JsonSyntaxException e) {
								UtilLog.d("URL_data_error", e.getMessage());
							}
							// The result is handed to the handler as a Serializable in the message
							// bundle, and the handler reads it back into searchInfo.
							Message msg = new Message();
							msg.what = 0;
							Bundle data = new Bundle();
							data.putSerializable("info", searchInfo);
							msg.setData(data);
							handler.sendMessage(msg);
							listView.stopLoadMore();
							listView.stopRefresh();
						}
					}).execute2();
		}
	}
}

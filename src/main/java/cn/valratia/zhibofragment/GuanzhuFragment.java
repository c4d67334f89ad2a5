/*
 * Shows the current user's followed accounts as a paged pull-to-refresh list. A signed request
 * fetches all followed user IDs, and the handler stores them and starts loadNextPage. loadNextPage
 * fetches profiles ten at a time, appends each to fansList and then requests its fan count.
 * loadedUserIds holds the IDs of the current page not yet processed; when it empties,
 * checkLoadFinished posts message 2, which refreshes the adapter and stops the loading indicators.
 * canLoad lets only one ID-list request run at a time, and onDestroy cancels it if it is still
 * pending.
 */
package cn.valratia.zhibofragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import cn.valratia.zhiboadapter.GuanzhuAdapter;
import cn.valratia.zhiboui.MyPullListView;
import cn.valratia.zhiboui.UserPopupWndOut;
import cn.valratia.zhiboutil.UserFollow;

import com.talnevia.live.R;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.zhiboentity.SearchInfo;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.UserInfoFans;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注Fragment
 */
public class GuanzhuFragment extends Fragment {
	private Activity activity;
	private View rootView;
	private MyPullListView listView;
	private GuanzhuAdapter adapter;
	private ArrayList<UserInfoFans> fansList;
	/**
	 * All followed user IDs from the latest ID-list response, in server order; replaced on each
	 * response and sliced into pages by loadNextPage.
	 */
	private List<Long> followIds;
	private UserPopupWndOut popupWnd;
	String followListUrl;
	private LiveProgressDialog progressDialog;
	private final List<Long> pageIds = new ArrayList<Long>();
	/**
	 * Index into followIds where the next page starts; reset to 0 on pull-to-refresh and advanced
	 * by pageSize each time a page load is issued.
	 */
	private int pageOffset = 0;
	private final int pageSize = 10;
	/**
	 * False while an ID-list request is in flight; requestList does nothing until it is set back
	 * to true.
	 */
	private boolean canLoad = true;

	/**
	 * URL of the latest ID-list request, which is also its tag, so onDestroy can cancel it.
	 */
	private String requestUrl;

	// 处理请求结果
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 carries the raw ID-list response from requestList; message 2 is posted by
			// checkLoadFinished once a page of profiles has been processed.
			switch (msg.what) {
				case 1:
					String infoStr = msg.getData().getString("data");

					JSONObject object;
					try {
						object = new JSONObject(infoStr);
						JSONArray followListArray = null;
						// "con" must hold the followed IDs; each element is converted to a Long
						// through its string form.
						followListArray = object.getJSONArray("con");
						followIds = new ArrayList<Long>();
						// With no follows the list shows the empty layout and the page loader is
						// never started.
						if (followListArray.length() <= 0) {// 数据为空
							listView.setEmptyAdapter(View.inflate(activity, R.layout.empty_guanzhu_view_video, null));
							listView.stopRefresh();
							if (progressDialog != null && progressDialog.isShowing())
								progressDialog.dismiss();
							return;
						}
						for (int i = 0; i < followListArray.length(); i++) {
							followIds.add(Long.valueOf(followListArray.get(i).toString()));
						}
						if (followIds != null) {
							UtilLog.d("follow", followIds.size() + "");
						}
						UtilLog.d("follow", followIds.toString());
						loadNextPage();
					} catch (JSONException e1) {
						e1.printStackTrace();
						listView.stopRefresh();
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
					}


					break;
				case 2:

					// The empty layout replaces the adapter, so the adapter is put back before it
					// is notified.
					if (listView.isEmptyShown()) {
						listView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					canLoad = true;
					listView.stopRefresh();
					listView.stopLoadMore();
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					break;
			}
		}
	};
	private UserInfoFans currentFans;
	List<Long> loadedUserIds = new ArrayList<Long>();

	public GuanzhuFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(R.layout.fragment_guanzhu, null);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {

		if (progressDialog == null)
			progressDialog = new LiveProgressDialog(getActivity());
		progressDialog.show();
		String time = System.currentTimeMillis() + "";
		followListUrl = ZhiboContext.URL_FOLLOW_LIST
				+ AppKernelManager.currentUser.getAiUserId();
		// The sign is the MD5 of user ID, app version, timestamp, token, the fixed action name and
		// MAC, joined in that order; the same timestamp must appear in both the query and the
		// hash.
		followListUrl += "&isJump=1" + "&user_id="
				+ AppKernelManager.currentUser.getAiUserId() + "&pid="
				+ ZhiboContext.PID
				+ "&reg_mac="
				+ ZhiboContext.getMac1()
				+ "&token="
				+ AppKernelManager.currentUser.getToken()
				+ "&version=" + AppUtils.getAppVersion(rootView.getContext()) + "&timestamp=" + time
				+ "&sign=" + MD5.md5OfString(AppKernelManager.currentUser.getAiUserId() + AppUtils.getAppVersion(rootView.getContext())
				+ time + AppKernelManager.currentUser.getToken() + "personal_page_follow" + ZhiboContext.getMac1())
				+ "&regionCode=" + MultiLanguageUtil.getInstance().getUserCountryCode()
				+ "&languageCode=" + MultiLanguageUtil.getInstance().getFullLanguageTag();

		fansList = new ArrayList<UserInfoFans>();
		listView = (MyPullListView) rootView.findViewById(R.id.list_sp);
		// The response is delivered later through the handler, so adapter is assigned by the time
		// message 1 is processed.
		requestList(followListUrl, 1);
		adapter = new GuanzhuAdapter(activity, fansList, listView, true);
		listView.setAdapter(adapter);

		listView.getmFooterView().setVisibility(View.GONE);
		listView.setPullRefreshEnable(true);
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setItemsCanFocus(true);


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listView.isEmptyShown()) {
					return;
				}
				// List positions are one ahead of fansList indices: position 1 maps to index 0,
				// and position 0 or anything past the list is ignored.
				int lineOrTime = position - 1;
				if (fansList == null || fansList.size() == 0 || lineOrTime < 0 || lineOrTime >= fansList.size())
					return;
				final UserInfoFans fans;
				SearchInfo sinfo = new SearchInfo();
				SearchInfo.UserInfo user = sinfo.new UserInfo();
				user.user_id = fansList.get(lineOrTime).getInfo().data.user_id;
				user.nick_nm = fansList.get(lineOrTime).getInfo().data.nick_nm;
				user.photo_num = fansList.get(lineOrTime).getInfo().data.photo_num;
				UtilLog.d("guanzhulist", "position=" + lineOrTime + "-->name=" + fansList.get(lineOrTime).getInfo().data.photo_num);

				fans = fansList.get(lineOrTime);
				if (popupWnd == null) {
					popupWnd = UserPopupWndOut.createWithTheme(activity);
				}
				popupWnd.bindSearchUser(activity, user);
				popupWnd.setIntro(fansList.get(lineOrTime).getInfo().data.user_intro);
				// A follow from the popup appends the entry again and an unfollow removes it; the
				// adapter is refreshed either way.
				popupWnd.showWithCallback(lineOrTime, new UserPopupWndOut.UserFollowCallBack() {
					@Override
					public void onFollowResult(int line, boolean result) {
						if (result) {
							fansList.add(fans);
							adapter.notifyDataSetChanged();
						} else {
							fansList.remove(fans);
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		});


		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new MyPullListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// 设置下拉刷新对象
				fansList.clear();
				// Clearing fansList and resetting pageOffset makes the next ID-list response
				// reload from the first page.
				pageOffset = 0;
				progressDialog.show();
				requestList(followListUrl, 1);
			}

			@Override
			public void onLoadMore() {
				// 设置上拉加载分页
				loadNextPage();
			}
		});
	}

	private UserInfoFans findFansByUserId(Long userid) {
		UserInfoFans target = null;
		for (UserInfoFans fans : fansList) {
			// user_id is held as a string, so it is parsed before comparing; the result is null
			// when the user is no longer in fansList, for example after a refresh cleared it.
			if (Long.valueOf(fans.getInfo().data.user_id).equals(userid)) {
				target = fans;
				break;
			}
		}
		return target;
	}

	private void refreshFansCount(final Long userId) {
		// The ID leaves the pending set before its count request, so the finished message can be
		// posted before any counts arrive; counts then update their rows one by one.
		loadedUserIds.remove(userId);
		checkLoadFinished();
		UserFollow.getFansCount(getActivity(), userId, new ZhiboContext.ICountListner() {
			@Override
			public void onCallBack(int followCount) {
				UserInfoFans fan = findFansByUserId(userId);
				if (fan != null) {
					fan.setFansCount(followCount);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void loadNextPage() {
		pageIds.clear();
		loadedUserIds.clear();
		// Once pageOffset reaches the end there is nothing left. For example, with 23 IDs the
		// pages start at 0, 10 and 20, the offset then becomes 30, and the call only stops the
		// footer.
		if (followIds != null && pageOffset >= followIds.size()) {
			listView.stopLoadMore();
			progressDialog.dismiss();
			return;
		}
		if (followIds != null) {
			// Takes at most pageSize IDs: with 23 IDs and offset 20, 3 remain, so indices 20 to 22
			// form the page.
			int minSize = followIds.size() - pageOffset > pageSize ? pageSize
					: followIds.size() - pageOffset;
			for (int i = pageOffset; i < pageOffset + minSize; i++)
				pageIds.add(followIds.get(i));
		}

		UserSet.instatnce().loadUserInfo(activity, pageIds,
				new UserSet.IUserlisnterMore() {

					@Override
					public void onSuc(UserInfo u) {

					}

					@Override
					public void onSuc(List<UserInfo> us) {
						// All page IDs are recorded before any is processed. Otherwise, removing
						// the first one in refreshFansCount would empty the set and post message 2
						// before the rest were added.
						for (UserInfo u : us) {
							loadedUserIds.add(Long.parseLong(u.data.user_id));
						}
						for (UserInfo userInfo : us) {
							currentFans = new UserInfoFans();
							currentFans.setInfo(userInfo);
							fansList.add(currentFans);
							refreshFansCount(Long.valueOf(userInfo.data.user_id));
						}
					}

					@Override
					public void onStateError(String resultType) {
						switch (resultType) {
							case "2":

								break;

							case "3":

								break;

						}
						// On error the pending set is still empty from the clear in loadNextPage,
						// so this releases the loading state.
						checkLoadFinished();
					}
				});
		// The offset advances as soon as the load is issued, not when it returns.
		pageOffset += pageSize;
	}

	private void checkLoadFinished() {
		// An empty pending set means every profile of the page has been handled.
		if (loadedUserIds.size() <= 0 || loadedUserIds.isEmpty()) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!canLoad) {
			// The request is cancelled by the tag set in requestList.
			IHttpClient.create().cancel(requestUrl);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		HMTAgentUtil.onResume(getContext());
	}

	public void requestList(String url, final int msgWhat) {
		// Calls made while a request is in flight are dropped, not queued.
		if (!canLoad) {
			return;
		}
		canLoad = false;
		requestUrl = url;
		IHttpClient.create().setTag(url).setUrl(url)
				.setListener(new URLListner<String>() {
					@Override
					public String parse(String data) {
						return data;
					}

					@Override
					public void onError(String error) {
						// Only reopens the gate; no message is sent, so the list and the dialog
						// are left as they are.
						canLoad = true;
					}

					@Override
					public void onData(String result) {
						canLoad = true;
						Bundle b = new Bundle();
						b.putString("data", result);

						Message msg = new Message();
						msg.setData(b);
						// msgWhat selects the handler branch; the response text travels under the
						// "data" key.
						msg.what = msgWhat;
						handler.sendMessage(msg);
					}


				})
				.execute2();
	}

}

/*
 * Lists the signed-in user's fans in a pull-to-refresh list, where tapping a fan opens a user
 * popup that can follow them. initVars builds a signed fans-list URL, and sendHttp fetches it and
 * posts the raw response to handler as message 1, which parses the fan ids into followIds and
 * calls loadData. loadData asks UserSet for profiles of the next page of up to ten ids. Each
 * arriving profile is appended to mFensi and dropped from pendingIds, and refreshFollowState then
 * fetches its fan count and follow state. When pendingIds empties, message 2 redraws the list and
 * stops the loading indicators, while message 3 batches later per-row redraws; pull-to-refresh
 * refetches the ids, and load-more only pages through ids already held.
 */
package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valratia.zhiboadapter.GuanzhuAdapter;
import cn.valratia.zhiboui.MyPullListView;
import cn.valratia.zhiboui.UserPopupWndOut;
import cn.valratia.zhiboutil.UserFollow;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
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

public class ZhiboFansActivity extends FragmentActivityEx implements View.OnClickListener {
    private ImageView back;
    private TextView mTvTitle;
    private MyPullListView listView;
    private List<UserInfoFans> mFensi;
    private GuanzhuAdapter adapter;
    private Activity activity;
    private UserPopupWndOut popupWnd;
    /**
     * Full signed request URL, built once in initVars and reused by every pull-to-refresh, so its
     * time and sign values stay those of the first request.
     */
    String url = "";
    private LiveProgressDialog progressDialog;
    /**
     * Index in followIds where the next page starts; it grows by pageSize per request, so with 23
     * ids it goes 0, 10, 20, 30 and the check in loadData stops at 30.
     */
    private int loadedCount = 0;
    private final int pageSize = 10;
    /**
     * pageIds holds the ids of the page being requested and pendingIds those whose profiles have
     * not yet returned; loadData clears both before each page.
     */
    final private List<Long> pageIds = new ArrayList<>();
    final private List<Long> pendingIds = new ArrayList<>();

    /**
     * Every fan id from the latest list response, in response order; message 1 replaces the list
     * on each response and leaves it empty when there are no fans.
     */
    private List<Long> followIds;

    /**
     * Created with the activity, so it runs on the main thread; message 1 carries the raw list
     * response, 2 marks a finished page and 3 is the batched redraw.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    String data = msg.getData().getString("data");
                    try {
                        JSONObject json = new JSONObject(data);
                        // Each element of con is turned into text and then into a Long, so numbers
                        // and numeric strings are both accepted.
                        JSONArray jsonArray = json.getJSONArray("con");

                        followIds = new ArrayList<>();
                        // With no fans the list shows the empty view and the indicators stop;
                        // followIds stays empty, so a later load-more returns at once.
                        if (jsonArray.length() <= 0) {
                            View emptyView = View.inflate(activity, R.layout.empty_fans_view, null);

                            listView.setEmptyAdapter(emptyView);
                            stopLoading();
                            return;
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            followIds.add(Long.valueOf(jsonArray.get(i).toString()));
                        }
                        UtilLog.d("follow", "" + followIds.size());
                        UtilLog.d("follow", followIds.toString());
                        loadData();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // After an empty result the list holds the empty view, so the real adapter is
                    // put back before the redraw.
                    if (listView.isEmptyShown()) {
                        listView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();

                    stopLoading();
                    break;
                case 3:
                    // Only redraws rows after fan counts or follow states change; the loading
                    // indicators are left as they are.
                    adapter.notifyDataSetChanged();
                    break;


            }
        }

        ;
    };

    private void initVars() {
        FitStatusBar.applyStatusBarPadding(findViewById(R.id.fly_title), this);
        if (progressDialog == null) {

            progressDialog = new LiveProgressDialog(this);
        }
        progressDialog.show();
        back = (ImageView) findViewById(R.id.iv_zhibo_back);
        listView = (MyPullListView) findViewById(R.id.lv_guanzhu);
        listView.removeFooterView(listView.footer);
        listView.setItemsCanFocus(true);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new MyPullListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                // Clearing mFensi and resetting loadedCount before refetching makes the next
                // message 1 page from index 0 again; callbacks still running for old entries find
                // nothing in findFans and change nothing.
                progressDialog.show();
                mFensi.clear();
                loadedCount = 0;
                sendHttp(url, 1);
            }

            @Override
            public void onLoadMore() {
                // Load-more sends no list request; it only asks for profiles of the next page of
                // followIds.
                loadData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (listView.isEmptyShown()) {
                    return;
                }
                // The list counts one leading row before the fans, so the first fan arrives as 1
                // and maps to index 0 of mFensi.
                position = position - 1;
                SearchInfo searchInfo = new SearchInfo();
                SearchInfo.UserInfo UserInfo = searchInfo.new UserInfo();

                UserInfo.user_id = mFensi.get(position).getInfo().data.user_id;
                UserInfo.nick_nm = mFensi.get(position).getInfo().data.nick_nm;
                UserInfo.photo_num = mFensi.get(position).getInfo().data.photo_num;

                // One popup is made on the first tap and reused; it is rebound to the tapped user
                // every time.
                if (popupWnd == null)

                {
                    popupWnd = UserPopupWndOut.createWithTheme(ZhiboFansActivity.this);
                }
                popupWnd.bindSearchUser(ZhiboFansActivity.this, UserInfo);
                popupWnd.setIntro(mFensi.get(position).getInfo().data.user_intro);
                // The tapped index goes to the popup and comes back in the callback, where a true
                // result stores 1 and a false one stores 0 through that entry's setIsGuan.
                popupWnd.showWithCallback(position, new UserPopupWndOut.UserFollowCallBack() {

                    @Override
                    public void onFollowResult(int index, boolean isSuccess) {
                        mFensi.get(index).getInfo().data.setIsGuan(isSuccess ? 1 : 0);
                        adapter.notifyDataSetChanged();
                    }
                });

            }

        });

        listView.getmFooterView().setVisibility(View.GONE);
        mTvTitle = (TextView) findViewById(R.id.tv_zhibo_title);
        mTvTitle.setText(getResources().getString(R.string.zhibo_fensi_title));
        url = ZhiboContext.URL_FANS_LIST;
        String timeStamp = System.currentTimeMillis() + "";
        // user_id and to_user_id both hold the current user; sign is the MD5 of user id, the
        // literal get_fans_list, token and the same timestamp sent as time, e.g. user 42 at time T
        // hashes 42 + get_fans_list + token + T.
        url += "&user_id=" + AppKernelManager.currentUser.getAiUserId() + "&to_user_id=" + AppKernelManager.currentUser.getAiUserId() + "&isJump=" + 1 + "&token=" + AppKernelManager.currentUser.getToken() + "&reg_mac=" + ZhiboContext.getMac1() + "&time=" + timeStamp + "&sign=" + MD5.md5OfString(AppKernelManager.currentUser.getAiUserId() + "get_fans_list" + AppKernelManager.currentUser.getToken() + timeStamp) + "&regionCode=" + MultiLanguageUtil.getInstance().getUserCountryCode() + "&languageCode=" + MultiLanguageUtil.getInstance().getFullLanguageTag();

        // The full url carries the session token, so only the base url is logged.
        UtilLog.d("URL_FANS_LIST", ZhiboContext.URL_FANS_LIST);
        // The request goes out before the adapter exists; the response is handled by the
        // main-thread handler, which cannot run until initVars has returned.
        sendHttp(url, 1);
        // The adapter is given mFensi itself, so entries added later show up once
        // notifyDataSetChanged runs.
        adapter = new GuanzhuAdapter(this, mFensi, listView, false);
        listView.setAdapter(adapter);
        back.setOnClickListener(this);
    }

    /**
     * Latest entry built in onSuc; it is only read right after being set there.
     */
    UserInfoFans currentFans;

    /**
     * Loads the user infos of the next page of fan ids.
     */
    private void loadData() {
        // Starts a page by dropping the previous page's bookkeeping, so ids still pending from an
        // earlier page are discarded here.
        pageIds.clear();
        pendingIds.clear();
        if (loadedCount >= followIds.size()) {

            stopLoading();
            return;
        }
        // The page ends at loadedCount plus the smaller of pageSize and the ids left, e.g. 23 ids
        // at loadedCount 20 take indexes 20 to 22.
        for (int i = loadedCount; i < loadedCount + (followIds.size() - loadedCount >= pageSize ? pageSize : followIds.size() - loadedCount); i++) {
            pageIds.add(followIds.get(i));
        }
        pendingIds.addAll(pageIds);

        UserSet.instatnce().loadUserInfo(this,
                pageIds,
                new UserSet.IUserlisnter() {
                    @Override
                    public void onStateError(String aiErrorCode) {
                        // Both listed codes end up in the same handling as any other; any error
                        // clears pendingIds and finishes the page, so profiles still awaited in it
                        // are no longer waited for.
                        switch (aiErrorCode) {
                            case "0xe0006":
                                break;
                            case "0xe0558":
                                break;
                        }
                        pendingIds.clear();
                        notifyLoadFinished();
                    }

                    @Override
                    public void onSuc(UserInfo userInfo) {
                        currentFans = new UserInfoFans();
                        currentFans.setInfo(userInfo);
                        mFensi.add(currentFans);
                        refreshFollowState(Long.valueOf(userInfo.data.user_id));
                    }
                });


        // Advanced as soon as the request is issued, not when it completes, so a second load-more
        // moves to the following page.
        loadedCount += pageSize;

    }

    /**
     * Resets both pull states and dismisses the dialog only if it is showing, so it can be called
     * again after a page has already finished.
     */
    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns the fans entry matching a user id, if it exists.
     */
    private UserInfoFans findFans(Long userId) {

        // Linear search by user id that returns the first match, or null once the entry is gone,
        // e.g. after a refresh cleared mFensi.
        for (UserInfoFans fans : this.mFensi) {

            if (Long.valueOf(fans.getInfo().data.user_id).equals(userId)) {

                return fans;
            }

        }
        return null;
    }

    /**
     * Refresh follow stats for a single fan entry.
     */
    private void refreshFollowState(final long userId) {
        // userId is a primitive long, so this call resolves to remove(Object) on a boxed Long and
        // removes the id value, not an index.
        pendingIds.remove(userId);
        // The page counts as finished as each profile arrives; fan counts and follow states come
        // later and only trigger the batched redraw.
        notifyLoadFinished();
        UserFollow.getFansCount(ZhiboFansActivity.this, userId, new ZhiboContext.ICountListner() {
            @Override
            public void onCallBack(int count) {

                UserInfoFans fans = findFans(userId);
                if (fans != null) {

                    fans.setFansCount(count);
                    notifyDataChangedDelayed();
                }
            }
        });
        UserFollow.isFollowed(ZhiboFansActivity.this, userId, new ZhiboContext.ICallBack() {
            @Override
            public void OnCallback(Object result) {

                Object[] params = (Object[]) result;
                UserInfoFans fans = findFans(userId);
                if (fans != null) {

                    // The second element is read only when the first is 0; any nonzero second
                    // element sets the flag to true.
                    if ((int) params[0] == 0) {

                        fans.setGuanzhu((int) params[1] != 0 ? true : false);
                        notifyDataChangedDelayed();
                    }
                }

            }
        });
    }

    /**
     * Delays a notify data changed.
     */
    private void notifyDataChangedDelayed() {

        // While a message 3 is already queued, further calls are dropped, so callbacks arriving
        // within the same 200 ms cause one notifyDataSetChanged.
        if (handler.hasMessages(3)) {
            return;
        }
        handler.sendEmptyMessageDelayed(3, 200);
    }

    private void notifyLoadFinished() {

        // Posts message 2 once the last pending profile of the page has been removed; the size
        // never goes below zero, so the check means empty.
        if (pendingIds.size() <= 0) {

            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_zhibo_back) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        ImmerseStatusBar.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.activity_fans);
        // mFensi must exist before initVars, since the adapter and the refresh listener created
        // there both use it.
        mFensi = new ArrayList<>();
        initVars();
    }

    /**
     * parse hands back the body unchanged, and onData puts it under key data in a message with the
     * given what code, so parsing happens in handleMessage; the only caller here passes 1.
     */
    public void sendHttp(String url, final int what) {
        IHttpClient.create().setUrl(url).setListener(new URLListner<String>() {
            @Override
            public String parse(String result) {
                return result;
            }

            @Override
            public void onData(String data) {
                Bundle mBundle = new Bundle();
                mBundle.putString("data", data);
                Message msg = new Message();
                msg.setData(mBundle);
                msg.what = what;
                handler.sendMessage(msg);

            }
        }).execute2();
    }
}

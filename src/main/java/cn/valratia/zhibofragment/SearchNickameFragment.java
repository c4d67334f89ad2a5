/*
 * Runs a keyword search for users against a remote query endpoint and shows the hits in a list
 * that pages by pulling to load more. A search starts from a SearchEvent or from the list's
 * refresh and load-more callbacks. search() builds the URL from page and pageSize and posts the
 * parsed reply to handler as message 0. Message 0 adds rows to results, records each user id in
 * pendingUserIds and starts the fan-count, follow-state and profile lookups. Message 1 is posted
 * once pendingUserIds is empty; it refreshes the list and closes the progress dialog. results is
 * the list handed to the adapter, so rows are changed there before notifyDataSetChanged.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class SearchNickameFragment extends Fragment {
    private UserPopupWndOut popupWnd;
    private MyPullListView listView;
    private TextView emptyView;
    private ZhiboSearchAdapter adapter;
    private SearchInfo searchInfo;
    private Gson gson;
    private String platformId;
    private String userId;
    /**
     * search() returns early while this is false; both HTTP callbacks set it back to true.
     */
    private boolean canSearch = true;
    /**
     * One-based page number; the skip offset is (page - 1) * pageSize, so page 3 requests skip 20.
     */
    private int page = 1;
    private String skipOffset;
    private final int pageSize = 10;
    private String keyword = "";
    private LiveProgressDialog progressDialog;
    /**
     * Row models in display order; a list position p maps to index p - 1 because of the list
     * header.
     */
    private final List<UserInfoSearch> results = new ArrayList<>();

    /**
     * Ids whose fan count and follow state have not both come back; loading counts as finished
     * when this is empty.
     */
    public List<Long> pendingUserIds = new ArrayList<>();
    public SearchNickameFragment() {
    }

    public static SearchNickameFragment newInstance() {
        return new SearchNickameFragment();
    }

    /**
     * Called by each lookup callback after it removes an id, so message 1 is posted only after the
     * last pending id is cleared.
     */
    private void checkLoadComplete(){
        if (pendingUserIds.size()>0) {
            return;
        }
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * Linear scan comparing each row's user_id, converted to Long, with uid; returns the first
     * match, or null when no row has that id.
     */
    private UserInfoSearch findResult(Long uid) {
        for (final UserInfoSearch target : results) {
            if (Long.valueOf(target.getInfo().user_id).equals(uid)) {
                return target;
            }
        }
        return null;
    }

    /**
     * For every pending id, starts two async lookups. Each reply calls realeasGet on the row, and
     * the id leaves pendingUserIds only when getnLeftGet reaches 0, so a row is done after both
     * replies. The row is found once, before the calls, and both callbacks share it.
     */
    private void loadFollowStates(List<SearchInfo.UserInfo> users) {
        for (final Long uid : pendingUserIds) {
            final UserInfoSearch target = findResult(uid);
            UserFollow.getFansCount(getContext(), uid, new ZhiboContext.ICountListner() {
                @Override
                public void onCallBack(int count) {
                    target.setFansCount(count);
                    target.realeasGet();
                    if (target.getnLeftGet() == 0) {
                        // uid is a Long, so this calls remove(Object) and deletes the id by value,
                        // not by index.
                        pendingUserIds.remove(uid);
                        checkLoadComplete();
                    }
                }
            });
            UserFollow.isFollowed(getContext(), uid, new ZhiboContext.ICallBack() {
                @Override
                public void OnCallback(Object param) {
                    Object[] response = (Object[]) param;
                    // A follow-state reply counts as done whatever its status; the follow flag is
                    // set only when response[0] is 0.
                    if ((Integer)response[0] == 0) {
                        target.setGuanzhu((Integer)response[1]!=0);
                    }
                    target.realeasGet();
                    if (target.getnLeftGet() == 0) {
                        pendingUserIds.remove(uid);
                        checkLoadComplete();
                    }
                }
            });
        }
    }

    /**
     * Gathers this page's user ids, asks UserSet for all their profiles in one batch and attaches
     * each returned profile to its row. Profiles do not touch pendingUserIds, so message 1 may
     * come before or after them. A null list returns at once.
     */
    private void loadUserInfos(List<SearchInfo.UserInfo> users) {
        ArrayList<Long> uids = new ArrayList<>();
        if (users == null) {
            return;
        }
        for (final SearchInfo.UserInfo user : users) {
            uids.add(Long.valueOf(user.user_id));
        }
        UserSet.instatnce().loadUserInfo(getContext(), uids, new UserSet.IUserlisnterMore() {

            @Override
            public void onStateError(String info) {
                // A failed profile load is only logged; rows keep the data from the search reply.
                UtilLog.d("URL_GET_USERINFO_50", info);
            }

            @Override
            public void onSuc(UserInfo userInfo) {

            }

            @Override
            public void onSuc(List<UserInfo> users) {
                for (final UserInfo user : users) {
                    // findResult returns null for an id that is not in results; such a user is
                    // skipped.
                    UserInfoSearch target = findResult(Long.valueOf(user.data.user_id));
                    if (target != null) {
                        target.setUserInfo(user);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment, and messages 0 and 1 are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    searchInfo = (SearchInfo) msg.getData().get("info");
                    // A null searchInfo counts as an empty page.
                    boolean hasInfo = searchInfo != null && searchInfo.list.size() != 0;
                    if (hasInfo) {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // The first page replaces earlier rows and pending ids; later pages are
                        // appended.
                        if(page==1) {
                            results.clear();
                            pendingUserIds.clear();
                        }
                        for (final SearchInfo.UserInfo option : searchInfo.list) {
                            UserInfoSearch usett = new UserInfoSearch(option, 0, false);
                            results.add(usett);
                            pendingUserIds.add(Long.valueOf(option.user_id));
                        }
                        loadFollowStates(searchInfo.list);
                        loadUserInfos(searchInfo.list);
                    }
                    // An empty first page swaps the list for the empty view; an empty later page
                    // leaves the rows already shown.
                    if (page == 1 && !hasInfo) {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    }
                    // With no rows no lookups start and message 1 never comes, so the dialog is
                    // closed here.
                    if(!hasInfo){

                        progressDialog.dismiss();
                    }
                    // The listener is set again on every reply; each new one replaces the last.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if(popupWnd == null) {
                                // The popup is created on first tap and reused afterwards.
                                popupWnd = UserPopupWndOut.createWithTheme(getActivity());
                            }
                            popupWnd.bindSearchUser(getActivity(), results.get(position - 1).getInfo());
                            // The tapped position is passed in and comes back as param, so param -
                            // 1 addresses the same row.
                            popupWnd.showWithCallback(position, new UserPopupWndOut.UserFollowCallBack() {

                                @Override
                                public void onFollowResult(int param, boolean actioned) {
                                    results.get(param - 1).setGuanzhu(actioned);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            //-1是除去头部头部的位置
                        }
                    });
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                    break;
            }
        }
    };


    /**
     * The dialog is shown before the checks; an empty keyword closes it again and sends nothing.
     */
    public void search() {
        progressDialog.show();
        if (!canSearch) return;
        if (keyword.length() == 0) {
            progressDialog.dismiss();
            return;
        }
        // Page 2 with pageSize 10 gives skip "10".
        skipOffset = String.valueOf((page - 1) * pageSize);
        String url = ZhiboContext.URL_SEARCH_QUERY + "?pid=" + platformId + "&uid=" + userId + "&key=" + keyword
                + "&max=" + pageSize + "&skip=" + skipOffset + "&type=0&regionCode=" + MultiLanguageUtil.getInstance().getUserCountryCode() + "&languageCode=" + MultiLanguageUtil.getInstance().getFullLanguageTag();
        UtilLog.d("valratia", url);
        IHttpClient.create().setUrl(url).setListener(new URLListner<String>() {
            @Override
            public void onError(String code) {
                canSearch = true;
                // Undoes the page++ of a failed load-more so a retry asks for the same page; page
                // 1 stays at 1.
                if (page > 1) page--;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                ZhiboUIUtils.showShortToastRes(getContext(), R.string.search_no);
                UtilLog.d("search", code);
            }

            @Override
            public String parse(String s) {
                return s;
            }

            @Override
            public void onData(String data) {
                canSearch = true;
                UtilLog.d("search", data);
                try {
                    // If parsing throws, searchInfo keeps its previous value and that value is
                    // posted.
                    searchInfo = gson.fromJson(data, SearchInfo.class);
                } catch (JsonSyntaxException e) {
                    UtilLog.error("URL_data_error", e.getMessage());
                }
                Bundle bundle = new Bundle();
                // Passed through a Bundle with putSerializable, so SearchInfo has to be
                // Serializable.
                bundle.putSerializable("info", searchInfo);
                Message message = new Message();
                message.what = 0;
                message.setData(bundle);
                handler.sendMessage(message);
                // The pull indicators stop after every reply, whether or not it had rows.
                listView.stopLoadMore();
                listView.stopRefresh();
            }
        }).execute2();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events are received for the fragment's whole
        // life.
        EventBus.getDefault().register(this);
        platformId = "0";
        // Read once at creation; a later change of user is not picked up by this instance.
        userId = String.valueOf(AppKernelManager.currentUser.getAiUserId());
        gson = new Gson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_nickname, container, false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDoSearch(SearchEvent event) {
        if (event == null) {
            return;
        }
        // 如果Fragment没有显示则直接退出
        if (isHidden() || !isVisible()) {
            return;
        }
        this.keyword = event.getKeyword();
        // A new keyword always starts again from page 1, so its rows replace the old ones.
        page = 1;
        search();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // search() uses progressDialog and listView, so it must not run before this method.
        progressDialog = new LiveProgressDialog(getContext());
        emptyView = view.findViewById(R.id.tv_main_search_null);
        listView = view.findViewById(R.id.lv_main_search);
        // Only load-more is on; pull refresh is off and the header and footer are hidden.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        adapter = new ZhiboSearchAdapter(getContext(), results, listView);
        listView.setAdapter(adapter);
        listView.getmFooterView().setVisibility(View.GONE);
        listView.getmHeaderView().setVisibility(View.GONE);
        listView.setXListViewListener(new MyPullListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clears the rows and asks again for page 1.
                results.clear();
                page = 1;
                search();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request is sent; a failed request steps it
                // back.
                page++;
                search();
            }

        });
    }

}

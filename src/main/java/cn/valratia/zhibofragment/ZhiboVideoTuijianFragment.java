/*
 * Shows a paged list of video items in a two-column grid of an XRecyclerView and gathers user info
 * for the uid of each item. A refresh runs reload, which resets to page one and calls loadVideos;
 * its request callback parses the JSON into dynamicInfo and posts message 0 (success) or 1
 * (failure or no more pages) to the handler. Message 0 appends the items and asks for user info
 * per uid. When every uid has answered, refreshListData merges the users into a shared cache and
 * notifies the adapter. videoList is also published to AppKernelManager.currentUser in
 * refreshListData and merged back from it in onResume.
 */
package cn.valratia.zhibofragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valratia.zhiboadapter.ZhifuVideoTuijianAdapter;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.layout.WrapGridLayoutManager;
import com.brirovio.sina.libcommon.zhiboentity.AnchorNewList;
import com.brirovio.sina.libcommon.zhiboentity.DynamicInfo;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.util.ArrayList;
import java.util.List;

public class ZhiboVideoTuijianFragment extends TabFragment {
    private View rootView;
    private XRecyclerView recyclerView;
    private ZhifuVideoTuijianAdapter adapter;
    private FragmentActivity activity;
    private DynamicInfo dynamicInfo;
    private Gson gson;
    /**
     * Set by loadVideos; when true, message 0 clears the three lists before appending, and message
     * 1 skips the end-of-list toast.
     */
    private boolean isRefresh;
    String requestHandle;
    /**
     * onLoadMore increments it, while reload and loadVideos(…, true) reset it to 1, and onResume
     * restores it from currentUser. Only page 1 sends a request.
     */
    private int page = 1;
    private final List userIds = new ArrayList<>();
    private final List videoList = new ArrayList<>();
    /**
     * Counts user-info callbacks for the current page, errors included.
     */
    private int loadedUserCount = 0;
    private final List userInfoList = new ArrayList<>();
    /**
     * videoList size taken at the start of each load, or 0 on refresh; refreshListData compares it
     * with the new size to pick a range insert or a full redraw.
     */
    int previousSize = 0;
    /**
     * False while a load is in flight; autoRefresh does nothing until a result sets it back to
     * true.
     */
    private boolean loadDone = true;

    @Override
    public String getTabTitle() {
        return null;
    }

    @Override
    public void fragmentVisible() {

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so list
     * and view updates posted from the request callbacks run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (isRefresh) {
                        //刷新
                        userIds.clear();
                        userInfoList.clear();
                        videoList.clear();


                    }
                    // An empty or null page adds nothing; it only marks the load done, stops the
                    // indicators and redraws the adapter.
                    if (dynamicInfo.info != null && dynamicInfo.info.size() > 0) {
                        for (int i = 0; i < dynamicInfo.info.size(); i++) {
                            videoList.add(dynamicInfo.info.get(i));
                        }
                        // userIds holds only this page's uids, so it is cleared even on load-more;
                        // the completion check compares against its size, counting any repeated
                        // uid.
                        userIds.clear();
                        for (int i = 0; i < dynamicInfo.info.size(); i++) {


                            userIds.add(dynamicInfo.info.get(i).uid);

                        }
                        // Counter restarts per page; refreshListData runs once, when the callback
                        // count equals this page's uid count. A failed uid (onStateError) is
                        // counted too, so the list is still refreshed.
                        loadedUserCount = 0;
                        // After setupLayout has installed its one-column GridLayoutManager for the
                        // empty state, this restores the two-column grid and load-more; otherwise
                        // the current manager stays.
                        if (!(recyclerView.getLayoutManager() instanceof WrapGridLayoutManager)) {
                            adapter.setShowEmpty(false);
                            LinearLayoutManager gridManager = new WrapGridLayoutManager(getActivity(), 2);
                            gridManager.setOrientation(LinearLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(gridManager);
                            recyclerView.setLoadingMoreEnabled(true);
                        }
                        adapter.setPage(page);
                        loadDone = true;

                        // userInfoList grows only on success, so after failures it can hold fewer
                        // entries than userIds.
                        UserSet.instatnce().loadUserInfo(getActivity(), userIds, new UserSet.IUserlisnter() {
                            @Override
                            public void onStateError(String error) {
                                UtilLog.d("error", error);
                                loadedUserCount++;
                                if (loadedUserCount == userIds.size()) {

                                    refreshListData();
                                }
                            }

                            @Override
                            public void onSuc(UserInfo userInfo) {
                                loadedUserCount++;
                                userInfoList.add(userInfo);
                                if (loadedUserCount == userIds.size()) {

                                    refreshListData();
                                }

                            }
                        });
                    } else {
                        loadDone = true;
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        adapter.notifyDataSetChanged();
                    }


                    break;
                case 1:
                    // Message 1 is posted both when a page-1 response is unsuccessful and for
                    // every page above 1, which never reaches the network.
                    loadDone = true;
                    //没有数据，隐藏footView
                    if (activity != null && !isRefresh) {
                        ZhiboUIUtils.showShortToast(getActivity(), getString(R.string.video_is_end));

                    }
                    // With nothing on page 1 the empty-state layout replaces the grid; on later
                    // pages the footer switches to its no-more state.
                    if (page == 1) {
                        setupLayout();

                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();


                    } else if (page > 1) {
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        recyclerView.noMoreLoading();

                    }
                    break;

            }
        }
    };

    /**
     * Runs once per page after all user-info callbacks: ends both indicators, publishes videoList
     * to currentUser, adds each loaded user to userinfoCache and notifies the adapter.
     */
    private void refreshListData() {

        int size = videoList.size();

        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();

        AppKernelManager.currentUser.setVideoList(videoList);

        // The labeled continue moves to the next loaded user as soon as a cached entry with the
        // same user_id is found, so a user is added only if no cached entry has that user_id, even
        // when the page repeats it.
        nextUser:
        for(UserInfo userdata:(List<UserInfo>) userInfoList){

            if(userinfoCache.size()!=0){


                for(UserInfo cacheData:(List<UserInfo>) userinfoCache){

                    if(userdata.data.user_id.equals(cacheData.data.user_id)){

                        continue nextUser;
                    }
                }


            }
            userinfoCache.add(userdata);

        }

        // Example: previousSize 20, size 30 inserts (21, 10) for the 10 new items. Otherwise, for
        // example on a refresh, the whole adapter is notified.
        if (previousSize > 0 && size > previousSize) {
            adapter.notifyItemRangeInserted(previousSize+1, size-previousSize);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    public static ZhiboVideoTuijianFragment newInstance() {

        return new ZhiboVideoTuijianFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept for the load-more and reload calls and for the toast check in message 1.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.zhibo_fragment_mainnew, null);
        recyclerView=rootView.findViewById(R.id.recyclerview_new);
        // refreshListData appends to whatever list this returns.
        userinfoCache=AppKernelManager.currentUser.getVideouserinfoList();

        LinearLayoutManager layoutManager = new WrapGridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        gson = new Gson();
        setupAdapter();

        // The fragment gets its own pool; together with an item view cache of two, few offscreen
        // grid cells are kept alive.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0, 2);    //viewType 0 的 view 最多保留2个在缓存池中
        recyclerView.setRecycledViewPool(pool);
        recyclerView.setItemViewCacheSize(2);
        // First load: scrolls to the top and sets the refreshing state, unless a load is already
        // running.
        autoRefresh();

        return rootView;
    }

    private void setupAdapter() {
        adapter = new ZhifuVideoTuijianAdapter(videoList, getActivity());
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {

                // page grows before loadVideos; since only page 1 sends a request, any higher page
                // ends in message 1 and the no-more footer.
                page++;
                loadVideos(activity, false);

            }

            @Override
            public void onRefresh() {
                // The shared list is cleared first; refreshListData publishes the new videoList to
                // it when the page completes.
                AppKernelManager.currentUser.setVideoList(null);
                reload();
            }
        });

    }


    /**
     * Shared user-info list from currentUser, set in onCreateView; refreshListData appends to it,
     * skipping user_ids already present.
     */
    private List userinfoCache=null;

    /**
     * Empty state: replaces the anchor list with one blank anchor, makes the adapter show its
     * empty view and switches to a one-column grid with load-more off; message 0 restores the
     * two-column grid on the next non-empty page.
     */
    private void setupLayout() {

        AnchorNewList.getInstance(getContext()).getMyList().clear();
        ZhuboInfo.AnchorInfo anchor= new ZhuboInfo.AnchorInfo();
        List<ZhuboInfo.AnchorInfo> anchorList = new ArrayList<>();
        anchorList.add(anchor);
        AnchorNewList.getInstance(getContext()).getMyList().addAll(anchorList);

        adapter.setShowEmpty(true);
        LinearLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreEnabled(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * isR true restarts at page 1 with previousSize 0, so refreshListData redraws everything;
     * otherwise previousSize records the current count, for example 20 before a load-more.
     */
    protected void loadVideos(Context context, boolean isR) {
        isRefresh = isR;
        previousSize = videoList.size();
        if (isR) {
            page = 1;
            previousSize = 0;
        }
        loadDone = false;

        if (page == 1) {

            String url = ZhiboContext.URL_MAIN_VIDEO_CHECK;

            requestHandle = ZhiboContext.request(getActivity(), url, null, false, new ZhiboContext.IUrlLisnter() {
                @Override
                public void onFailed(String error) {
                    // A failed request only stops both indicators and posts no message, so the
                    // lists and layout stay as they were.
                    UtilLog.d("video_get", error);
                    loadDone = true;


                    recyclerView.loadMoreComplete();
                    recyclerView.refreshComplete();
                }

                @Override
                public void onSuc(boolean suc, String data, String error) {
                    if (suc) {

                        dynamicInfo = gson.fromJson(data, DynamicInfo.class);
                        handler.sendEmptyMessage(0);
                        UtilLog.d("video_get", data);

                    }
                    else {


                        handler.sendEmptyMessage(1);
                        UtilLog.d("video_get", error);
                    }
                }
            });

        } else {
            handler.sendEmptyMessage(1);

        }

    }


    /**
     * 重新加载数据
     */
    public void reload() {
        // loadVideos also resets page because isR is true.
        page = 1;
        loadVideos(activity, true);
    }


    @Override
    public void autoRefresh() {
        super.autoRefresh();

        // A second refresh is not started while a load is in flight; before onCreateView the null
        // recyclerView also makes this a no-op.
        if(!loadDone){
            return;
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            recyclerView.setRefreshing(true);
        }
    }

    long lastPauseTime=0;

    @Override
    public void onPause() {
        super.onPause();
        UtilLog.d("newfragment", "mainnew onPause");
        lastPauseTime=System.currentTimeMillis();


    }

    @Override
    public void onResume() {

        super.onResume();
        HMTAgentUtil.onResume(getContext());


        // Restored from currentUser so load-more continues from the shared counter.
        page= AppKernelManager.currentUser.getPage();
        // An exception anywhere in the merge is swallowed and skips the adapter notification.
        try {
            // Merges only when sizes differ: a shared item whose v_id matches a local one
            // overwrites it through setDynamic, others are appended. Example: 20 local items and
            // 22 shared with two new v_ids give 22 local items.
            if(videoList.size()!=AppKernelManager.currentUser.getVideoList().size()) {

                for (DynamicInfo.Dynamic data : AppKernelManager.currentUser.getVideoList()) {


                    boolean isExist=false;
                    for (DynamicInfo.Dynamic localData : (List<DynamicInfo.Dynamic>) videoList) {

                           if(data.v_id==localData.v_id){


                               localData.setDynamic(data);
                               isExist = true;
                               break;
                           }
                    }
                    if(!isExist){
                        videoList.add(data);
                    }
                }


            }
            adapter.notifyDataSetChanged();
        }
         catch (Exception e){

        }
    }
}

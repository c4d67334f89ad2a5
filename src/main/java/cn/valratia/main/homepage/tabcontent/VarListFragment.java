/*
 * Shows one home-page tab as a pull-to-refresh RecyclerView of anchor entries, with an optional
 * image banner header and, on anchor tabs, a special-anchor section. onCreateView restores any
 * saved entries, wires the views in initViews, then calls initData, which reads the tab config
 * from the arguments, builds the paging data source and starts the banner request. Page results
 * come back through AnchorLister into onRefreshResult or onLoadMoreResult, which change the shared
 * anchorList that backs the adapter in place. Visibility callbacks and onResume decide whether to
 * reload, using the lastLoadTime and lastRefreshTime stamps as throttles. EventBus events for
 * login, guest tips and network state force a reload, and the layout manager is picked from the
 * data type once entries exist.
 */
package cn.valratia.main.homepage.tabcontent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.EventLoginSuc;
import cn.valratia.eventbus.GuestTipsEvent;
import cn.valratia.main.homepage.specialanchor.SpecialAnchorWrap;
import cn.valratia.main.homepage.tabcontent.data.AnchorFillter;
import cn.valratia.main.homepage.tabcontent.data.AnchorSrc;
import cn.valratia.main.homepage.tabcontent.data.IDataSurport;
import cn.valratia.main.homepage.tabcontent.data.OkGsonSurport;
import cn.valratia.widget.RefreshTopBg;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.ZhiboWebActivity;
import cn.valratia.zhibofragment.TabFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.talnevia.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.event.EventNetState;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.BannerImageLoader;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.ImageDownload;
import com.brirovio.sina.libcommon.utils.NotificationsUtils;
import com.brirovio.sina.libcommon.utils.PayLevelLimitUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.YYBControlUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.utils.layout.WrapGridLayoutManager;
import com.brirovio.sina.libcommon.utils.layout.WrapLinearLayoutManager;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.widget.CircleIndicator;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VarListFragment extends TabFragment
{
    /**
     * Static, and holds the fragment only through a WeakReference, so the adapter's listener does
     * not keep the fragment reachable. A click is dropped once the fragment has been collected.
     */
    private static class AnchorClickListner implements OnItemClickListener
    {
        WeakReference<VarListFragment> fragmentWeakReference;
        public AnchorClickListner(WeakReference<VarListFragment> ref){
            this.fragmentWeakReference = ref;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter,View view, int position)
        {
            if(fragmentWeakReference.get() != null){
                // onAnchorClicked maps the position through getAnchorAt, which turns ad entries
                // and out-of-range positions into null.
                fragmentWeakReference.get().onAnchorClicked(position);
            }
        }
    }

    /**
     * Parses the banner-list JSON in parse and passes the resulting list to setBannerData through
     * a weak reference; nothing happens if the fragment is gone.
     */
    private static class BannerLoadLinster  extends URLListner<List<Map<String,String>>> {

        WeakReference<VarListFragment> fragmentWeakReference;
        public BannerLoadLinster(WeakReference<VarListFragment> varListFragmentWeakReference) {
            this.fragmentWeakReference = varListFragmentWeakReference;
        }

        @Override
        public List<Map<String,String>> parse(String result) {

            try {
                Map<String, String> bannerMap = null;
                List<Map<String,String>> bannerList = new ArrayList<Map<String,String>>();
                // Read once per response. When it is true, entries whose href contains the pay
                // page path are skipped.
                boolean isReviewHide = PayLevelLimitUtil.isPayLevelLimited();
                JSONArray jsArray = new JSONArray(result);
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject jsBanner = (JSONObject) jsArray.get(i);
                    // optString gives an empty string for a missing href, so such an entry is not
                    // skipped here; it fails later at the required getString calls.
                    if(jsBanner.optString("href").contains("userinfo/pay.html") && isReviewHide) {
                        continue;
                    }
                    // Entries with tripartite equal to 2 are dropped while the global banner
                    // switch is off. A tripartite value that is not a number throws JSONException,
                    // and the outer catch then turns the whole response into null.
                    if (jsBanner.has("tripartite") && 2 == jsBanner.getInt("tripartite") && !UtilSwitch.getInstance().isBannerShow()) {
                        continue;
                    }
                    bannerMap = new HashMap<String, String>();
                    // order_id, id, href and url are required. getString throws JSONException for
                    // any missing one, so one bad entry makes parse return null for the whole list
                    // rather than skipping that entry.
                    bannerMap.put("order_id", jsBanner.getString("order_id"));
                    bannerMap.put("id", jsBanner.getString("id"));
                    bannerMap.put("href", jsBanner.getString("href"));
                    UtilLog.d("zhubo", jsBanner.getString("url"));
                    bannerMap.put("url", jsBanner.getString("url"));
                    // open_type is optional: a missing key is caught per entry and the map just
                    // lacks it. The click handler then reads null, which is not "2", so that
                    // banner opens inside the app.
                    try {
                        UtilLog.d("open_type",jsBanner.getString("open_type"));
                        bannerMap.put("open_type", jsBanner.getString("open_type"));
                    }catch (Exception e){
                        e.printStackTrace();

                    }
                    bannerList.add(bannerMap);
                }
                // Can be empty when every entry was filtered out; setBannerData ignores empty and
                // null lists, so the banners already shown stay.
                return bannerList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onData(List<Map<String, String>> data) {

            if(fragmentWeakReference.get() != null)
                fragmentWeakReference.get().setBannerData(data);

        }
    }

    private static class AnchorLister implements IDataSurport.IDataResponse<AbsInfo>
    {
        WeakReference<VarListFragment> fragmentWeakReference;
        public AnchorLister(WeakReference<VarListFragment> ref){
            this.fragmentWeakReference = ref;
        }

        @Override
        public void onDataLoaded(List<AbsInfo> result, int mode, boolean hasMoreData)
        {
            // If the fragment has been collected, get() returns null and the resulting exception
            // is caught here, so a late response changes nothing.
            try {

                // 0: first page, 1: next page
                if (mode == IDataSurport.TYPE_REFRESH)
                {
                    // TYPE_REFRESH replaces the list contents; TYPE_MORE appends to them.
                    fragmentWeakReference.get().onRefreshResult(result);
                }
                else if (mode == IDataSurport.TYPE_MORE)
                {
                    fragmentWeakReference.get().onLoadMoreResult(result);
                    if(hasMoreData)
                    {
                        if(fragmentWeakReference.get().visible)
                        {
                        }
                    }
                }
                else
                {
                    // Any other mode is treated as a failed load. It ends whichever spinner is
                    // running with success set to false.
                    if (fragmentWeakReference.get().refreshLayout.isRefreshing())
                        fragmentWeakReference.get().refreshLayout.finishRefresh(false);
                    else
                        fragmentWeakReference.get().refreshLayout.finishLoadMore(false);
                }
                // After a page that reports more data, canLoadMore is set through onScrolledToEnd,
                // so later scroll-to-bottom events in onScrolled reach onScrolledToEnd too.
                if(hasMoreData)
                    fragmentWeakReference.get().onScrolledToEnd();

            } catch (Exception e) {

            }

        }
    }

    /**
     * Image URLs after domain replacement, kept in the same order as bannerList and rebuilt on
     * every setBannerData.
     */
    List<String> bannerUrls = new ArrayList<String>();
    /**
     * Used only to remember whether the notification prompt has been shown.
     */
    private  ACache cache;

    /**
     * Created once in initDataSource and kept across view recreation; it pages the entries and
     * calls back into AnchorLister.
     */
    private OkGsonSurport<AbsInfo> dataSource;
    private PageTabEntityConfig tabConfig;
    /**
     * savedLayoutManager is stored the first time updateLayoutManager builds a manager for a
     * non-empty list, and is reused afterwards. defaultLayoutManager is the linear fallback used
     * while the list is empty.
     */
    private RecyclerView.LayoutManager savedLayoutManager, defaultLayoutManager;
    private SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private boolean themeSelf;
    /**
     * Cleared on every refresh result and set by onScrolledToEnd once a page reports more data.
     */
    private boolean canLoadMore;
    private Banner banner;
    private CircleIndicator indicator;
    private RefreshTopBg refreshTopBg;
    /**
     * The same list instance is handed to the adapter and changed in place by refresh and
     * load-more. Insert notifications must therefore add headerCount to positions in this list.
     */
    private ArrayList<AbsInfo> anchorList;
    private RelativeLayout.LayoutParams bannerParams;
    private AnchorAdatper adapter;
    /**
     * Parsed banner maps; the banner click handler indexes this list by the clicked position.
     */
    List<Map<String, String>> bannerList;
    private View rootView;
    /**
     * Number of header views placed before the entries (one once setupBanner adds the banner).
     * onLoadMoreResult uses it to offset inserted positions.
     */
    int headerCount = 0;
    private boolean visible;
    /**
     * Set in onCreateView and cleared in onDestroy. Visibility handling that needs views or data
     * waits until it is true.
     */
    private boolean created;
    /**
     * Screen width × 128 / 362; for example a 1080 px wide screen gives 381. It caps the top
     * background's scroll translation and is the base height while the header is pulled.
     */
    private int headerHeight;

    //滚动
    private int scrollOffset;
    private  ImageDownload imageDownload;
    /**
     * Gates non-user refreshData calls to one per 30 s.
     */
    long lastRefreshTime;
    /**
     * Gates refreshIfStale to one per 60 s and decides onResume's keep-current-list path. onPause
     * also stamps it.
     */
    long lastLoadTime;
    private SpecialAnchorWrap specialAnchor;
    /**
     * Set when the tab becomes visible before its view exists. initData then refreshes the
     * special-anchor section at once.
     */
    private boolean resumePending;

    /**
     * Runs only for tabs whose jumpto is "D", ignoring case. The dialog appears only when
     * notifications are disabled for the app and the cache has no "true" flag. Any exception
     * inside is ignored.
     */
    private void promptNotificationPermission(){
        if(tabConfig != null && tabConfig.getJumpto().compareToIgnoreCase("D") == 0) {
            try {
                boolean showed = !TextUtils.isEmpty(cache.getAsString("quanxian_showed")) && cache.getAsString("quanxian_showed").equalsIgnoreCase("true");
                if(!showed){
                    if(!NotificationsUtils.isNotificationEnabled(MyApplication.application)){
                        CustomDialogUtil.show(getActivity(), getString(R.string.tishi), getString(R.string.jiGuangToast), getString(R.string.goto_set), getString(R.string.cancel), new CustomDialogUtil.CustomDlgOnClick() {
                            @Override
                            public void OnClick(boolean isOK) {
                                // Notification settings open only when the callback reports isOK
                                // as false.
                                if(!isOK){
                                    NotificationsUtils.openNotificationSettings(getActivity(), 0);
                                }
                            }
                        }, true);
                        // The flag is written right after showing, whatever the user picks, so the
                        // dialog appears at most once while the cache keeps the value. It is not
                        // written while notifications are enabled.
                        cache.put("quanxian_showed","true");
                    }
                }
            }catch (Exception e){

            }
        }
    }


    /**
     * Returns null for ad entries and for indexes above the list size. Every other entry is cast
     * to AnchorInfo, so any non-ad AbsInfo in the list must be an AnchorInfo.
     */
    private ZhuboInfo.AnchorInfo getAnchorAt(int index){

        if(index > anchorList.size())
            return null;

        AbsInfo anchorInfo = anchorList.get(index);
        if(anchorInfo.isAD())
        {
            return null;
        }
        return (ZhuboInfo.AnchorInfo) anchorInfo ;
    }

    /**
     * Returns null when there is no tab config or the fragment has no context. The empty view's
     * content depends on the tab's jumpto.
     */
    private View createEmptyView()
    {
        return tabConfig != null && getContext() != null ?
                EmptyViewWrap.createEmptyView(getContext(),tabConfig.getJumpto())
                :
                null;
    }

    /**
     * Config and isFirst go into the arguments so they survive recreation; initData reads them
     * back, and isFirst is stored as themeSelf.
     */
    public static VarListFragment newInstance(PageTabEntityConfig config, boolean isFirst)
    {

        VarListFragment fragment = new VarListFragment();

        Bundle args = new Bundle();
        args.putSerializable("tab_config", config);
        args.putBoolean("themeSelf", isFirst);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the banner as an adapter header only when the tab's is_banner is 1, and counts it in
     * headerCount. Otherwise only the no-header item decoration is added.
     */
    private void setupBanner()
    {

        if(tabConfig.getIs_banner() == 1) {
            recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(getContext(), true));
            headerCount++;
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.banner_attr_layout, null);
            indicator = (CircleIndicator)convertView.findViewById(R.id.indicator);
            indicator.setSelectedDoubleWidth(false);
            adapter.addHeaderView(convertView);
            // Keeps header and footer shown while the list is empty, so the banner is visible
            // before entries arrive.
            adapter.setHeaderWithEmptyEnable(true);
            adapter.setFooterWithEmptyEnable(true);
            banner = (Banner) convertView.findViewById(R.id.banner);
            // Width is the screen width minus 12 dp, matching the 6 dp left and right margins.
            // Height is width × 75 / 362, so a 1080 px screen gives 223 px.
            int width = ZhiboUIUtils.getScreenWidthRefreshed(getActivity(),true);
            bannerParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
            bannerParams.width = width - ZhiboUIUtils.dp2px(getContext() ,12);
            bannerParams.height = (int) (width * 75.0f / 362.0f);
            bannerParams.setMargins(ZhiboUIUtils.dp2px(getActivity() ,6),ZhiboUIUtils.dp2px(getActivity() ,6),ZhiboUIUtils.dp2px(getActivity() ,6),ZhiboUIUtils.dp2px(getActivity() ,6));
            bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            banner.setLayoutParams(bannerParams);
            banner.setBannerStyle(0);
            banner.setIndicatorGravity(6);
            //设置图片加载器
            banner.setImageLoader(new BannerImageLoader());
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Builds the target URL. The pay page gets extra query params, then
                    // "&share=1", user id, token and reg_mac are added with '&' each time.
                    String banner_url = bannerList.get(position).get("href");
                    String imageUrl = bannerList.get(position).get("url");
                    if (banner_url.contains("userinfo/pay.html")) {
                        banner_url = banner_url + PayLevelLimitUtil.buildQueryParams(getContext(),0);
                    }
                    banner_url = banner_url + "&share=1";
                    // A missing key yields null rather than an exception; only "2" leads to the
                    // system browser.
                    String openType;
                    try{
                        openType = bannerList.get(position).get("open_type");
                    }catch (Exception e){
                        e.printStackTrace();
                        openType="1";
                    }
                    banner_url += "&user_id=" + AppKernelManager.currentUser.getAiUserId() + "&token=" + AppKernelManager.currentUser.getToken() + "&reg_mac=" + ZhiboContext.getMac1();

                    //openType "2" 为系统浏览器打开，其他为程序内打开
                    if("2".equals(openType)){
                        openInBrowser(getContext(),banner_url);
                    }else {
                        Intent intent = new Intent(getContext(), ZhiboWebActivity.class);
                        intent.putExtra("href", banner_url);
                        intent.putExtra("imageUrl", imageUrl);
                        intent.putExtra("showShare", true);
                        // The in-app web screen is started for a result with request code 103.
                        startActivityForResult(intent, 103);
                    }
                }
            });
        }else{
            recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(getContext() ,false));
        }
    }

    /**
     * Must run after initViews, since it uses recyclerView and adapter. The data source is built
     * before the banner because loadBanners reads dataSource.getTabArg().
     */
    private void initData() {
        cache=ACache.get(getActivity());
        bannerList = new ArrayList<Map<String, String>>();
        tabConfig = (PageTabEntityConfig) getArguments().getSerializable("tab_config");
        themeSelf =  getArguments().getBoolean("themeSelf");
        initDataSource();
        // With the global banner switch off, no banner is set up, even when the tab config asks
        // for one.
        if(!UtilSwitch.getInstance().isBannerShow())
        {
            recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(getContext() ,false));
        }else{
            setupBanner();
            loadBanners();
        }
        // The special-anchor section exists only on anchor tabs. It is created after the adapter
        // so it can attach to it, and it refreshes at once if the tab was shown before creation.
        if(dataSource.isZhuboTab())
        {
            specialAnchor = new SpecialAnchorWrap();
            specialAnchor.init(getActivity(),adapter,this);

            if(resumePending)
            {
                specialAnchor.refresh();
            }
        }

        // Only user ids above 0 are recorded for crash reports.
        if(AppKernelManager.currentUser.getAiUserId() > 0) {
            CrashReport.setUserId(getActivity(),String.valueOf(AppKernelManager.currentUser.getAiUserId()));
        }

    }

    /**
     * Does nothing when no banner view was created. Otherwise it fills the banner URL template
     * with user id, version, channel, PID, tab arg and package name. It is called from initData
     * and refreshData, and the response is parsed by BannerLoadLinster.
     */
    private void loadBanners() {

        if(banner == null)
            return;

        String REQUEST_URL = String.format(ZhiboContext.URL_BANNER_LIST,
                AppKernelManager.currentUser.getAiUserId(),
                ZhiboContext.versionName,
                UtilManager.getInstance().getChannelInfo(getContext()).getChannelId(),
                Constant.PID,
                dataSource.getTabArg(),
                ZhiboContext.packageName
        );

        IHttpClient.create().setUrl(REQUEST_URL).setListener(new BannerLoadLinster(new WeakReference<VarListFragment>(this))).execute2();

    }

    /**
     * The data source is created only once. The response listener is replaced on every call, so
     * after a restore it points at this fragment instance. On the restore path it is called twice:
     * from onCreateView and again from initData.
     */
    private void initDataSource()
    {
        if(null == dataSource)
        {
            AnchorSrc as = new AnchorSrc();
            as.setConfig(tabConfig);
            dataSource = new OkGsonSurport<AbsInfo>(as);
        }
        dataSource.setResponseListener(new AnchorLister((new WeakReference<VarListFragment>(this))));
    }

    private void initViews(View rootView) {

        headerHeight = (int) (ZhiboUIUtils.getScreenWidth(getActivity()) * 128 * 1.0f / 362);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_maincontent);
        refreshLayout = (SmartRefreshLayout)rootView.findViewById(R.id.refreshLayout);
        refreshTopBg = (RefreshTopBg) rootView.findViewById(R.id.refreshTopBg);

        // Both branches set the top background height to headerHeight + offset. With headerHeight
        // 381 and a 120 px pull, it becomes 501 px and shrinks back as the offset returns to 0.
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {

                if(isDragging) {


                    if(null != refreshTopBg && null != VarListFragment.this.rootView && null != VarListFragment.this.rootView.getContext()) {
                        ViewGroup.LayoutParams params = refreshTopBg.getLayoutParams();
                        params.height = VarListFragment.this.headerHeight + offset;
                        refreshTopBg.setLayoutParams(params);
                    }
                }
                else
                {

                    if(null != refreshTopBg && null != VarListFragment.this.rootView && null != VarListFragment.this.rootView.getContext())
                    {
                        ViewGroup.LayoutParams params = refreshTopBg.getLayoutParams();
                        params.height = VarListFragment.this.headerHeight + offset;
                        refreshTopBg.setLayoutParams(params);
                    }
                }
            }
        });

        // These are static labels on ClassicsFooter, so they are assigned before the footer below
        // is constructed.
        ClassicsFooter.REFRESH_FOOTER_PULLING = getString(R.string.pull_to_refresh_footer_pull_label);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.xlistview_footer_hint_ready);
        ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.xlistview_header_hint_loading);
        ClassicsFooter.REFRESH_FOOTER_NOTHING = getString(R.string.load_no_more_data);
        ClassicsFooter.REFRESH_FOOTER_FINISH =getString(R.string.smart_done);

        ClassicsFooter classicsFooter = new ClassicsFooter(refreshLayout.getContext()).setDrawableSize(20).setFinishDuration(0);
        classicsFooter.setSpinnerStyle(SpinnerStyle.FixedFront);
        // This later call replaces the 0 given in the chain above, so finishing takes 100 ms.
        classicsFooter.setFinishDuration(100);
        classicsFooter.setAccentColor(Color.parseColor("#D8D8D8"));
        classicsFooter.setTextSizeTitle(0,ZhiboUIUtils.dp2px(refreshLayout.getContext() ,14));
        refreshLayout.setRefreshFooter(classicsFooter , ViewGroup.LayoutParams.MATCH_PARENT,ZhiboUIUtils.dp2px(getContext() ,60));
        // A user pull calls refreshData(true), which skips the 30 s throttle.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData(true);

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page comes back through AnchorLister in TYPE_MORE mode.
                dataSource.loadNextPage();
            }
        });
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);

        // A list restored in onCreateView is kept, not replaced.
        if(null == anchorList)
        {
            anchorList = new ArrayList<AbsInfo>();
        }

        adapter = new AnchorAdatper(getContext(),anchorList);
        recyclerView.setAdapter(adapter);

        adapter.getLoadMoreModule().setPreLoadNumber(4);

        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // Up to 10 recycled views of view type 0 are pooled, and 2 off-screen views are cached.
        pool.setMaxRecycledViews(0, 10);
        recyclerView.setRecycledViewPool(pool);
        recyclerView.setItemViewCacheSize(2);

        recyclerView.setAnimation(null);

        adapter.setOnItemClickListener(new AnchorClickListner(
                new WeakReference<VarListFragment>(this)));

        //监听画面滚动事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling stops on an anchor tab. With the special-anchor section
                // loaded, a first fully visible position above 3 pauses it and anything else
                // resumes it. Without it, banner autoplay runs only while position 0 is fully
                // visible. The cast expects a grid manager; any exception is printed and ignored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        if (dataSource.isZhuboTab()) {
                            int firstPost = ((WrapGridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                            if(null != specialAnchor && specialAnchor.isLoaded())
                            {

                                UtilLog.log("varlist","idle pos: " + firstPost);
                                if(firstPost > 3)
                                    specialAnchor.pause();
                                else
                                    specialAnchor.resume();

                            }else if(null != banner){
                                if(firstPost > 0){
                                    banner.stopAutoPlay();
                                }else{
                                    banner.startAutoPlay();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollOffset += dy;


                //到底加载数据
                if (!recyclerView.canScrollVertically(-1)) {

                } else if (!recyclerView.canScrollVertically(1)) {
                    if(canLoadMore)
                        onScrolledToEnd();
                }

                // Clamps the translation to 0..headerHeight. For example, with scrollOffset 500
                // and headerHeight 381, the background moves up 381 px and stays there.
                int offsetY = scrollOffset;
                if( offsetY <= 0 ) {
                    offsetY = 0;
                } else if( offsetY >= headerHeight ) {
                    offsetY = headerHeight;
                }

                if( scrollOffset >= 0 ) {
                    refreshTopBg.setTranslationY(-offsetY);
                }


            }
        });

        // A restored list gets its layout manager now. For data type 1 nothing is stored, so the
        // linear default below is still installed.
        if(anchorList.size() > 0 && dataSource != null) {
            updateLayoutManager();//设置列表显示
        }

        if(savedLayoutManager == null) {
            defaultLayoutManager = new WrapLinearLayoutManager(getContext());
            recyclerView.setLayoutManager(defaultLayoutManager);
        }
    }

    private void openInBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        // Hands the URL to whatever activity handles ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void onAnchorClicked(int position)
    {
        // openAnchorRoom ignores the null that getAnchorAt returns for ads and out-of-range
        // positions.
        openAnchorRoom(getAnchorAt(position));
    }

    /**
     * Non-user calls are throttled to one per 30000 ms. With lastRefreshTime 100000 and now
     * 120000, the gap is 20000 and the call returns. The only call shown passes true.
     */
    private void refreshData(boolean fromUser)
    {
        long now = System.currentTimeMillis();

        if(!fromUser)
        {
            if(now - lastRefreshTime < 30000)
                return;
        }

        lastRefreshTime = now;
        dataSource.loadFirstPage();
        // Clears the footer's "no more data" state so load-more works again after a new first
        // page.
        refreshLayout.resetNoMoreData();
        loadBanners();

    }

    /**
     * Marks that more pages can be loaded. On "A" tabs it also re-adds anchorList when the
     * adapter's data is no longer that same list.
     */
    private void onScrolledToEnd()
    {
        canLoadMore = true;
        if(tabConfig.getJumpto().toUpperCase().compareTo("A") == 0)
        {
            if(adapter.getData() != anchorList)
                adapter.addData(anchorList);
        }
    }

    /**
     * Insert positions count the header views. With 1 header, 20 entries and 10 new ones, the
     * insert starts at 21 with count 10. Spinners finish even when nothing arrived.
     */
    private void onLoadMoreResult(List<AbsInfo> anchors)
    {
        if(null != anchors && anchors.size() > 0)
        {
            int oldCount = anchorList.size() + headerCount;
            anchorList.addAll(anchors);
            adapter.notifyItemRangeInserted(oldCount, anchors.size());
        }

        refreshLayout.finishLoadMore(true);
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    /**
     * Clears and refills the same list instance. A null or empty result leaves it empty, so
     * updateLayoutManager then shows the empty view with the linear manager. Load-more, which
     * refreshIfStale turned off, is switched back on.
     */
    private void onRefreshResult(List<AbsInfo> anchors)
    {
        canLoadMore = false;
        refreshLayout.finishRefresh();

        anchorList.clear();

        if(null != anchors && anchors.size() > 0)
        {
            anchorList.addAll(anchors);
        }

        adapter.setNewData(anchorList);
        updateLayoutManager();

        if(null != specialAnchor)
            specialAnchor.refresh();

        adapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    /**
     * Shared by setUserVisibleHint and onHiddenChanged. When shown after creation, an empty list
     * triggers refreshIfStale(false), still subject to the 60 s gate, and the notification prompt.
     * The special-anchor section either updates its visible state or loads.
     */
    private void onVisibilityChanged(boolean visible)
    {
        UtilLog.d("var1", this + "setUserVisibleHint: " + visible + (null == tabConfig ? "" : tabConfig.getTab_name()));
        if(visible) {
            reportPageView();
            this.visible = true;

            if (created) {

                if(anchorList == null || anchorList.isEmpty())
                {
                    refreshIfStale(false);
                    promptNotificationPermission();
                }

                if(null != specialAnchor)
                {
                    if(specialAnchor.isLoaded())
                        specialAnchor.setVisibleState(visible);
                    else
                        specialAnchor.refresh();
                }

            } else {
                // The view does not exist yet; initData picks this flag up.
                resumePending = true;
            }

            // Called even before creation; it returns at once while recyclerView is null.
            updateLayoutManager();
        }else{
            resumePending = false;
            this.visible = false;
            if(null != specialAnchor)
                specialAnchor.setVisibleState(visible);
        }

        // Has an effect only after creation and when a banner exists.
        setBannerVisible(visible);
    }

    private void setBannerVisible(boolean visible)
    {
        if(created && banner != null){
            if(visible){
                banner.startAutoPlay();
            }else{
                banner.stopAutoPlay();
            }
        }
    }

    /**
     * Without force, it returns false when under 60000 ms have passed since lastLoadTime.
     * Otherwise it moves the top background back to its rest position and starts the layout's
     * refresh. That triggers the refresh listener and then refreshData(true). Load-more stays off
     * until onRefreshResult turns it back on.
     */
    private boolean refreshIfStale(boolean force)
    {

        long now = System.currentTimeMillis();
        if(!force)
        {
            if( now - lastLoadTime < 60000 )
                return false;
        }

        lastLoadTime = now;
        scrollOffset = 0;
        refreshTopBg.setTranslationY(0);

        if(null != refreshLayout){
            refreshLayout.autoRefresh(0);
            adapter.getLoadMoreModule().setEnableLoadMore(false);
        }
        return true;
    }

    /**
     * Reporting failures are ignored so they cannot break visibility handling.
     */
    private void reportPageView()
    {
        try {
            HMTAgentUtil.reportPage(getContext());
        }catch (Exception ex){}
    }

    /**
     * Picks the manager from dataSource.getDataType() only for a non-empty list, and only until
     * one has been stored. Type 0 and type 2 get two-column grids, type 1 gets none here, and type
     * 3 gets a grid with 3 columns when isYybControlled reports true and 2 otherwise.
     */
    private void updateLayoutManager()
    {

        if(null == recyclerView)
            return;

        if(anchorList != null && anchorList.size() > 0)
        {
            if(savedLayoutManager != null)
            {
                recyclerView.setLayoutManager(savedLayoutManager);
                return;
            }
            else
            {
                switch (dataSource.getDataType())
                {

                    case 0:
                    {
                        GridLayoutManager layoutManger;
                        layoutManger = new WrapGridLayoutManager(getActivity(), 2);
                        recyclerView.setLayoutManager(layoutManger);
                        layoutManger.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // Header, empty and footer rows fill both columns. For example, a
                                // banner header at position 0 returns 2 and entries return 1.
                                boolean heard = adapter.getItemViewType(position) == BaseQuickAdapter.HEADER_VIEW
                                        || adapter.getItemViewType(position) == BaseQuickAdapter.EMPTY_VIEW
                                        || adapter.getItemViewType(position) == BaseQuickAdapter.FOOTER_VIEW;
                                return heard ? 2 : 1;
                            }
                        });
                        savedLayoutManager = layoutManger;
                        recyclerView.setHasFixedSize(true);
                        break;
                    }

                    case 1:
                    {
                        break;
                    }

                    case 2:{

                        GridLayoutManager layoutManager = new WrapGridLayoutManager(getActivity(), 2);
                        recyclerView.setLayoutManager(layoutManager);
                        savedLayoutManager = layoutManager;


                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // Positions below the header count, or any position while the
                                // adapter is empty, span both columns. With one header, position 0
                                // gives 2 and position 1 gives 1.
                                boolean heard = adapter.getHeaderLayoutCount() > position
                                        || adapter.getItemCount() == 0;

                                return heard ? 2 : 1;
                            }
                        });
                        break;
                    }
                    case 3:{
                        LinearLayoutManager llManager = null;
                        if (YYBControlUtil.isYybControlled(MyApplication.application)) {
                            llManager = new WrapGridLayoutManager(getActivity(), 3);
                        }else{
                            llManager = new WrapGridLayoutManager(getActivity(), 2);
                        }
                        llManager.setOrientation(GridLayoutManager.VERTICAL);
                        savedLayoutManager = llManager;
                        recyclerView.setLayoutManager(llManager);
                        recyclerView.setHasFixedSize(true);
                        break;
                    }
                }
            }

            // A blank View replaces the empty view while entries exist. An empty list gets
            // createEmptyView and the linear default manager instead.
            adapter.setEmptyView(new View(getContext()));

        }
        else
        {
            adapter.setEmptyView(createEmptyView());
            recyclerView.setLayoutManager(defaultLayoutManager);
        }
    }

    /**
     * Ignores null and empty results, so the old banners stay. Otherwise it replaces bannerList,
     * rebuilds bannerUrls through DomainCheck.replaceDomain in the same order, restarts the banner
     * and binds the indicator to its pager. It is reached only through loadBanners, which has
     * already checked that banner is not null.
     */
    private void setBannerData(List<Map<String, String>> result)
    {


        if (result == null || result.size() == 0)
            return;

        bannerUrls.clear();
        bannerList.clear();
        bannerList.addAll(result);
        for (int i = 0; i < bannerList.size(); i++)
        {
            String url = bannerList.get(i).get("url");
            bannerUrls.add(DomainCheck.replaceDomain(url));
        }
        banner.setImages(bannerUrls);
        banner.start();

        if(null != indicator)
            indicator.setViewPager(banner.getViewPager(), true);

    }

    public void openAnchorRoom(ZhuboInfo.AnchorInfo anchorInfo)
    {
        if(anchorInfo == null)
             return;
        // Entries flagged isFalseData load the next page instead of opening a room.
        if(anchorInfo.isFalseData) {
            dataSource.loadNextPage();
            return;
        }
        try {
            // Hands this tab's data source to the AnchorListWrap singleton before the room opens;
            // a failure there does not stop the room from opening.
            AnchorListWrap.getInstance().setSource(dataSource);
        } catch (Exception e) {

        }
        // imageDownload is created at the end of onCreateView, so it exists before any item can be
        // clicked.
        imageDownload.display(MyApplication.application, BitmapUtil.getSmallImageUrl(anchorInfo.id, anchorInfo.phid), null);
        LookRoomActivity.start(getContext(), getActivity().getWindow().getDecorView(), anchorInfo, 0, true);

    }

    @Override
    public String getTabTitle()
    {
        return "a";
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {

        // Order matters: created is set first, saved entries are restored before initViews (which
        // keeps an existing anchorList), and initData runs after initViews.
        rootView = inflater.inflate(R.layout.fragment_var_list, null);
        created = true;

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//动态注册EventBus
        }

        // The restored entries and their count are given back to the data source, so paging
        // continues after them.
        if(savedInstanceState != null)
        {
            anchorList = savedInstanceState.getParcelableArrayList("anchor");
            tabConfig = (PageTabEntityConfig) savedInstanceState.getSerializable("config");
            lastLoadTime = savedInstanceState.getLong("lasttime");

            initDataSource();
            dataSource.setTotalCount(anchorList.size());
            dataSource.appendAnchors(anchorList);
        }

        initViews(rootView);
        initData();

        // The top background stays only on "A" tabs on the default channel; it is hidden in all
        // other cases.
        if((tabConfig != null) && ("A".equalsIgnoreCase(tabConfig.getJumpto())) ){
            if(!ChannelUtil.isDefaultChannel(MyApplication.application) && (null != refreshTopBg)){
                refreshTopBg.setVisibility(View.GONE);
            }
        }else{
            if(null != refreshTopBg){
                refreshTopBg.setVisibility(View.GONE);
            }
        }
        imageDownload = new ImageDownload();
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // Clears the list and adapter data and resets the state flags. Exceptions are ignored, for
        // example when the views were never created.
        super.onDestroy();
        UtilLog.d("var1", this + "onDestroy: ");

        try {
            anchorList.clear();
            if(null != imageDownload){
                imageDownload.release();
            }
            adapter.setNewData(null);

            recyclerView.getRecycledViewPool().clear();
            recyclerView.removeAllViews();

            if(null != specialAnchor)
                specialAnchor.hideHeader();

            visible = false;
            created = false;
            resumePending = false;
            indicator = null;
        }catch (Exception ex){

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so events stop once the view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGuestTip(EventLoginSuc event)
    {
        // Skipped while a refresh is running, when a login arrives for a hidden tab, or when there
        // is no config. Otherwise it scrolls to the top and forces a reload, so non-login events
        // reload hidden tabs too.
        if (event == null)
            return;

        if (refreshLayout.isRefreshing())
            return;

        if(event.isLoggedIn() && !visible)
            return;

        if (tabConfig == null)
            return;

        try {
            if(null != recyclerView) {
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
            }
            refreshIfStale(true);

        }catch (Exception ex){

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        // A hidden fragment is treated as not visible.
        onVisibilityChanged(!hidden);
        UtilLog.d("var1", this + "onHiddenChanged: " + hidden);
    }

    /**
     * 断网连网通知状态改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkState(EventNetState event){
        // Disconnect events are ignored. A reconnect forces a reload only when this tab is visible
        // and has no entries.
        if (!event.isConnected()) {
            return;
        }

        if(visible && anchorList.isEmpty()){
            refreshIfStale(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onPlaybackChanged(true);
        setBannerVisible(false);
        FrescoUtil.pause();

        if(null != specialAnchor)
            specialAnchor.pause();
        // Stamped at pause, so a resume within 60 s keeps the list. Paused at time t, a resume at
        // t + 45 s keeps it, while a resume at t + 90 s reloads through refreshIfStale.
        lastLoadTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the creation check, so it becomes true even when the view does not exist yet.
        visible = true;
        if(!created)
            return;

        onPlaybackChanged(false);

        if(System.currentTimeMillis() - lastLoadTime <= 60000
                && anchorList != null && !anchorList.isEmpty())
        {
            // A pending filter update is consumed once. The whole list is redrawn only if
            // removeFiltered actually removed entries.
            if(AnchorFillter.getInstance().consumePendingUpdate() )
            {
                if(AnchorFillter.getInstance().removeFiltered(anchorList))
                {
                    adapter.notifyDataSetChanged();
                }
            }

            if(null != specialAnchor)
                specialAnchor.resume();
            return;
        }
        refreshIfStale(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Turns off state saving for the direct children of the root view, so their own view state
        // is not saved with the fragment.
        View root = getView();
        if(root instanceof ViewGroup)
        {
            ViewGroup container = (ViewGroup) root;

            for(int i = 0; i < container.getChildCount(); ++i)
            {
                container.getChildAt(i).setSaveFromParentEnabled(false);
            }
        }

        if(dataSource != null )
        {
            // Saves at most getTotalCount entries. With 30 in the list and a total count of 25,
            // the first 25 are stored. Config and lastLoadTime are stored alongside and read back
            // in onCreateView.
            ArrayList<AbsInfo> parcelableObjects = new ArrayList<AbsInfo>(dataSource.getTotalCount());

            for(int i = 0; i < anchorList.size() && i < dataSource.getTotalCount(); ++i)
            {
                parcelableObjects.add(anchorList.get(i));
            }
            outState.putParcelableArrayList("anchor",parcelableObjects);
            outState.putSerializable("config",tabConfig);
            outState.putLong("lasttime",lastLoadTime);
            UtilLog.log("var1",this + "onSaveInstanceState" + tabConfig.getTab_name());
        }
    }

    @Override
    public void setInitialSavedState(Fragment.SavedState state)
    {
        super.setInitialSavedState(state);
        UtilLog.log("var1",this + "setInitialSavedState");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The user-visible hint is routed into the same handler as onHiddenChanged.
        onVisibilityChanged(isVisibleToUser);
        UtilLog.d("var1", this + "setUserVisibleHint: " + isVisibleToUser);
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEventGuestTip(GuestTipsEvent event)
    {
        // A null event returns here only while visible. Otherwise the null reaches getAction
        // inside the try, and the exception is caught.
        if (event == null && visible)
            return;

        // Only "D" tabs react, and only the login action forces a reload.
        if(tabConfig != null && tabConfig.getJumpto().compareToIgnoreCase("D") == 0)
        {
            try
            {
                if (event.getAction() == GuestTipsEvent.ACTION_LOGIN)
                {
                    refreshIfStale(true);
                }
            }
            catch (Exception ex)
            {
            }
        }

    }

    @Override
    public void fragmentVisible()
    {

    }

    /**
     * Does nothing; onPause passes true and onResume passes false.
     */
    public void onPlaybackChanged(boolean isPlaying)
    {

    }

}

/*
 * Home-page fragment that builds its swipeable tabs from a JSON tab config and opens live rooms on
 * request. The config is read from ACache under a key per country and locale, or fetched from the
 * server and cached. setupTabs sorts the config, filters and renames tabs per channel, picks the
 * default page and hands the list to MainViewPagerAdapter. Any failure or an empty list falls back
 * to GameCenterJumpManager.tryJump. Sticky EventOpenAnchor events load anchor details and start
 * LookRoomActivity; events that arrive before the view is ready are held until initData.
 */
package cn.valratia.main.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.EventOpenAnchor;
import cn.valratia.main.homepage.aristocrat.AristocratWrap;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.SearchActivity;
import cn.valratia.zhiboactivity.ZhiboWebActivity;
import cn.valratia.zhiboui.GuestRegisterTipDialog;
import cn.valratia.zhiboutil.GameCenterJumpManager;

import com.talnevia.live.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.lzy.okgo.model.Response;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ILoadAnchorListener;
import com.brirovio.sina.libcommon.zhiboentity.OpAnchorInfo;
import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainFragment extends Fragment implements View.OnClickListener {

    ViewPager viewPager;

    /**
     * Chooses the layout in onCreateView: types 3, 4, 6 and 10 have their own layouts, and all
     * other types use the default one.
     */
    private int channelType;
    private SlidingTabLayout tabLayout;
    private View topView;
    private View rankView;
    private View searchView;
    private MainViewPagerAdapter pagerAdapter;
    private AristocratWrap aristocratWrap;
    private ACache cache;

    private GuestRegisterTipDialog guestTipDialog;

    /**
     * Holds "jumpto=" plus the upper-cased jump target for each page, in page order. selectTab
     * matches against it.
     */
    private List<String> tabKeys;
    private OpAnchorInfo m_aci;
    /**
     * True between initData and onDestroyView. An anchor event that arrives outside that window is
     * kept in pendingAnchor and opened by initData.
     */
    boolean viewReady;
    EventOpenAnchor pendingAnchor;

    private void openAnchorRoom(final EventOpenAnchor ev)
    {
        // Created once and reused for later anchor lookups.
        if(m_aci == null){
            m_aci = new OpAnchorInfo();

        }
        m_aci.loadFullInfo(ev.getAnchorId(), new ILoadAnchorListener() {
            @Override
            public void onData(ZhuboInfo.AnchorInfo anchorInfo) {
                // The callback may arrive after the fragment has detached, or with no data. Both
                // cases are ignored.
                if(getActivity() == null)
                {
                    return;
                }
                if(anchorInfo == null)
                {
                    return;
                }
                LookRoomActivity.start(MainFragment.this.getContext(),MainFragment.this.getActivity().getWindow().getDecorView(),anchorInfo,0);

            }
            @Override
            public void onError(String message) {
                getActivity();
            }
        });
    }
    public static MainFragment newInstance() {

        return new MainFragment();
    }

    /**
     * tabs 缓存key
     * @return
     */
    public static String getTabCacheKey(){
        // Keyed by country and locale so each combination caches its own tab list. For example,
        // country US with tag en-US gives CACHE_TAB_US_en-US.
        return "CACHE_TAB_"+MultiLanguageUtil.getInstance().getUserCountryCode()+"_"+MultiLanguageUtil.getInstance().getLocaleTag();
    }
    /**
     * 加载tabs,优先读取缓存,无缓存时从服务器获取
     */
    private void loadTabs(){
        // A cached tab list is used whenever one is present, so the server is asked only when
        // nothing is cached under the current key.
        String content = cache.getAsString(getTabCacheKey());
        if (!TextUtils.isEmpty(content)) {
            UtilLog.d("MainTab","========cache========="+content);
            setupTabs(content);
        } else {
            final String url = ZhiboContext.URL_DONGTAI_PAGE;
            final IHttpClient.Params params = new IHttpClient.Params();
            params.add("user_id", String.valueOf(AppKernelManager.currentUser.getAiUserId()));
            params.add("token", AppKernelManager.currentUser.getToken());
            params.add("reg_mac", ZhiboContext.getMac1());
            params.add("version", AppUtils.getVersionName(getActivity()));
            params.add("pid", ZhiboContext.PID);
            IHttpClient.create().setUrl(url).addParams(params).setListener(new URLListner<String>() {

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    fallbackToGameCenter();
                }

                @Override
                public String parse(String response) {
                    return response;
                }

                @Override
                public void onData(String data) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        // Only a code of 200 is accepted, and only when its data object has a key
                        // equal to Constant.PID as a string. That key's string value is the tab
                        // config JSON, which is cached and applied. Anything else, including a
                        // parse exception, falls through to fallbackToGameCenter.
                        if (obj.optInt("code") == 200) {
                            JSONObject dataObj = obj.getJSONObject("data");
                            if(dataObj.has("" + Constant.PID)) {
                                String tab = dataObj.getString("" + Constant.PID);
                                cache.put(getTabCacheKey(), tab);
                                setupTabs(dataObj.getString("" + Constant.PID));
                                return;
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    fallbackToGameCenter();
                }
            }).execute2();
        }
    }

    private void initData() {
        tabKeys = new ArrayList<>();
        // AristocratWrap shares this fragment's cache.
        aristocratWrap = new AristocratWrap(getActivity(), cache);
        loadTabs();
        // Set after loadTabs. A sticky anchor event delivered during EventBus registration in
        // onCreateView arrives before this point, so it is waiting in pendingAnchor.
        viewReady = true;
        if(pendingAnchor != null) {
            openAnchorRoom(pendingAnchor);
            pendingAnchor = null;
        }
    }

    private void initViews(View view) {

        // Pads the title bar by the status bar height so content sits below it.
        FitStatusBar.applyStatusBarPadding(view.findViewById(R.id.fly_title), getContext());
        tabLayout = view.findViewById(R.id.slidingTabLayout);
        searchView = view.findViewById(R.id.iv_search_main);
        if (searchView != null) searchView.setOnClickListener(this);
        rankView = view.findViewById(R.id.iv_rank);
        if (rankView != null) rankView.setOnClickListener(this);

        topView = view.findViewById(R.id.rela_top);
        // Channel checks restyle the top bar and tab colors. The checks are independent, so a
        // context matching several gets each style in turn.
        if(ChannelUtil.isPink(getContext())) {
            topView.setBackgroundColor(Color.WHITE);
            tabLayout.setTextSelectColor(Color.parseColor("#9C50EB"));
            tabLayout.setTextUnselectColor(Color.parseColor("#ABABAB"));
        }
        if(ChannelUtil.isChao(getContext())){
            topView.setBackgroundColor(Color.WHITE);
        }

        if (ChannelUtil.isBrivaTo(getContext())) {
            topView.setBackgroundColor(Color.WHITE);
            // Fixes the top bar height at 55dp for this channel.
            topView.getLayoutParams().height = ZhiboUIUtils.dp2px(getContext(), 55);
            tabLayout.setTextSelectColor(Color.BLACK);
            tabLayout.setTextUnselectColor(0x59000000);
            tabLayout.setIndicatorColor(Color.BLACK);
            tabLayout.setIndicatorHeight(2);
            tabLayout.setIndicatorWidth(15);
            // The served SlidingTabLayout has no selected-tab icon (tab_star), which its fork drew.
            tabLayout.setPadding(10, tabLayout.getPaddingTop(), tabLayout.getPaddingRight(), tabLayout.getPaddingBottom());
            ((ImageView) rankView).setImageResource(R.mipmap.icon_rank_gray);
            ((ImageView) searchView).setImageResource(R.mipmap.icon_search_gray);
        }
    }

    private void fallbackToGameCenter() {
        GameCenterJumpManager.getInstance().tryJump();
    }

    public void selectTab(String tab) {
        try {
            // Matches case-insensitively against tabKeys, so a caller passes the same form, for
            // example jumpto=a for a page whose key is jumpto=A. No match leaves the current tab
            // unchanged.
            for (int i = 0; i < tabKeys.size(); i++) {
                if (tab.compareToIgnoreCase(tabKeys.get(i)) == 0) {
                    tabLayout.setCurrentTab(i);
                    break;
                }
            }
        }catch (Exception ex){}
    }

    public void setupTabs(String configStr) {
        try {
            tabKeys.clear();
            // Page 1 is selected unless a config marks itself as the default.
            int defaultTabIndex = 1;
            UtilLog.d("mainfragment",configStr);
            List<PageTabEntityConfig> configList = GsonTools.fromJsonArray(configStr, PageTabEntityConfig.class);
            // Sorts by ascending order_id, so order 1 comes before order 3 whatever order the
            // server sent.
            Collections.sort(configList, new Comparator<PageTabEntityConfig>() {
                @Override
                public int compare(PageTabEntityConfig t0, PageTabEntityConfig t1) {
                    return t0.getOrder_id() - t1.getOrder_id();
                }
            });
            if(configList.size() > 0) {
                // tryJump is called here too, even when tabs are built.
                GameCenterJumpManager.getInstance().tryJump();
                // Read once before the loop. It defaults to true when never stored.
                boolean canShow2 = SharedPreferencedUtils.getBoolean(getContext(), "permision_ad_can_show", true);
                for (int i = 0; i < configList.size(); i++) {
                    PageTabEntityConfig cfg = configList.get(i);
                    // For this channel and channel ID suffix, tabs containing 语聊 are renamed 语音,
                    // and otherwise only tabs containing 关注 or 热门 are kept.
                    if(ChannelUtil.isBrivaTo(getActivity()) && ChannelUtil.getChannelId(getActivity()).endsWith("21016")) {
                        if (cfg.getTab_name().contains("语聊")) {
                            cfg.setTab_name("语音");
                        } else if (!cfg.getTab_name().contains("关注")
                                && !cfg.getTab_name().contains("热门")) {
                            configList.remove(cfg);
                            // After a removal the next config shifts into index i, so i is stepped
                            // back to re-examine it. Removing B from [A, B, C] at i = 1 sets i to
                            // 0, the loop moves to 1, and C is checked.
                            i--;
                            continue;
                        }
                    }
                    // For this channel and suffix, tabs containing 语聊 or 语音 are dropped.
                    if (ChannelUtil.isFeng(getActivity()) && ChannelUtil.getChannelId(getActivity()).endsWith("25016")) {
                        if (cfg.getTab_name().contains("语聊") || cfg.getTab_name().contains("语音")) {
                            configList.remove(cfg);
                            i--;
                            continue;
                        }
                    }
                    //permision_ad_can_show为true时，将[热门]改为[推荐]
                    if (canShow2) {
                        if (cfg.getTab_name().contains("热门")) {
                            cfg.setTab_name("推荐");
                        }
                    }
                    String dataType = cfg.getJumpto().toUpperCase();
                    // Every page gets its tabKeys entry, so tabKeys indices used by selectTab match
                    // page positions; a skipped "A" tab only cannot become the default tab.
                    tabKeys.add("jumpto=" + dataType);
                    // When the default switch is on, an A-type tab is never made the default page.
                    if (dataType.equals("A") && UtilSwitch.getInstance().isDefaultSwitch()) {
                        continue;
                    }
                    if (cfg.getDefaultX().equals("1")) {
                        // i is a position in the already filtered list, so it matches the
                        // adapter's page index. If several configs are marked default, the last
                        // one wins.
                        defaultTabIndex = i;
                    }
                }
                // The adapter takes the filtered, sorted list itself, so pages, titles and tabKeys
                // share one order.
                pagerAdapter = new MainViewPagerAdapter(getChildFragmentManager(), configList);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setViewPager(viewPager);
                tabLayout.setCurrentTab(defaultTabIndex);
            }
            else
            {
                // An empty config is treated as a failure so the catch below takes the game-center
                // fallback.
                Exception ex = new Exception("tab can be emtpy");
                throw ex;
            }
        }
        catch (Exception ev)
        {
            ev.printStackTrace();
            fallbackToGameCenter();
        }
    }

    @Override
    public void onClick(View v) {

        // Guests get the register tip instead of either destination. The dialog is created once
        // and reused.
        if(SignInOut.getInstance().isGuestUser())
        {
            if(guestTipDialog == null){
                guestTipDialog = GuestRegisterTipDialog.newInstance(getActivity());
            }
            guestTipDialog.setTitleText(getString(R.string.guest_title1));
            guestTipDialog.setContent(getString(R.string.guest_content_tip4));
            guestTipDialog.setShowSecondary(false);
            guestTipDialog.showTip(getActivity().getFragmentManager(),"GUESTREGISTERTIP.DIALOG");
            return;
        }
        switch (v.getId()) {
            case R.id.iv_search_main:
                Intent intent_ = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent_);
                break;
            // The charts and rank buttons both open the web page at ZhiboContext.CHARTS_OUT with
            // the PID as a query parameter.
            case R.id.iv_charts_out:
            case R.id.iv_rank:
                Intent intent = new Intent(getActivity(), ZhiboWebActivity.class);
                intent.putExtra("href", ZhiboContext.CHARTS_OUT + "?pid=" + ZhiboContext.PID);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View viewDate = null;
        channelType = ChannelUtil.getChannelType(getContext());
        // Registers before the view exists; viewReady and pendingAnchor cover an early sticky
        // event.
        EventBus.getDefault().register(this);
        switch (channelType) {
            case 3: {
                viewDate = inflater.inflate(R.layout.zhibo_fragment_wuta, null);
            }break;
            case 4: {
                viewDate = inflater.inflate(R.layout.zhibo_fragment_chao, null);
            }break;
            case 6: {
                viewDate = inflater.inflate(R.layout.zhibo_fragment_spring, null);
            }break;
            case 10: {
                viewDate = inflater.inflate(R.layout.zhibo_fragment_yetu, null);
            }break;
            default: {
                viewDate = inflater.inflate(R.layout.zhibo_fragment, null);
            }break;
        }
        // viewPager and cache are set before initViews and initData, because setupTabs needs
        // viewPager and loadTabs reads cache.
        viewPager = viewDate.findViewById(R.id.vp);
        cache = ACache.get(getActivity());
        initViews(viewDate);
        initData();
        return viewDate;
    }

    @Override
    public void onDestroyView() {
        // Clearing viewReady and unsubscribing stops anchor events from opening a room for a
        // torn-down view.
        viewReady = false;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // Becoming visible reloads the current user's aristocrat info.
            aristocratWrap.loadUserInfo(AppKernelManager.currentUser.getAiUserId());
        }
        try {
            // Forwards the hidden state to each child fragment. Errors while doing so are ignored.
            List<Fragment> fragmentList = getChildFragmentManager().getFragments();
            for(Fragment fragment : fragmentList) {
                fragment.onHiddenChanged(hidden);
            }
        } catch(Exception ex) {}
    }

    @Override
    public void onPause() {
        super.onPause();

    }
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onReciveAnchor(EventOpenAnchor ev)
    {
        // The sticky event is removed on receipt so it is handled once and not delivered again to
        // a later registration.
        EventBus.getDefault().removeStickyEvent(ev);
        if(viewReady)
        {
            this.openAnchorRoom(ev);
        }
        else
        {
            pendingAnchor = ev;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // User info reloads on every resume. The tab list is rebuilt only when
        // MyApplication.isRefreshHome is set, and the flag is cleared first so the rebuild runs
        // once.
        aristocratWrap.loadUserInfo(AppKernelManager.currentUser.getAiUserId());
        if(MyApplication.isRefreshHome){
            MyApplication.isRefreshHome = false;
            loadTabs();
        }
    }
}

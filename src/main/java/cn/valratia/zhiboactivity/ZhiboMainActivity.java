/*
 * Hosts the app's main screen: a live-list tab and a personal tab shown as fragments in one
 * container, plus a title/status bar area and a search button. onCreate first closes other tracked
 * activities, then starts a gift-list fetch, builds the views, starts a one-shot location request,
 * loads local user info and level, and shows tab 1. Fragments are found by tag on every switch,
 * and both are hidden before one is shown, so only one is visible at a time. Back press sends the
 * task to the background and sets exitFlag, which makes the next onResume return to tab 1.
 */
package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.ActivityManagerEx;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import cn.valratia.activity.custom.MyApplication;
import cn.valratia.manager.AppKernelManager;
import cn.valratia.util.Settings;
import cn.valratia.zhibo.LogicCenter;
import cn.valratia.zhiboentity.UserLevelInfo;
import cn.valratia.zhiboentity.UserSet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import cn.valratia.zhibofragment.ZhiboFragment;
import cn.valratia.zhibofragment.ZhiboMeFragment;
import cn.valratia.zhiboui.ZhiboGiftDialog;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.BaiduLocationUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;

import com.baidu.location.BDLocation;
import com.talnevia.live.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZhiboMainActivity extends FragmentActivityEx implements View.OnClickListener, BaiduLocationUtils.IMyBdLocationListener {

    private ZhiboFragment contentFragment;
    private ZhiboMeFragment meFragment;
    private LinearLayout statusBarLayout;
    private FrameLayout contentLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout zhiboTab, zhiboLeftTab, zhiboMeTab;
    private ImageView statusBarImage;
    private ImageView searchButton;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private LinearLayout.LayoutParams statusBarParams;
    Intent intent;
    private TextView guanzhuTitle, zhuboTitle;
    private int statusBarHeight;
    private BaiduLocationUtils locationUtils;
    private long lastTabClickTime = 0;
    private boolean exitFlag;
    private Activity activity;
    private View tabCursor;
    private ACache cache;

    /**
     * Reads the system status_bar_height dimen id by reflection on an internal resource class and
     * converts it to pixels. Any failure is printed and yields -1.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    private void initLocation(Context context) {

        // Uses the application context, so the location helper does not hold this activity.
        locationUtils = BaiduLocationUtils.getInstance(context.getApplicationContext());
        locationUtils.setListener((BaiduLocationUtils.IMyBdLocationListener) this);
        locationUtils.start();
    }

    private void checkGiftTime() {
        // The value stored by loadGifts on success is a millisecond timestamp. An empty or missing
        // entry is treated as 0, and a non-numeric entry would make parseLong throw.
        String giftCacheTime = cache.getAsString("GET_GIFT_TIME");
        if (TextUtils.isEmpty(giftCacheTime)) {
            giftCacheTime = "0";
        }

        long giftCacheTimel = Long.parseLong(giftCacheTime);
        if ((System.currentTimeMillis() - giftCacheTimel) < 2 * 60 * 60 * 1000) {
        }

        // Reached whatever the elapsed time, so every onCreate requests the gift list.
        loadGifts();
    }

    private void initViews() {
        // 获取顶部状态栏View
        statusBarLayout = (LinearLayout) findViewById(R.id.linear_sta);
        statusBarImage = (ImageView) findViewById(R.id.iv_status_bar);
        // Reads statusBarHeight and activity, so onCreate must assign both before calling
        // initViews.
        setStatusBarVisible(true);

        // 获取FrameLayout
        contentLayout = (FrameLayout) findViewById(R.id.fl_zhibo_content);

        // 获取tab和搜索按钮
        zhiboTab = (RelativeLayout) findViewById(R.id.iv_zhibo);
        zhiboLeftTab = (RelativeLayout) findViewById(R.id.iv_zhibo_l);
        zhiboMeTab = (RelativeLayout) findViewById(R.id.iv_zhibo_me);
        searchButton = (ImageView) findViewById(R.id.iv_search_main);
        zhiboLeftTab.setSelected(true);// 默认选中直播
        // 直播下的2个标签
        zhuboTitle = (TextView) findViewById(R.id.tv_zhubo_title);
        guanzhuTitle = (TextView) findViewById(R.id.tv_guanzhu_title);
        // 顶部标题栏
        titleLayout = (RelativeLayout) findViewById(R.id.rela_title);

        // 设置监听器
        zhiboTab.setOnClickListener(this);
        zhiboLeftTab.setOnClickListener(this);
        zhiboMeTab.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // Cursor view exposed through getTabCursor for fragments to position.
        tabCursor = findViewById(R.id.tab_cursor);
    }

    public void switchTab(int index) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Looking fragments up by tag, rather than trusting the fields, reuses instances the
        // FragmentManager restored after recreation and avoids adding duplicates under the same
        // tag.
        contentFragment = (ZhiboFragment) fragmentManager.findFragmentByTag("TAG1");
        meFragment = (ZhiboMeFragment) fragmentManager.findFragmentByTag("TAG2");
        // Both fragments are hidden first so that exactly the chosen one is shown after commit.
        hideFragments(ft);
        switch (index) {
            case 1:
                if (contentFragment != null) {
                    ft.show(contentFragment);
                } else {
                    contentFragment = ZhiboFragment.newInstance();
                    // First visit creates the fragment and adds it under its tag; later visits
                    // only show it.
                    ft.add(R.id.fl_zhibo_content, contentFragment, "TAG1");
                }
                currentFragment = contentFragment;
                ft.commit();
                titleLayout.setVisibility(View.VISIBLE);
                statusBarLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (meFragment != null) {
                    ft.show(meFragment);
                } else {
                    meFragment = new ZhiboMeFragment();
                    ft.add(R.id.fl_zhibo_content, meFragment, "TAG2");
                }
                currentFragment = meFragment;
                ft.commit();
                titleLayout.setVisibility(View.GONE);
                // The status bar layout is hidden on the Me tab; switching back to tab 1 makes it
                // visible again.
                statusBarLayout.setVisibility(View.GONE);
                break;
            // Any index other than 1 or 2 leaves the transaction uncommitted, so nothing changes.
            default:
                break;
        }

    }

    public void hideFragments(FragmentTransaction ft) {
        if (contentFragment != null) {
            ft.hide(contentFragment);
        }
        if (meFragment != null) {
            ft.hide(meFragment);
        }
    }

    @Override
    public void locationResult(BDLocation bdLocation) {
        // A null result leaves the listener running. Any non-null result stops it below, success
        // or failure.
        if (bdLocation != null) {
            Log.d("dingwei", "bdLocation = " + bdLocation.toString());
            if (AppKernelManager.localUserInfo != null) {
                // A fixed fallback city is written first and replaced only by a network-based fix.
                AppKernelManager.localUserInfo.setMacCity("难道在火星？");
            }
            // Only a network location counts as success; any other type, including the separately
            // logged code 62, keeps the fallback city.
            if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                locationUtils.setLocationSuccess(true);
                String locaAddtess = bdLocation.getCity();
                UtilLog.logInfo("dingwei", "locaAddtess = " + locaAddtess);
                if (AppKernelManager.localUserInfo != null) {
                    AppKernelManager.localUserInfo.setMacCity(locaAddtess);
                }
            } else if (bdLocation.getLocType() == 62) {
                UtilLog.logInfo("dingwei", "定位失败,请检查网络");
            } else {
                UtilLog.logInfo("dingwei", "定位失败");
            }

            locationUtils.stop();
        }
    }

    public void setStatusBarVisible(boolean isVisible) {
        if (isVisible) {
            // From KitKat on, the image fills the status-bar strip and the bar layout is status
            // height plus 44 dp. For example, 75 px + 132 px = 207 px at 3x density. Older
            // versions hide the image and use 44 dp alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                statusBarParams = (LinearLayout.LayoutParams) statusBarImage.getLayoutParams();
                if (statusBarParams == null) {
                    // If getStatusBarHeight returned -1, that height equals MATCH_PARENT in layout
                    // params.
                    statusBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
                }
                statusBarParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                statusBarParams.height = statusBarHeight;
                statusBarImage.setVisibility(View.VISIBLE);
                statusBarImage.setLayoutParams(statusBarParams);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBarLayout
                        .getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            statusBarHeight + ZhiboUIUtils.dpToPx(activity, 44));
                }
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = statusBarHeight + ZhiboUIUtils.dpToPx(activity, 44);
                statusBarLayout.setLayoutParams(layoutParams);
                statusBarLayout.setVisibility(View.VISIBLE);
            } else {
                statusBarImage.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBarLayout
                        .getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            ZhiboUIUtils.dpToPx(activity, 44));
                }
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = ZhiboUIUtils.dpToPx(activity, 44);
                statusBarLayout.setLayoutParams(layoutParams);
                statusBarLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Hiding only removes the image; the surrounding bar keeps its size and visibility.
            statusBarImage.setVisibility(View.GONE);
        }
    }

    public View getTabCursor() {
        return tabCursor;
    }

    @Override
    public void updateLocation() {

    }

    public void loadGifts() {
        HttpUtils httpUtils = new HttpUtils();
        // The current time in seconds is appended as a bare query term, so each request URL
        // differs.
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://live.app.example/list/props/gift_list?ver=2.0&" + System.currentTimeMillis() / 1000, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.logInfo("livegifts", "error=" + error + "-->msg=" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.logInfo("livegifts", "礼物直播=" + arg0.result);
                ArrayList<List<ZhiboGift>> giftList = new ArrayList<List<ZhiboGift>>();
                boolean isSusces = ZhiboGiftDialog.parseGiftList(ZhiboMainActivity.this, arg0.result, giftList);
                // Nothing is cached or preloaded when parsing fails, leaving any earlier cached
                // list in place.
                if (isSusces) {
                    // 缓存
                    String fString = cache.getAsString("GIFTCACHE");
                    if (!TextUtils.isEmpty(fString)) {
                        // Cached gift files are cleared only when an earlier list exists and
                        // differs from the new response. Only plain files directly in the
                        // directory are deleted; subdirectories stay.
                        if (!fString.equals(arg0.result)) {
                            File mfile = new File(Settings.giftCacheDir);
                            if (mfile.isDirectory()) {
                                File files[] = mfile.listFiles();
                                for (File file : files) {
                                    if (file.isFile()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    }
                    cache.put("GIFTCACHE", arg0.result);

                    long currentTime = System.currentTimeMillis();
                    // Stored as a millisecond string, the format checkGiftTime parses.
                    cache.put("GET_GIFT_TIME", "" + currentTime);
                    ZhiboGiftDialog.preloadGifts(giftList);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The activity is not finished; exitFlag tells onResume to reset to the live tab when the
        // user returns.
        moveTaskToBack(false);
        exitFlag = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_main:
                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_zhibo_l:
                // Every tap switches to tab 1 first, so the scroll-to-top path below always runs
                // with contentFragment set.
                switchTab(1);
                zhiboLeftTab.setSelected(true);
                zhiboMeTab.setSelected(false);
                // A tap more than 1000 ms after the last recorded tap only records the time and
                // returns. A tap within 1000 ms, e.g. at 5600 after one at 5000, falls through and
                // scrolls. The time is not updated on that path, so a third tap at 6200 counts as
                // a first tap again.
                if ((System.currentTimeMillis() - lastTabClickTime) > 1000) {
                    lastTabClickTime = System.currentTimeMillis();
                    switchTab(1);
                    zhiboLeftTab.setSelected(true);
                    zhiboMeTab.setSelected(false);
                    return;
                }
                // 连续点击时列表回到顶部
                if (contentFragment.getCurrentPage() == 0) {
                    contentFragment.getContentFragment().getRecyclerView().scrollToPosition(0);
                } else if (contentFragment.getCurrentPage() == 1) {
                    contentFragment.getGuanzhuFragment().getRecyclerView().scrollToPosition(0);
                } else if (contentFragment.getCurrentPage() == 2) {
                    contentFragment.getNewFragment().getRecyclerView().scrollToPosition(0);
                }

                break;
            case R.id.iv_zhibo:
                ZhiboUIUtils.showToast(this, this.getString(R.string.working));
                break;
            case R.id.iv_zhibo_me:
                switchTab(2);
                zhiboLeftTab.setSelected(false);
                zhiboMeTab.setSelected(true);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Closes other tracked activities before this one initialises, so this becomes the sole
        // main screen.
        ActivityManagerEx.finishActivities();
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImmerseStatusBar.setStatusBarColor(this, R.color.transparent);
        activity = this;
        cache = ACache.get(activity);
        // Needs cache from the line above; the request is sent before the layout exists.
        checkGiftTime();
        setContentView(R.layout.zhibo_main_activity);
        initLocation(this);
        fragmentManager = getSupportFragmentManager();
        // Must precede initViews, which sizes the status bar from this value.
        statusBarHeight = getStatusBarHeight(activity);
        UtilLog.logInfo("ZhiboMainActivity", "状态栏高度=" + statusBarHeight);
        initViews();

        // An uninitialised image loader is taken as a sign that the app's global state must be
        // restored before use.
        if (!ImageLoader.getInstance().isInited()) {
            MyApplication.application.reStoreGloble();
        }
        LogicCenter.init();
        // Tries to load a stored user when none is in memory; level and account loading then run
        // only if that produced one.
        if (AppKernelManager.localUserInfo == null) {
            LogicCenter.getInstance().loadLoalUserInfo();
        }
        if (AppKernelManager.localUserInfo != null) {
            UserSet.instatnce().loadAcount(this);
            UserSet.instatnce().loadUserLevel(this, AppKernelManager.localUserInfo.getAiUserId(), new UserSet.IUserLevellisnter() {
                @Override
                public void onSuc(UserLevelInfo userLLevelInfo) {
                    AppKernelManager.localUserInfo.setUserLevelInfo(userLLevelInfo);
                }

            }, false);
        }
        // Shows the live tab only after initViews has set titleLayout and statusBarLayout, which
        // switchTab touches.
        switchTab(1);
        BitmapUtil.setCacheDir(Settings.userHeadCacheDir);

        // 更新dialog
        MyApplication.application.ifUpdate(this);
        // Shows the update dialog one second later, skipped if the activity is already finishing
        // by then.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing()) {
                    MyApplication.application.showUpdateDialog(activity);
                }

            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops cached images from memory whenever this screen leaves the foreground.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the live tab the title bar is re-shown; on the personal tab it stays hidden.
        if (currentFragment == contentFragment) {
            titleLayout.setVisibility(View.VISIBLE);

        }
        // Set only by onBackPressed. Returning from the background therefore always lands on the
        // live tab with its tab selected, and the flag is cleared.
        if (exitFlag) {
            switchTab(1);
            zhiboLeftTab.setSelected(true);
            zhiboMeTab.setSelected(false);
            if (exitFlag) {
                exitFlag = false;
            }
        }

    }

}

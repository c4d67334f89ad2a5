/*
 * Owns one shared WebView that runs the game site, and the state around it. createWebView builds
 * the view once with GameLoader as its client; attach puts it into an activity's container, detach
 * removes it, and release tears it down. Starting a game waits for the page: selectGame stores the
 * id, and onPageLoaded starts it once EventPageLoad reports the site index. gameRunning keeps
 * start_game and stop_game calls paired. The game list comes from a request whose listener is this
 * class, and its raw JSON is kept in ACache for the next start.
 */
package cn.valratia.sgame;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.info.GameBeans;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.info.Constant;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SGameLogicWrap extends URLListner<GameBeans> {
    String siteUrl = DomainCheck.onBaseHost("https://gamesite" + DomainCheck.domainSuffix +"/");
    public static final String EXCHANGE_HISTORY_URL = DomainCheck.onBaseHost("http://live" + DomainCheck.domainSuffix +"/games/exchange/history.html?");
    /**
     * Field initialisers run before this body, so gameLoader already exists when getHotUpdate
     * reads its cache directory. cache is assigned afterwards.
     */
    private SGameLogicWrap() {
        getHotUpdate();
        cache = ACache.get(MyApplication.application);
    }

    static SGameLogicWrap instance;
    /**
     * Lazily created under the class lock on first use; every caller then shares the same WebView
     * and game state.
     */
    public static SGameLogicWrap getInstance() {
        if(instance == null) {
            synchronized (SGameLogicWrap.class) {
                if (instance == null) {
                    instance = new SGameLogicWrap();
                }
            }
        }
        return instance;
    }

    /**
     * Initialisers run in declaration order, so siteUrl is already set when getSiteUrl is called
     * here; declaring this above siteUrl would pass a null base URL.
     */
    GameLoader gameLoader = new GameLoader(MyApplication.application, getSiteUrl());
    private Loading loading;

    public String getSiteUrl() {
        return DomainCheck.toHttps(siteUrl);
    }

    private GameBeans gameBeans;
    private final ACache cache;

    /**
     * Falls back to the JSON cached by an earlier parse. parse never returns null, so after one
     * call the field is set and the cache is not read again.
     */
    public GameBeans getGameBeans() {
        if(gameBeans == null) {
            String cacheData = cache.getAsString("sgame_info_cahce");
            gameBeans = parse(cacheData);
        }
        return gameBeans;
    }

    /**
     * 请求游戏列表，存入缓存
     */
    public void requestGameList() {
        String url = String.format(DomainCheck.onBaseHost("https://api" + DomainCheck.domainSuffix) + "/news/game/list.html?country_code=%s&user_id=%s&reg_mac=%s&token=%s",
                MultiLanguageUtil.getInstance().getSystemCountry(),
                AppKernelManager.currentUser.getAiUserId(), ZhiboContext.getMac1(), AppKernelManager.currentUser.getToken());
        IHttpClient iHttpClient = IHttpClient.create();
        iHttpClient.setUrl(url);
        // This object is the listener: the response text goes through parse, then onData.
        iHttpClient.setListener(this).execute2();
    }

    /**
     * EXCHANGE_HISTORY_URL ends in "?", so the first parameter is appended without "&". Values are
     * appended as they are, without URL encoding.
     */
    public String getExchangeHistoryUrl() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(EXCHANGE_HISTORY_URL);
        stringBuffer.append("user_id=").append(AppKernelManager.currentUser.getAiUserId());
        stringBuffer.append("&reg_mac=").append(ZhiboContext.getMac1());
        stringBuffer.append("&token=").append(AppKernelManager.currentUser.getToken());
        stringBuffer.append("&pid=").append(ZhiboContext.PID);
        stringBuffer.append("&country_code=").append(MultiLanguageUtil.getInstance().getSystemCountry());
        stringBuffer.append("&language_code=").append(MultiLanguageUtil.getInstance().getFullLanguageTag());
        return DomainCheck.toHttps(stringBuffer.toString());
    }

    private HotUpdate hotUpdate;
    public HotUpdate getHotUpdate() {
        if(hotUpdate == null) {
            hotUpdate = new HotUpdate();
            hotUpdate.start(gameLoader.getCacheDir());
        }
        return hotUpdate;
    }

    /**
     * Returns early when a view exists, so one WebView is reused across attaches. It is built on
     * the application context so it can outlive any single activity. The EventBus registration
     * made here is undone in detachWebView.
     */
    public void createWebView() {
        if(webView != null) {
            return;
        }
        webView = new WebView(MyApplication.application);
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebViewClient(gameLoader);
        webView.loadUrl(getSiteUrl() + "/index.html");
        webView.addJavascriptInterface(new JSSgameInvoker(), "sgame_inside");
        // 追踪游戏加载时间
        gameLoader.setStartTime(System.currentTimeMillis());
        EventBus.getDefault().register(this);
    }

    /**
     * pageLoaded is cleared so that a later selectGame waits for a fresh EventPageLoad.
     * Unregistering happens only while a view exists, matching the registration in createWebView.
     */
    private void detachWebView() {
        if(webView != null) {
            webView.setWebViewClient(null);
            pageLoaded = false;
            resetSelection();
            if(gameLoader != null) {
                gameLoader.reset();
            }
            EventBus.getDefault().unregister(this);
        }
    }

    private WebView webView;
    private RelativeLayout container;

    /**
     * Does nothing unless the inside-game switch is on. If the view is already in another
     * container, any running game is stopped and the view removed first. Inserting at index 0
     * places it beneath the container's other children, such as the loading overlay.
     */
    public void attach(Activity activity, RelativeLayout container) {
        if(!UtilSwitch.getInstance().isInsideSg()) {
            return;
        }
        createWebView();
        if(this.container != null) {
            resetSelection();
            detach();
        }
        this.container = container;
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        this.container.addView(webView, 0, layoutParams);
        loading = new Loading((FrameLayout) this.container.findViewById(R.id.fl_loading));
        gameLoader.setActivity(activity);
    }

    /**
     * resetSelection also stops a running game. The overlay is hidden before it is dropped.
     */
    public void detach() {
        if(container != null) {
            container.removeView(webView);
            container = null;
            resetSelection();
            loading.hide();
            loading = null;
        }
    }

    public void setLoadingVisible(boolean visible) {
        if(loading != null) {
            if(visible) {
                loading.show();
            } else  {
                loading.hide();
            }
        }
    }

    public void callJs(String func, String arg) {
        callJsFunction(func, arg, null);
    }

    /**
     * One argument becomes func("x"). With arg1, arg is inserted unquoted and arg1 quoted, e.g.
     * start_game( 0 ,"5"). An empty or null arg yields func() even when arg1 is given, because
     * that check runs last: callJs("application_enter_background", "") runs
     * application_enter_background().
     */
    public void callJsFunction(final String func, final String arg, final String arg1) {
        if(webView == null) {
            return;
        }
        // quoted arguments are escaped as JS string literals
        String format = "javascript:" + func + "(" + JSONObject.quote(arg) + ")";
        if(arg1 != null) {
            format = "javascript:" + func + "( " + arg + " ," + JSONObject.quote(arg1) + ")";
        }
        if(TextUtils.isEmpty(arg)) {
            format = "javascript:" + func + "()";
        }

        UtilLog.log("game", "call func:  " + func);
        webView.evaluateJavascript(format, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    public boolean isGameRunning() {
        return gameRunning;
    }

    boolean gameRunning;

    private String userInfoJson;

    /**
     * The raw text is cached only after the array parses, so a bad reply does not overwrite a good
     * cached list. A new GameBeans is returned even on failure.
     */
    @Override
    public GameBeans parse(String data) {
        GameBeans gameBeans = new GameBeans();
        try {
            gameBeans.setLst(GsonTools.fromJsonArray(data, GameBeans.GameBean.class));
            cache.put("sgame_info_cahce", data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gameBeans;
    }

    /**
     * A null result leaves the previous list in place.
     */
    @Override
    public void onData(GameBeans gameBeans) {
        if (gameBeans != null) {
            this.gameBeans = gameBeans;
        }
    }

    private boolean pageLoaded;

    /**
     * compareTo == 0 is exact string equality, so only the site's own index page marks the game
     * page as ready. A game selected before it loaded starts here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageLoaded(EventPageLoad eventPageLoad) {
        if (eventPageLoad.getUrl().compareTo(getSiteUrl() + "/index.html") == 0) {
            pageLoaded = true;
            if(selectedGameId != 0) {
                selectGame(selectedGameId);
            }
        }
    }

    public void onAppBackground() {
        callJs("application_enter_background", "");
    }

    public void onAppForeground() {
        callJs("application_enter_foreground", "");
    }

    /**
     * detachWebView runs first, while the view still exists, so EventBus is unregistered. Nulling
     * webView lets the next createWebView build a new one. The second resetSelection in detach
     * sends no extra stop_game because gameRunning is already false.
     */
    public void release() {
        detachWebView();
        detach();
        webView = null;
    }

    private int selectedGameId;

    public int getSelectedGameId() {
        return selectedGameId;
    }

    /**
     * The password goes out as a lower-case MD5 hex string, and an empty or null password is
     * hashed as "". The "token" field carries showId. If a JSONException occurs, userInfoJson
     * stays "" and callJs sends update_user_info() with no argument.
     */
    public void updateUserInfo(long anchorUserId, int roomId, String nickName, int roomState, String showId, long aid) {
        JSONObject json = new JSONObject();
        userInfoJson = "";
        String password = AppKernelManager.currentUser.getPassword();
        String md5Password = !TextUtils.isEmpty(password) ? MD5.md5OfBytes(password.getBytes()).toLowerCase() : MD5.md5OfBytes("".getBytes()).toLowerCase();
        try {
            json.put("user_id", anchorUserId);
            json.put("room_id", roomId);

            UserLevelInfo userLevelInfo = AppKernelManager.currentUser.getUserLevelInfo();
            if (userLevelInfo != null) {
                json.put("ubaseLevel", userLevelInfo.consumebase);
                json.put("ulevel", userLevelInfo.consumelevle);
            }

            json.put("uname", AppKernelManager.currentUser.getApszNickName());
            json.put("photo", AppKernelManager.currentUser.getAusPhotoNumber());
            json.put("user_type", roomState);
            json.put("token", showId);
            json.put("pwd", md5Password);
            json.put("anchorid", aid);
            json.put("pid", Constant.PID);
            json.put("guest", SignInOut.getInstance().isGuestUser() ? "1" : "0");
            json.put("language", MultiLanguageUtil.getInstance().getFullLanguageTag());
            json.put("versionName", AppUtils.getVersionName(MyApplication.application));
            json.put("versionCode", AppUtils.getVersionCode(MyApplication.application));
            userInfoJson = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJs("update_user_info", userInfoJson);
    }

    /**
     * Selection is remembered even before the page loads; 0 means nothing is selected.
     */
    public void selectGame(int gameId) {
        this.selectedGameId = gameId;
        if(pageLoaded) {
            startGame(gameId);
        }
    }

    /**
     * First argument "0" marks a fresh start, while switchGame passes "1". gameRunning is set
     * before the call, so repeated starts are ignored until stopGame runs.
     */
    public void startGame(int gameId) {
        if(gameRunning) {
            return;
        }
        gameRunning = true;
        callJsFunction("start_game", "0", "" + gameId);
    }

    /**
     * The current game is stopped using the old id before the id is cleared to 0. The select flag
     * of every listed game is reset.
     */
    public void resetSelection() {
        stopGame(selectedGameId);
        if(gameBeans != null) {
            for(GameBeans.GameBean game : gameBeans.getLst()) {
                game.setSelect(false);
            }
        }
        selectedGameId = 0;
    }

    /**
     * Sends stop_game only while running, with the id as a quoted string; e.g. id 5 gives
     * stop_game("5").
     */
    public void stopGame(int gameId) {
        if(!gameRunning) return;
        gameRunning = false;
        callJs("stop_game", gameId + "");
    }

    /**
     * Only switches while a game is running, and leaves both selectedGameId and gameRunning
     * unchanged.
     */
    public void switchGame(int gameId) {
        if(!gameRunning) return;
        callJsFunction("start_game", "1", gameId + "");
    }
}

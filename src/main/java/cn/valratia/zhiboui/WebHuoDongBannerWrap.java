/*
 * Shows a tappable, auto-rotating image banner for web activities inside a live room, placed and
 * sized from server data. Every piece of state is static, so there is one banner at a time:
 * setContainer stores the activity and container, requestBanner clears the old banner and fetches
 * the list, and HuoDongListener merges the parsed result into bannerInfo before calling
 * showBanner. showBanner builds the carousel, places it from screen fractions, moves it above the
 * connect-mic area when a mic link is live, and opens each entry's page in a RoomHuoDongDialog
 * when it is tapped.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.PlayRoomActivity;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.immersionbar.ImmersionBar;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.PayLevelLimitUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.UtilWindow;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.zhiboentity.WebHuoDongBannerInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WebHuoDongBannerWrap {


    /**
     * Held weakly so the static fields do not keep a finished activity or its views alive; every
     * use reads get() again.
     */
    private static WeakReference<ViewGroup> containerRef;
    private static WeakReference<Activity> activityRef;
    private static String lastRequest;
    private static String bannerRequest;
    private static List<String> imageUrls;
    private static WebHuoDongBannerInfo bannerInfo;

    /**
     * Ready flags for the prepend (append=true) and append (append=false) listeners; merged data
     * is shown only when both are set.
     */
    private static boolean topReady = true;
    private static boolean bottomReady = true;
    private static WeakReference<Banner> bannerRef;
    private static boolean gameBanner = false;

    /**
     * Must run before requestBanner or showBanner, which call activityRef.get() without checking
     * for null.
     */
    public static void setContainer(Activity activity, ViewGroup requestContainer) {
        containerRef = new WeakReference<>(requestContainer);
        activityRef = new WeakReference<>(activity);
    }

    public static void requestBanner(String roomId) {

        reset();

        imageUrls = new ArrayList<>();

        String packageName = ZhiboContext.packageName.replace(".","_");

        // The ternary binds before the concatenation, so the game URL is used as it is and only
        // the normal URL gets the package name (dots turned to underscores) and the end suffix.
        String url = gameBanner?ZhiboContext.URL_HODONG_WEB_BANNER_GAME:ZhiboContext.URL_HODONG_WEB_BANNER + packageName + ZhiboContext.URL_HODONG_WEB_BANNER_END;


        // A non-prepending listener is used, so its result is added at the tail of any existing
        // list and it marks bottomReady.
        bannerRequest = ZhiboContext.request(activityRef.get(), url, null, false, null, new HuoDongListener(false), false);

    }

    /**
     * Only checks whether a view with the banner root id is already inside the container; the
     * activity argument is not read.
     */
    public static boolean hasBannerView(Activity activity, ViewGroup container) {
        RelativeLayout view = container.findViewById(R.id.rl_web_huodong_banner);
        return view != null;
    }


    public static class HuoDongListener implements ZhiboContext.IUrlLisnter {

        private final boolean append;

        public HuoDongListener(boolean append) {
            this.append = append;
        }

        @Override
        public void onFailed(String message) {
            UtilLog.logInfo("getUserInfo fail", message);


            // A failure still marks its side ready, so the other request's success can still show
            // its own data.
            if (append) {
                topReady = true;
            } else {
                bottomReady = true;
            }

        }

        @Override
        public void onSuc(boolean isfast, String result, String flag) {

            if (append) {
                topReady = true;
            } else {
                bottomReady = true;
            }

            // Flag "2" skips parsing and redraws the data already cached in bannerInfo; if that is
            // null, showBanner returns without drawing.
            if (flag.equals("2")) {

                showBanner(bannerInfo);
            }
            else {
                Gson gson = new Gson();
                try {

                    WebHuoDongBannerInfo webHuoDongBannerInfo = gson.fromJson(result, WebHuoDongBannerInfo.class);

                    // Filtering runs before merging, so entries removed here never reach
                    // bannerInfo or the image list.
                    PayLevelLimitUtil.removeFilteredBanners(webHuoDongBannerInfo);

                    // A prepending listener puts its items at index 0, ahead of those already
                    // held; otherwise they go at the end, so the carousel order follows this
                    // choice.
                    if (bannerInfo == null) {
                        bannerInfo = webHuoDongBannerInfo;
                    } else if (bannerInfo.info == null) {
                        bannerInfo.info = webHuoDongBannerInfo.info;
                    } else {
                        if (append) {
                            bannerInfo.info.addAll(0, webHuoDongBannerInfo.info);
                        } else {
                            bannerInfo.info.addAll(webHuoDongBannerInfo.info);
                        }
                    }

                    if (topReady && bottomReady) {
                        showBanner(bannerInfo);
                    }

                } catch (JsonSyntaxException e) {
                    UtilLog.logError("URL_data_error", e.getMessage());
                }
            }
        }

    }

    private static void destroyBanner() {
        if (bannerRef != null && bannerRef.get() != null) {
            bannerRef.get().releaseBanner();
        }

    }

    /**
     * Returns the class to its empty state: both flags set, the carousel released, the cached list
     * cleared and dropped, and pending requests cancelled; any exception is printed rather than
     * thrown.
     */
    public static void reset() {
        topReady = true;
        bottomReady = true;

        try {
            destroyBanner();


            if (bannerInfo != null) {
                if (bannerInfo.info != null) {
                    // Clearing the list also empties the list captured by a previous banner's
                    // click listener, since that listener holds this same object.
                    bannerInfo.info.clear();
                }
                bannerInfo = null;
            }

            if (imageUrls != null) imageUrls.clear();

            if (lastRequest != null) IHttpClient.create().cancel(lastRequest);


            if (bannerRequest != null) IHttpClient.create().cancel(bannerRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setGameBanner(boolean gameBanner) {
        WebHuoDongBannerWrap.gameBanner = gameBanner;
    }

    public static void showBanner(WebHuoDongBannerInfo webHuoDongBannerInfo) {


        if (webHuoDongBannerInfo == null || webHuoDongBannerInfo.info == null) {
            // 没数据不显示banner。
            return;
        }

        if (containerRef == null || containerRef.get() == null) return;

        ViewGroup adapter = containerRef.get();

        final List<WebHuoDongBannerInfo.HuoDongInfo> huoDongs = webHuoDongBannerInfo.info;

        // Each image URL is added at the index of its entry, so carousel position n maps to
        // huoDongs.get(n) in the click handler.
        for (int i = 0; i < huoDongs.size(); i++) {
            imageUrls.add(DomainCheck.toHttps(huoDongs.get(i).logourl));
        }
        View bannerItemView = LayoutInflater.from(activityRef.get()).inflate(R.layout.banner_attr_layout, null);
        Banner banner = bannerItemView.findViewById(R.id.banner);

        // Kept so that destroyBanner can release this carousel on the next reset.
        bannerRef = new WeakReference<>(banner);
        WindowManager windowManager = (WindowManager) activityRef.get().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // The server gives sizes and offsets as fractions of the screen: a width of "0.3" on a
        // 1080 px screen gives 324 px, and a y_axis of "0.5" on a 1920 px screen puts the top
        // margin at 960 px.
        int width = (int) (Float.valueOf(webHuoDongBannerInfo.width) * screenWidth);
        int height = (int) (Float.valueOf(webHuoDongBannerInfo.height) * screenHeight);
        int x_axis = (int) (Float.valueOf(webHuoDongBannerInfo.x_axis) * screenWidth);
        int y_axis = (int) (Float.valueOf(webHuoDongBannerInfo.y_axis) * screenHeight);
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(width + 0, height);

        bannerLayoutParams.leftMargin = x_axis;
        bannerLayoutParams.topMargin = y_axis;
        bannerItemView.setLayoutParams(bannerLayoutParams);

        // Runs after the margins are set, because it shifts the view from that placement with
        // translations instead of changing the margins.
        adjustBannerPosition(bannerItemView, width, height, x_axis, y_axis);

        // 设置banner样式
        banner.setBannerStyle(0);


        // 设置轮播时间
        banner.setDelayTime(5000);

        banner.isAutoPlay(true);

        // 设置班尼尔的图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) imageView;

                FrescoUtil.loadImage(context, (String) path, simpleDraweeView, ScalingUtils.ScaleType.FIT_CENTER);


            }

            @Override
            public ImageView createImageView(Context context) {
                return new SimpleDraweeView(context);
            }
        });
        // The view is added to the container before the images are set and start() is called.
        adapter.addView(bannerItemView);


        // 设置数据源
        banner.setImages(imageUrls);

        banner.start();

        //添加banner点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

                // With no network, a toast is shown and no dialog opens.
                if (!UtilNet.isNetworkConnected(activityRef.get())) {
                    ZhiboUIUtils.showShortToast(MyApplication.application,activityRef.get().getResources().getString(R.string.netword_error));
                    return;
                }

                if (huoDongs != null && huoDongs.size() > 0) {
                    String url = huoDongs.get(position).pageurl;
                    String shareImageUrl = DomainCheck.toHttps(huoDongs.get(position).logourl);
                    // 传递参数给活动页面
                    // 检测传入url是否包含问号，包含需要加&符号，不加问号

                    if (url.contains("userinfo/pay.html")) {
                        url += PayLevelLimitUtil.buildQueryParams(activityRef.get(),LogicCenter.getInstance().getRoomId());
                    } else if (url.contains(ZhiboContext.URL_UNIPIN_PAY)) {


                        if(!url.contains("?")){
                            url += "?share=1";
                        }else{
                            url += "&share=1";
                        }
                    }
                    // The separator is picked again because the branches above may have added a
                    // query: "page/a" becomes "page/a?user_id=…", while "page/a?b=1" becomes
                    // "page/a?b=1&user_id=…".
                    if (!url.contains("?")) {
                        url = url + "?";
                    } else {
                        url = url + "&";
                    }
                    url += "user_id=" + AppKernelManager.currentUser.getAiUserId() +
                            "&token=" + AppKernelManager.currentUser.getToken() + "&reg_mac=" + ZhiboContext.getMac1();


                    RoomHuoDongDialog roomHuoDongDialog = new RoomHuoDongDialog(activityRef.get(), url, shareImageUrl, true);
                    // The immersion bar is set up for the dialog, with a white navigation bar,
                    // before it is shown.
                    ImmersionBar.with(activityRef.get(), roomHuoDongDialog).navigationBarColor(R.color.white).init();
                    roomHuoDongDialog.showDialog();
                }
            }
        });


    }

    /**
     * Acts only while a mic link is live in one of the two room activities; otherwise the margin
     * placement stays as it is. The shift puts the banner's right edge on the connect-mic view's
     * right edge and its bottom 32 dp above that view's top. Example: a banner at x=700, y=200,
     * 300×150, with the view's right at 1040, its top at 900, and 32 dp = 96 px, gives offsetRight
     * 40 and offsetTop 900−200−150−96 = 454, so the banner spans 654 to 804 = 900−96.
     */
    private static void adjustBannerPosition(View bannerItemView, int width, int height, int x_axis, int y_axis) {
        if(activityRef.get() instanceof LookRoomActivity){

            LookRoomActivity lookRoomActivity = (LookRoomActivity) activityRef.get();


            if (lookRoomActivity.getmConnectMicLogic().isConnected()) {


                // The banner's rectangle as the margins placed it, from which the offsets are
                // measured.
                Rect bannerRec = new Rect(x_axis, y_axis, width + x_axis, height + y_axis);

                ConstraintLayout constraintLayout = lookRoomActivity.getLookFloat().getRankView().findViewById(R.id.cly_con_mic);

                Rect view = UtilWindow.getViewRect(constraintLayout);


                int offsetRight = view.right - bannerRec.right;
                int offsetTop = view.top - bannerRec.top
                        - bannerRec.height() - ZhiboUIUtils.dp2px(lookRoomActivity,32);

                bannerItemView.setTranslationY(offsetTop);
                bannerItemView.setTranslationX(offsetRight);


            }

        }else if(activityRef.get() instanceof PlayRoomActivity){

            PlayRoomActivity lookRoomActivity = (PlayRoomActivity) activityRef.get();


            if (lookRoomActivity.getAnchorConnectMicLogic().isConnected()) {

                // The same calculation as the viewer branch, using the anchor's mic logic and the
                // connect-mic view taken from the play room's scroller layout.
                Rect bannerRec = new Rect(x_axis, y_axis, width + x_axis, height + y_axis);

                ConstraintLayout constraintLayout = lookRoomActivity.getmPlayRoom().getScrollerLayout().findViewById(R.id.cly_con_mic);

                Rect view = UtilWindow.getViewRect(constraintLayout);


                int offsetRight = view.right - bannerRec.right;
                int offsetTop = view.top - bannerRec.top
                        - bannerRec.height() - ZhiboUIUtils.dp2px(lookRoomActivity,32);

                bannerItemView.setTranslationY(offsetTop);
                bannerItemView.setTranslationX(offsetRight);


            }
        }
    }


}

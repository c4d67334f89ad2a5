package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.valratia.activity.custom.MyApplication;
import com.brirovio.sina.libcommon.utils.UtilNet;
import cn.valratia.zhiboutil.WXPayUtil;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.zhiboentity.ChongMoneyEntity;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.net.URLEncoder;

/**
 * 充值H5弹框
 */

public class RoomChongWebDialog extends Dialog implements View.OnClickListener
{
    /**
     * Used for starting intents, building the URL and finding the host Activity.
     */
    private Context context;
    private WebView webView;
    private ImageView backImage;
    private int theme;
    /**
     * Sent as the point query value but read only when onCreate builds the URL, so later changes
     * do not reach a page already loaded; a null value is sent as the text null.
     */
    private String point;

    public RoomChongWebDialog(Context context, int i)
    {
        super(context, i);
        this.context = context;
        this.theme = i;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must contain iv_back_chong and web_chong, which initView looks up; the
        // WebView is set up only after initView has found it.
        setContentView(R.layout.room_chong_dia);
        initView();
        initWebView();
    }

    private void initView()
    {
        backImage = (ImageView) findViewById(R.id.iv_back_chong);
        webView = (WebView) findViewById(R.id.web_chong);
        backImage.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);  //添加动画
        // The context must be or wrap an Activity, otherwise findActivity returns null and this
        // call throws. Using the display width makes the dialog span the whole screen.
        Display d = findActivity(context).getWindowManager()
                .getDefaultDisplay(); // 获取屏幕宽、高用
        // 获取对话框当前的参数值
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = d.getWidth(); // 宽度
        window.setAttributes(lp);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it finds an Activity; returns
     * null for a null context or for a chain that ends without one, such as the application
     * context.
     */
    private static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The back image is the only view registered with this listener, so this case is the
            // only one reached.
            case R.id.iv_back_chong:
                this.dismiss();
                break;

        }
    }

    /**
     * 初始化WebView
     */
    private void initWebView()
    {
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(false);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The channel code is appended to the default user agent with no separator.
        String userAgent = webView.getSettings().getUserAgentString() + Settings.getChannelCode(MyApplication.application);
        settings.setUserAgentString(userAgent);
        //支付
        webView.addJavascriptInterface(
                new RoomChongWebDialog.JavaScriptInterface(),
                "local_kingkr_obj");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setKeepScreenOn(true);
        // Navigations the page starts after this go through shouldOverrideUrlLoading below;
        // loadUrl itself does not.
        webView.loadUrl(buildPayUrl());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                UtilLog.log("shouldOverrideUrlLoading", "url=" + url);
                if (url.contains("open=2"))
                {
                    AppUtils.openUrl(view.getContext(), url);
                } else {
                    // This dismiss does not end the chain: such a URL still goes through the
                    // checks below, and if none match it is also handed to ACTION_VIEW.
                    if (url.contains("upointlivepay") || url.contains("upointpay")) {
                        dismiss();
                    }
                    // Handed to whatever app handles this scheme; if none is installed, the
                    // exception is printed and the dialog stays open.
                    if (url.startsWith("weixin://wap/pay?"))
                    {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    else if (url.contains("close"))
                    {
                        RoomChongWebDialog.this.dismiss();
                    }
                    else if (url.contains("pay://"))
                    {
                        UtilLog.log("shouldOverrideUrlLoading", "url=" + url);
                        String entityJson = url.substring("pay://".length());
                        Gson gson = new Gson();
                        ChongMoneyEntity chongMoneyEntity = null;
                        try {
                            chongMoneyEntity = gson.fromJson(entityJson, ChongMoneyEntity.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Malformed JSON leaves the entity null and nothing happens; a pay_type
                        // other than the three listed is also ignored.
                        if (chongMoneyEntity != null)
                        {
                            if ("ecpssLive".equals(chongMoneyEntity.pay_type)||"heliApp".equals(chongMoneyEntity.pay_type)){
                                WXPayUtil.wxAppPay(context,chongMoneyEntity);
                            }else if ("yunzhikj".equals(chongMoneyEntity.pay_type)){
                                WXPayUtil.launchMiniProgram(context,chongMoneyEntity);
                            }
                        }
                    } else {
                        // Any other URL, plain http pages included, is opened outside the dialog;
                        // a missing handler is swallowed without logging.
                        try {
                            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            context.startActivity(it);
                        }
                        catch (ActivityNotFoundException e)
                        {

                        }
                    }
                }
                // Returning true in every case means the WebView never navigates by itself, and
                // each link from the page is handled only by the branches above.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error, so the affected page does
                // not load.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap)
            {
                super.onPageStarted(webView, url, bitmap);
                UtilLog.log("urlurl","url="+url);
            }

            @Override
            public void onPageFinished(WebView webView, String s)
            {
                super.onPageFinished(webView, s);
                UtilLog.log("webView","标题="+ webView.getTitle()+"&地址="+webView.getUrl());
            }
        });
        GongxianbangDialog.configWebView(webView);
        if (!UtilNet.isNetworkAvailable(context)){
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 功能描述：充值的url拼接
     */
    private String buildPayUrl() {
        // Only app_name is URL-encoded; the other values are appended as returned.
        // AppKernelManager.currentUser must be set, because its id is read twice. sign is the MD5
        // of the bytes of 161, the user id and the secret joined with no separator.
        String url = "https://pay.example/userinfo/site/payh5.html?" +
                "user_id="+ AppKernelManager.currentUser.getAiUserId()+
                "&u=0"+
                "&point=" + getPoint() +
                "&pid="+Constant.PID +
                "&pay_type=0"+
                "&type_h5=android"+
                "&app_name=" + URLEncoder.encode(AppUtils.getAppName(context)) +
                "&unique_id=" + AppUtils.getUniqueId(context)+
                "&channel_id=" + UtilManager.getInstance().getChannelInfo(context).getChannelId() +
                "&sign=" + MD5.md5OfBytes(("161" + AppKernelManager.currentUser.getAiUserId() + "YOUR_SIGN_SECRET").getBytes()) +
                "&qid=" + UtilManager.getInstance().getChannelInfo(context).getChannelId() +
                "&sqid=" + UtilManager.getInstance().getChannelInfo(context).getValue("sqid") +
                "&user_version=" + ZhiboContext.getVersion(context) +
                "&mac=" + ZhiboContext.getMac();  //获取mac
        UtilLog.log("goToPayH5", url);
        return url;
    }

    /**
     * j2Js
     */
    public class JavaScriptInterface {
        @android.webkit.JavascriptInterface
        public void closeWeb() {
            // Page script calls this on the bridge thread; the page is closed on the WebView's own thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.stopLoading();
                    RoomChongWebDialog.this.dismiss();
                }
            });
        }

        /**
         *  payType：判断支付方式  order：token  weixinAppId
         */
        @JavascriptInterface
        public void payType(String order, String payType, String wxAppId) {
            // Runs directly on the bridge thread that invoked it and is not posted like closeWeb,
            // so the payment starts off the main thread.
            startWxPay(order, payType, wxAppId);
        }
    }

    /**
     功能描述：调用微信支付
     * @param order  (token) 订单编号
     * @param payType
     * @param wxAppId 微信id
     */
    private void startWxPay(String order, String payType, String wxAppId) {
        // 微信支付
        RequestMsg msg = new RequestMsg();
        msg.setTokenId(order);
        // The trade type is always the app type from MainApplication, whatever payType says;
        // payType is only logged below.
        msg.setTradeType(MainApplication.WX_APP_TYPE);
        if (TextUtils.isEmpty(wxAppId)) {
            msg.setAppId(wxAppId);
        } else {
            msg.setAppId(wxAppId);
        }
        // context must be an Activity itself; a context that merely wraps one makes this cast
        // throw ClassCastException.
        PayPlugin.unifiedAppPay((Activity) context, msg);
        UtilLog.log("duobao", "order=" + order + "\n" + "payType=" + payType + "\n" + "wxAppId=" + wxAppId);
    }
}

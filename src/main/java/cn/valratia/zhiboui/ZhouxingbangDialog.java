/*
 * Shows a web page in a dialog at the bottom of the screen, as wide as the screen. The constructor
 * inflates the layout and wires the back view to dismiss. showDialog builds the page URL from the
 * anchor and current user ids, loads it into the WebView, styles the window and shows it. getUrl
 * returns the last URL built, or null before the first showDialog.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/** The week-star ranking of the room's anchor, as a web page in a bottom dialog. */
public class ZhouxingbangDialog extends Dialog {

    private final Activity activity;
    private String url;

    public ZhouxingbangDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The context must be an Activity, or this cast throws; the activity later supplies the
        // screen width.
        activity = (Activity) context;
        setContentView(R.layout.activity_web_gxb);
        findViewById(R.id.iv_zhibo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public String getUrl() {
        return url;
    }

    public void showDialog() {
        // The current time is appended as a bare query item, so no two calls build the same URL.
        url = ZhiboContext.URL_GONGXIAN + "?r=rankinglist/weekstar&user_id=" + LogicCenter.getInstance().getAnchorUserId()
                + "&uid=" + AppKernelManager.currentUser.getAiUserId()
                + "&" + System.currentTimeMillis();
        WebView webView = (WebView) findViewById(R.id.banner_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(DomainCheck.toHttps(url));
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = activity.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        show();
    }
}

/*
 * Shows the exchange page for the signed-in user inside a WebView under a title bar with a back
 * arrow. onCreate removes the window title, makes the status bar transparent and inflates the
 * layout before calling InitViews, which looks up every view from that layout. InitViews sets up
 * the WebView with its page and progress clients. It then loads ZhiboContext.URL_EXCHANGE followed
 * by the current user's id, passed through DomainCheck.toHttps, or shows a short toast when no
 * network is available. Tapping the back arrow finishes the activity.
 */
package cn.valratia.zhiboactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valratia.activity.custom.ActivityEx;
import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.WebViewUtils;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

public class ZhiboExchangeActivity extends ActivityEx implements View.OnClickListener{

    private WebView webView;
    private TextView tvExchangeTitle;
    private ProgressBar mProgressBar;
    private ImageView back;

    /**
     * Runs once from onCreate and depends on setContentView having run first, since every view
     * below is looked up in that layout.
     */
    private void InitViews()
    {
        FitStatusBar.applyStatusBarHeight(findViewById(R.id.rly_title), this, 49);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_web_loading);
        back = (ImageView) findViewById(R.id.iv_zhibo_back);
        back.setOnClickListener(this);
        tvExchangeTitle = (TextView) findViewById(R.id.tv_zhibo_money_title);
        tvExchangeTitle.setText(R.string.me_set_exchange);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes the WebView fetch from the network each time instead of reusing
        // cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF -8");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A DNS failure replaces the page with empty HTML so the WebView's built-in error
                // page is not shown; every other error code keeps the default handling.
                if (errorCode == ERROR_HOST_LOOKUP) {
                    view.loadData("", "text/html", "UTF-8");
                } else {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

            }

            // Reports the certificate error in a dialog; the positive button, the negative button
            // and the back key all call handler.cancel(), which stops that load.
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ZhiboExchangeActivity.this);
                builder.setMessage(getString(R.string.webview_ssl_verify_fail));
                builder.setPositiveButton(getString(R.string.webview_ssl_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Acting only on ACTION_UP handles one back press once rather than on both
                        // key down and key up; returning true consumes the key so the dialog's own
                        // back handling does not also run.
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            // Loads every link into this same WebView and returns true to say the navigation is
            // handled, so no other app is asked to open it.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;

            }
        });

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // A value of 100 means loading is done and hides the bar; any other value shows
                // the bar set to that value, e.g. 35 sets it to 35.
                if (newProgress == 100)
                {
                    mProgressBar.setVisibility(View.GONE);
                }
                else
                {

                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }

        });
        WebViewUtils.addExternalInterface(webView, this);
        if (UtilNet.isNetworkAvailable(this)) {
            // URL_EXCHANGE is joined directly with the user id, with no separator added here, and
            // the result passes through DomainCheck.toHttps before loading.
            String Url = ZhiboContext.URL_EXCHANGE + AppKernelManager.currentUser.getAiUserId();
            webView.loadUrl(DomainCheck.toHttps(Url));
        } else {
            // Without a network nothing is loaded and nothing retries later; the WebView stays
            // empty and only the toast tells the user.
            String msg = getResources().getString(R.string.netword_error);
            ZhiboUIUtils.showShortToast(MyApplication.application, msg);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android rejects it once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImmerseStatusBar.setStatusBarColor(this,R.color.transparent);
        setContentView(R.layout.activity_zhibo_my_grade);
        InitViews();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the back arrow registers this listener, so any other id is ignored.
        if(viewId==R.id.iv_zhibo_back){
            ZhiboExchangeActivity.this.finish();
        }
    }
}

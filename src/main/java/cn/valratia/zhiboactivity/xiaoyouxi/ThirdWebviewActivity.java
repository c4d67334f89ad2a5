/*
 * Shows a web page in a WebView under a title bar, taking the page address and the title from the
 * launching intent's "url" and "title" extras. The settings are applied before the client is set
 * and the URL is loaded, so the first load already runs with JavaScript, DOM storage and no cache.
 * A certificate error is answered through a dialog. The on-screen back button ends the activity
 * with result code 5 and echoes the intent's "callback" extra back to the caller.
 */
package cn.valratia.zhiboactivity.xiaoyouxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.AndroidBug5497Workaround;

public class ThirdWebviewActivity extends AppCompatActivity {

    private TextView titleView;
    private ImageView backButton;
    private WebView webView;

    /**
     * LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the content draw under the status bar, and
     * LIGHT_STATUS_BAR asks for dark status icons so they stay readable on the transparent bar.
     */
    private void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_webview);


        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back_deal);
        webView = (WebView) findViewById(R.id.webView);
        AndroidBug5497Workaround.assist(this);
        // ADJUST_RESIZE makes the window shrink to the area above the soft keyboard, so inputs
        // focused in the page can stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置沉浸式状态栏
        setTransparentStatusBar(this);

        // Each extra is null when the caller did not supply it. The callback extra is not read
        // here; it is only returned in the result.
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        String callback = getIntent().getStringExtra("callback");

        titleView.setText(title);
        // 设置WebView的属性，此时可以去执行JavaScript脚本
        setWebsetting();
        //WebView 加载url，如果不设置 WebViewClient 的话，系统会调用系统默认的 Web浏览器 来显示
        webView.setWebViewClient(new WebViewClient(){
            // On a certificate error continue, cancel and the back key all call cancel. The handler
            // must receive it or the load stays pending.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ThirdWebviewActivity.this);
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
                        // Only the key-up of back cancels. The key-down returns false and falls
                        // through to the default handling. Because returning true skips that
                        // default, dismiss has to be called here.
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);

            }

        });

        webView.loadUrl(url);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller must check for result code 5 rather than RESULT_OK. The system back
                // key is not handled in this class, so it finishes with the default canceled
                // result and no callback extra.
                Intent intent = new Intent();
                intent.putExtra("callback", callback);
                setResult(5, intent);
                finish();
            }
        });
    }

    /**
     * 设置WebView属性，能够执行Javascript脚本
     */
    public void setWebsetting(){
        // 获取设置WebView属性的对象
        WebSettings mWebSettings = webView.getSettings();
        // 让WebView能够执行javaScript
        mWebSettings.setJavaScriptEnabled(true);
        // 让JavaScript可以自动打开windows
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启 DOM storage API 功能
        mWebSettings.setDomStorageEnabled(true);
        // 设置默认缩放方式为MEDIUM
        mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        mWebSettings.setNeedInitialFocus(true);
        // 提高渲染的优先级
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 设置 缓存模式
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启应用缓存
        mWebSettings.setAppCacheEnabled(true);

        // 不显示缩放控件
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setSupportZoom(true); //支持缩放
        mWebSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        // The wide viewport makes the page's viewport meta tag take effect, and with overview mode
        // the page first appears zoomed out to the screen width. Pinch zoom stays on while the
        // on-screen zoom buttons are hidden.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        // 单列布局
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 编码
        mWebSettings.setDefaultTextEncodingName("UTF-8");

    }
}

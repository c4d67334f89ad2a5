package cn.valratia.zhiboactivity.xiaoyouxi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.valratia.zhiboactivity.ZhiboBaseActivity;

import com.talnevia.live.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GameWebActivity extends ZhiboBaseActivity{

    private WebView webView;
    private String url;
    private String loadType; //startMiniGame /goMiniGame
    /**
     * Empty string means no game is waiting; set by a startMiniGame intent and cleared once
     * AppStartGame has been sent.
     */
    private String pendingGameUrl = "";
    /**
     * Set true by onPageFinished and reset to false after a queued game starts, so a second
     * startMiniGame with no new page load waits until the next page finishes.
     */
    private boolean pageLoaded;
    private RelativeLayout llroot;

    /**
     * Called from both onCreate and onNewIntent; a missing "load" extra is treated as an empty
     * string and falls to the default branch.
     */
    private void handleIntent( Intent intent )
    {
        url = intent.getStringExtra("url");
        loadType = intent.getStringExtra("load");

        switch (loadType == null ? "" : loadType)
        {
            // Runs only when a WebView already exists; otherwise the URL is dropped.
            case "exeGameJsFunction":
                if (webView != null)
                    webView.loadUrl(url);
                break;
            // Loads into the existing or new WebView, then sends the task to the back, so the page
            // keeps loading while hidden.
            case "goMiniGame":
                loadOrCreate( url );
                removewebView();
                break;
            // If no page has finished yet, the URL stays in pendingGameUrl until onPageFinished
            // calls startPendingGame.
            case "startMiniGame":
                pendingGameUrl = url;
                startPendingGame();
                break;
            // Creates a blank WebView only the first time, so later intents find one to load into;
            // when one already exists nothing happens.
            default:
                if (webView != null)
                    break;
                CreateWebview("about:blank");
                removewebView();
                break;
        }
    }

    private void loadOrCreate( String url )
    {
        if (webView == null)
            CreateWebview(url);
        else
            webView.loadUrl(url);
    }


    private void postJsCallBack( String name , String script )
    {
        EventBus.getDefault().post(new EventJSCallBack(name,script));
    }

    /**
     * Both conditions must hold; pageLoaded can only be true after a WebView has finished a page,
     * so webView is set whenever this branch runs.
     */
    private void startPendingGame()
    {
        if (!pendingGameUrl.equals("") && pageLoaded)
        {
            webView.loadUrl("javascript:AppStartGame('"+pendingGameUrl+"')");
            pageLoaded = false;
            pendingGameUrl = "";
        }
    }

    /**
     * The value is the text after "://", URL-decoded as UTF-8 and parsed as JSON; a payload
     * without "op" makes getString throw, which is caught and only logged.
     */
    private void dealWithGameEvent( String value )
    {
        try
        {
            String decoded = URLDecoder.decode(value, "utf-8");
            JSONObject jsonObject = new JSONObject(decoded);
            Log.e("keyWord", jsonObject.toString());
            String op = jsonObject.getString("op");
            if (op.equals(""))
            {
                // 异常
                return;
            }
            // Forwards the full JSON first, then moves the task to the back.
            if (op.equals("closeh5"))
            {
                postJsCallBack(jsonObject.toString(),"");
                removewebView();
            }
            else if (op.equals("switchvoice"))
            {
                // Answered directly in the page with a fixed result string, without posting any
                // event.
                webView.loadUrl("javascript:SwitchVoiceResult('0,-1,0')");
            }
            else if (op.equals("exeLobbyJsFunction"))
            {
                // Passes the original, still-encoded value as a quoted JavaScript string; the
                // typeof guard makes the script do nothing when the lobby page lacks
                // propGameJsCall.
                EventBus.getDefault().post(new EventWebLoad("javascript:if(typeof(propGameJsCall) == 'function')propGameJsCall("+JSONObject.quote(value)+")"));
            }
            else
            {
                postJsCallBack(jsonObject.toString(),"");
            }

        }
        catch (Exception e )
        {
            Log.e("dealWithGameEvent",e.toString());
            e.printStackTrace();

        }
    }



    private void postLoadFinish()
    {
        EventBus.getDefault().post(new EventGameLoadFinish());
    }



    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when type is null or empty, which is also the case that
     * reaches the default branch of handleIntent.
     */
    public static void startGame(Context context, String gameUrl, String type) {

        Intent intent = new Intent(context, GameWebActivity.class);
        intent.putExtra("url", gameUrl);
        intent.putExtra("load", type);
        if (TextUtils.isEmpty(type))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Needs llroot set, which is why onCreate looks it up before handleIntent. The view is added
     * to the layout before the page starts loading.
     */
    public void CreateWebview(String url) {
        webView = new WebView(this);
        //设置布局属性
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        webView.setLayoutParams(params);
        webView.setWebChromeClient(getwebChromeClient());
        llroot.addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  //允许javascript打开新窗口
        webSettings.setDomStorageEnabled(true); // 支持DOM
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setNeedInitialFocus(true);   //设置当webview调用requestFocus时为webview设置节点
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);//打开硬件加速
        // 设置为false可以使播放不管用户有没有点击事件都可以自动播放。
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        //不使用缓存：
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //加载需要显示的网页
        webView.setWebViewClient(getGameWebViewClient());
        try {
            webView.loadUrl(url);
            // Decoding is only for the log; the load has already been issued, so an encoding
            // failure does not stop it.
            Log.e("webViewGame   url", URLDecoder.decode(url, "utf-8"));
        }catch (UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        // Hidden until onPageFinished makes it visible, so a half-drawn page is not shown.
        webView.setVisibility(View.INVISIBLE);

    }

    public WebViewClient getGameWebViewClient()
    {
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // pageLoaded must be set before startPendingGame, or a game queued before the load
                // finished would not start.
                pageLoaded = true;
                startPendingGame();
                webView.setVisibility(View.VISIBLE);
                postLoadFinish();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
            // The dialog's buttons and the back key each call handler.cancel(), and the dialog is
            // dismissed on back.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GameWebActivity.this);
                builder.setMessage(getString(R.string.webview_ssl_verify_fail));
                builder.setPositiveButton(getString(R.string.webview_ssl_continue), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false; // 默认返回 false
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.length() > 7 && url.substring(0, 7).equals("game://")) {
                    dealWithGameEvent(url.substring(url.lastIndexOf("://") + 3));
                    return true;
                } else {
                    return false;
                }
            }
        };

        return webViewClient;
    }


    public WebChromeClient getwebChromeClient() {
        WebChromeClient wvcc = new WebChromeClient() {
            //alert对话框 JsResult 应与js交互时使用

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true tells the WebView the alert is handled here; the dialog cannot be
                // cancelled, so the page waits until the button calls result.confirm().
                AlertDialog.Builder b = new AlertDialog.Builder(GameWebActivity.this).setTitle(getString(R.string.tishi) + ":").setMessage(message).setPositiveButton( getString(R.string.confirm),new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false);
                b.create();
                b.show();
                return true;
            }

        };
        return wvcc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_h5_game);
        // Must run before handleIntent, because CreateWebview adds the WebView to this container.
        llroot = (RelativeLayout) findViewById(R.id.llroot);

        handleIntent( getIntent() );
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses the existing WebView, so a new intent can load into the page that is already
        // running.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the page it moved to the background; onResume calls BackFront as the matching
        // signal.
        if( webView != null)
            webView.loadUrl("javascript:BackGround()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if( webView != null)
            webView.loadUrl("javascript:BackFront()");
    }

    /**
     * super is not called, so the back key neither finishes nor hides the activity.
     */
    @Override
    public void onBackPressed() {
    }
    /**
     * The activity and its WebView are kept alive; the whole task is only moved behind other
     * tasks.
     */
    public void removewebView()
    {
        this.moveTaskToBack(true);
    }
}

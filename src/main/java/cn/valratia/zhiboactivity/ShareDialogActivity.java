/*
 * Reads share parameters (url, imageUrl, title and description) from its intent and shows one of
 * two dialogs. An AnchorShareDialog is shown when url equals ZhiboContext.URL_ANCHORRELATION, and
 * a ShareWebDialog otherwise. A null intent or an empty url finishes the activity at once.
 * onNewIntent runs the same handling again, and onActivityResult passes share results to the Weibo
 * and QQ compat handlers, showing a toast for the QQ outcome. Dismissing the web dialog finishes
 * the activity, and onDestroy dismisses whichever dialog is still showing.
 */
package cn.valratia.zhiboactivity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import cn.valratia.activity.custom.ActivityEx;
import cn.valratia.zhiboui.AnchorShareDialog;

import com.talnevia.live.R;
import com.brirovio.compatlibrary.qq.IUiListenerCompat;
import com.brirovio.compatlibrary.qq.TencentCompat;
import com.brirovio.compatlibrary.qq.UiErrorCompat;
import com.brirovio.compatlibrary.weibo.IWeiboShareAPICompat;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
import com.brirovio.sina.libcommon.widget.ShareWebDialog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

public class ShareDialogActivity extends ActivityEx implements ShareWebDialog.OnShareWebDismissListener{

    private String url;
    private String imageUrl;
    private String title;
    private String description;
    private ShareWebDialog webDialog;
    private AnchorShareDialog anchorDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmerseStatusBar.setStatusBarColor(this, R.color.transparent);
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent)
    {
        if (intent == null)
        {
            finish();
            return;
        }
        this.url = intent.getStringExtra("url");
        this.imageUrl = intent.getStringExtra("imageUrl");
        this.title = intent.getStringExtra("title");
        this.description = intent.getStringExtra("description");
        // Missing texts fall back in order. Example: title "Live" with no description gives
        // description "Live", and with neither both become "".
        if (TextUtils.isEmpty(title))
        {
            title = "";
        }
        if (TextUtils.isEmpty(description))
        {
            description = title;
        }
        if (TextUtils.isEmpty(url))
        {
            finish();
            return;
        }
        if (url.equals(ZhiboContext.URL_ANCHORRELATION))
        {
            // The dialog instance is created once and then reused for later intents.
            if (anchorDialog == null) {
                anchorDialog = AnchorShareDialog.newInstance();
            }
            anchorDialog.show(getFragmentManager(), "AnchorShareDialog");
        }
        else
        {
            ShareWebDialog.registerWechatReceiver(this);
            // The dialog is built only once, so it keeps the url, image and texts of the first
            // intent that reached this branch.
            if (webDialog == null) {
                webDialog = new ShareWebDialog(this, R.style.TransDialog, url,
                        imageUrl, BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher), title, description);
            }
            // A listener is added on every pass, and onDismiss removes it before finishing.
            webDialog.addOnDismissListener(this);
            webDialog.setupView();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its requestCode, is offered to both the Weibo and the QQ handler.
        IWeiboShareAPICompat.getInstance().handleResultIntent(data);
        TencentCompat.handleResultIntent(data, new IUiListenerCompat() {
            @Override
            public void onCancel() {
                ZhiboUIUtils.showShortToastRes(ShareDialogActivity.this, R.string.share_cancel);
            }

            @Override
            public void onComplete2(Object o) {
                ZhiboUIUtils.showShortToastRes(ShareDialogActivity.this, R.string.share_ok);
            }

            @Override
            public void onError(UiErrorCompat uiErrorCompat) {
                ZhiboUIUtils.showShortToastRes(ShareDialogActivity.this, R.string.share_lose);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getDialog is checked as well, because a DialogFragment holds a Dialog only while it is
        // shown.
        DialogFragment anchor = anchorDialog;
        if (anchor != null && anchor.getDialog() != null && anchor.getDialog().isShowing()) {
            anchorDialog.dismiss();
            anchorDialog = null;
        }
        Dialog web = webDialog;
        if (web != null&&web.isShowing())
        {
            webDialog.dismiss();
            webDialog = null;
        }
    }

    /**
     * Called when the ShareWebDialog closes. The activity detaches itself and then finishes, so
     * closing the web dialog ends this screen.
     */
    @Override
    public void onDismiss()
    {
        if (webDialog!= null)
        {
            webDialog.removeOnDismissListener(this);
        }
        finish();
    }
}

/*
 * Dialog hosting a WebView that stops loading and clears its cache when dismissed, and that closes
 * when the view with id iv_zhibo_back is clicked.
 */
package cn.valratia.zhibopay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import com.talnevia.live.R;

public class WeixinPayEx extends Dialog implements DialogInterface.OnDismissListener , View.OnClickListener {
    private WebView webView;

    protected WeixinPayEx() {
        super(null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // clearCache(true) also deletes disk cache files, not only memory.
        webView.stopLoading();
        webView.clearCache(true);
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view are ignored.
        if (view.getId() == R.id.iv_zhibo_back) {
            dismiss();
        }
    }
}

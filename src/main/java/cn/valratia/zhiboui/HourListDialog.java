/*
 * Dialog holding a WebView; a click on the back arrow dismisses it, and onDismiss stops any page
 * load and clears the WebView cache, including disk files.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import com.talnevia.live.R;

public class HourListDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private WebView webView;


    protected HourListDialog() {
        super(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zhibo_back:
                dismiss();
                break;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        webView.stopLoading();
        webView.clearCache(true);
    }

}

package com.brirovio.sina.libcommon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The room's recharge page (opened as the gift dialog's recharge opens it): its pay and close links. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomChongWebDialogTest {

    @Test
    public void aWechatPayLinkNeedsWechatAndTheCloseLinkClosesThePage() {
        InfoLocalUser user = new InfoLocalUser();
        user.setAiUserId(7L);
        AppKernelManager.currentUser = user;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZhiboUIUtils.getScreenHeight(activity); // as the main screen does at start, before any toast
        RoomChongWebDialog dialog = new RoomChongWebDialog(activity, R.style.MyDialog2, false);
        dialog.setPoint("120");
        dialog.show();
        WebView page = dialog.findViewById(R.id.web_chong);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("&point=120&"));
        WebViewClient client = shadowOf(page).getWebViewClient();

        // the page asks for a WeChat payment: without WeChat the user is told to install it, and the page stays
        assertTrue(client.shouldOverrideUrlLoading(page,
                "pay://{\"pay_type\":\"ecpssLive\",\"appId\":\"wx1\",\"prepayId\":\"p1\"}"));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast);
        assertEquals(activity.getString(R.string.install_wx_first), toast.getText().toString());
        assertTrue(dialog.isShowing());
        // a pay link whose order came url-encoded carries no order to read: it pays nothing and the page stays
        assertTrue(client.shouldOverrideUrlLoading(page, "pay://%7B%22pay_type%22%3A%22ecpssLive%22%7D"));
        assertTrue(dialog.isShowing());

        client.shouldOverrideUrlLoading(page, "https://pay.example/result?action=close");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pageScriptClosesThePageFromTheBridgeThread() throws InterruptedException {
        AppKernelManager.currentUser = new InfoLocalUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoomChongWebDialog dialog = new RoomChongWebDialog(activity, R.style.MyDialog2, false);
        dialog.show();
        RoomChongWebDialog.JavaScriptInterface script = (RoomChongWebDialog.JavaScriptInterface)
                shadowOf((WebView) dialog.findViewById(R.id.web_chong)).getJavascriptInterface("local_kingkr_obj");
        Thread bridge = new Thread(script::closeWeb, "JavaBridge"); // a WebView calls the page's bridge on a thread of its own
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}

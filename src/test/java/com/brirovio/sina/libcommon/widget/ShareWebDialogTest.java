/*
 * Opens a web page's share sheet after calling registerWechatReceiver, and checks that the Weibo
 * channel shows while Facebook is hidden. It then taps WeChat where WeChat is absent and reads the
 * install toast. Last, it feeds a successful SendMessageToWX.Resp to WXEntryActivity and expects
 * the share_ok toast once the main looper has idled.
 */
package com.brirovio.sina.libcommon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.talnevia.live.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The share sheet of a room's activity page, opened as the page's share button opens it, and WeChat's answer to a share. */
@RunWith(RobolectricTestRunner.class)
public class ShareWebDialogTest {

    /**
     * Toasts here carry a custom view, so the text is read from its tvTextToast, and only from the
     * latest toast.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast)).getText().toString();
    }

    @Test
    public void channelsAreOfferedAndWechatsShareAnswerIsShown() {
        AppKernelManager.currentUser = new InfoLocalUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(activity.getApplicationContext());
        }
        ZhiboUIUtils.getScreenHeight(activity); // as the main screen does at start, before any toast
        // Registered before the dialog opens and before the entry screen answers, which the
        // share_ok check at the end depends on.
        ShareWebDialog.registerWechatReceiver(activity);
        ShareWebDialog dialog = new ShareWebDialog(activity, R.style.TransDialog, "https://live.example/act.html",
                "http://img.example/a.jpg", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "Page", "Come along");
        // setupView leaves the dialog showing without a separate show call.
        dialog.setupView();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_share_weibo).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_share_facebook).getVisibility());

        dialog.findViewById(R.id.ll_share_weixin).performClick();
        assertEquals(activity.getString(R.string.install_wx_first), toast());

        // WeChat answers a share through the app's entry screen, which passes the answer on in the app
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // In the WeChat SDK, errCode 0 means the share succeeded.
        resp.errCode = 0;
        entry.onResp(resp);
        // Idling the main looper lets the answer that the entry screen passes on be handled before
        // the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.share_ok), toast());
    }
}

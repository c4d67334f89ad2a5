/*
 * Shows AnchorMissionWebDialog over a bare activity and calls its WebViewClient directly with a
 * link carrying action=close, checking that the dialog dismisses itself.
 */
package com.brirovio.sina.libcommon.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The anchor's mission page (from the room's mission entry): the page closes it by going to its close link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnchorMissionWebDialogTest {

    @Test
    public void theCloseLinkClosesThePage() {
        // A fresh InfoLocalUser with no id or token becomes the current user before the dialog is
        // built.
        AppKernelManager.currentUser = new InfoLocalUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnchorMissionWebDialog dialog = new AnchorMissionWebDialog(activity, R.style.MyDialog2);
        dialog.show();
        WebView page = dialog.findViewById(R.id.webView);
        assertTrue(dialog.isShowing());

        // The client is called directly instead of loading a page, so no network is used; its
        // return value is ignored and only the dismissal is checked.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://live.example/mission?action=close");
        assertFalse(dialog.isShowing());
    }
}

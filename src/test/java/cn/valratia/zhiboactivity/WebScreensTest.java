/*
 * Covers the in-app web screens under Robolectric. ZhiboWebActivity is started through its helper,
 * and its share flow goes through ShareDialogActivity. SplashAdWebActivity hands a link to
 * ZhiboWebLandActivity. The tests also check the back buttons while offline, and the JavaScript
 * bridge's closeWeb on each screen and on RoomChongWebDialog. Screens are chained by taking the
 * intent one screen started and building the next activity from it. onBridgeThread runs a bridge
 * call off the main thread, then drains the main looper so posted UI work is done before
 * assertions.
 */
package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.valratia.zhiboui.RoomChongWebDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screens: the app's web page with its share button, the splash ad page and the landscape page its links open. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @After
    public void signOut() {
        // Runs after every test, because several tests replace the shared current user, which
        // would otherwise leak into the next test.
        AppKernelManager.currentUser = new InfoLocalUser();
    }

    @Test
    public void webPageLoadsOverHttpsAndSharesItsAddress() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start only launches an intent from caller; the next line picks up that intent and builds
        // the page from it.
        ZhiboWebActivity.start(caller, "http://live.example:2080/html/moneyReward/index.html");
        ActivityController<ZhiboWebActivity> page = Robolectric.buildActivity(ZhiboWebActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        ZhiboWebActivity web = page.get();
        WebView view = web.findViewById(R.id.banner_web);
        // The expected address shows that the http link with port 2080 is loaded as https without
        // the port.
        assertEquals("https://live.example/html/moneyReward/index.html", shadowOf(view).getLastLoadedUrl());
        // a pay link whose order came url-encoded carries no order to read: it pays nothing and the page stays
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "pay://%7B%22pay_type%22%3A%22ecpssLive%22%7D"));
        // Intercepting the pay link must not close the page.
        assertFalse(web.isFinishing());

        web.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(web).getNextStartedActivity();
        assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the rewritten https address, not the http one passed to start.
        assertEquals("https://live.example/html/moneyReward/index.html", share.getStringExtra("url"));

        ShareDialogActivity host = Robolectric.buildActivity(ShareDialogActivity.class, share).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // Dismissal work is posted to the main looper, so the looper is drained before checking
        // that the host is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
        page.destroy(); // the page leaves the app's event bus
    }

    @Test
    public void anchorShareClosedWithCancelThenLeft() {
        AppKernelManager.currentUser = new InfoLocalUser(); // an anchor shares the page of its relations
        AppKernelManager.currentUser.setAiUserId(7L);
        Intent share = new Intent(RuntimeEnvironment.getApplication(), ShareDialogActivity.class)
                .putExtra("url", ZhiboContext.URL_ANCHORRELATION);
        ActivityController<ShareDialogActivity> host = Robolectric.buildActivity(ShareDialogActivity.class, share).setup();
        // Idling first lets any posted work that shows the share dialog run before the dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel alone must close the dialog. The host is then taken through pause, stop and
        // destroy to show that leaving works after a cancel.
        assertTrue(!dialog.isShowing());
        host.pause().stop().destroy();
    }

    @Test
    public void splashAdPageOpensLandscapeLinksInTheLandscapePage() {
        Intent ad = new Intent().putExtra("href", "https://live.example/ad.html").putExtra("towitch", 0);
        SplashAdWebActivity splash = Robolectric.buildActivity(SplashAdWebActivity.class, ad).setup().get();
        WebView page = splash.findViewById(R.id.banner_web);
        assertEquals("https://live.example/ad.html", shadowOf(page).getLastLoadedUrl());

        // A true result means the splash page handles this link itself instead of letting the
        // WebView load it. The next line checks that it started the landscape page.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://live.example:2080/game.html?island=1"));
        Intent land = shadowOf(splash).getNextStartedActivity();
        assertEquals(ZhiboWebLandActivity.class.getName(), land.getComponent().getClassName());

        ZhiboWebLandActivity landPage = Robolectric.buildActivity(ZhiboWebLandActivity.class, land).setup().get();
        WebView landView = landPage.findViewById(R.id.banner_web);
        // The landscape page applies the same rewrite, dropping port 2080 and switching to https,
        // and keeps the query string.
        assertEquals("https://live.example/game.html?island=1", shadowOf(landView).getLastLoadedUrl());
        landPage.findViewById(R.id.tv_zhibo_close).performClick();
        assertTrue(landPage.isFinishing());
    }

    /**
     * Each screen's back button must finish it even though the screen was opened with no active
     * network.
     */
    @Test
    public void webScreensOpenedOfflineCloseOnBack() {
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(null); // no page is loaded, so the web view has no address
        Intent ad = new Intent().putExtra("href", "https://live.example/ad.html").putExtra("towitch", 0);
        SplashAdWebActivity splash = Robolectric.buildActivity(SplashAdWebActivity.class, ad).setup().get();
        splash.findViewById(R.id.iv_zhibo_back).performClick();
        assertTrue(splash.isFinishing());

        // The landscape page reads its address from the "landurl" extra.
        Intent land = new Intent().putExtra("landurl", "https://live.example/game.html");
        ZhiboWebLandActivity landPage = Robolectric.buildActivity(ZhiboWebLandActivity.class, land).setup().get();
        landPage.findViewById(R.id.iv_zhibo_back).performClick();
        assertTrue(landPage.isFinishing());
    }

    @Test
    public void pageScriptClosesTheWebScreensFromTheBridgeThread() throws Exception {
        Intent ad = new Intent().putExtra("href", "https://live.example/ad.html").putExtra("towitch", 0);
        SplashAdWebActivity splash = Robolectric.buildActivity(SplashAdWebActivity.class, ad).setup().get();
        // Fetches the object the screen registered on its WebView under the name local_kingkr_obj,
        // which is the name page scripts call.
        SplashAdWebActivity.JavaScriptInterface splashScript = (SplashAdWebActivity.JavaScriptInterface)
                shadowOf((WebView) splash.findViewById(R.id.banner_web)).getJavascriptInterface("local_kingkr_obj");
        // closeWeb runs on a separate thread, as a WebView's bridge call would, and must still
        // finish the screen.
        onBridgeThread(splashScript::closeWeb);
        assertTrue(splash.isFinishing());

        Intent land = new Intent().putExtra("landurl", "https://live.example/game.html");
        ZhiboWebLandActivity landPage = Robolectric.buildActivity(ZhiboWebLandActivity.class, land).setup().get();
        ZhiboWebLandActivity.JavaScriptInterface landScript = (ZhiboWebLandActivity.JavaScriptInterface)
                shadowOf((WebView) landPage.findViewById(R.id.banner_web)).getJavascriptInterface("local_kingkr_obj");
        onBridgeThread(landScript::closeWeb);
        assertTrue(landPage.isFinishing());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ZhiboWebActivity.start(caller, "http://live.example:2080/html/moneyReward/index.html");
        ActivityController<ZhiboWebActivity> page = Robolectric.buildActivity(ZhiboWebActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        ZhiboWebActivity.JavaScriptInterface webScript = (ZhiboWebActivity.JavaScriptInterface)
                shadowOf((WebView) page.get().findViewById(R.id.banner_web)).getJavascriptInterface("local_kingkr_obj");
        onBridgeThread(webScript::closeWeb);
        assertTrue(page.get().isFinishing());
        page.destroy(); // the page leaves the app's event bus

        AppKernelManager.currentUser = new InfoLocalUser(); // the room's recharge page, for a signed-in user
        // The recharge dialog has no activity of its own, so the bridge's closeWeb must dismiss
        // the dialog instead of finishing something.
        RoomChongWebDialog recharge = new RoomChongWebDialog(caller, R.style.MyDialog2);
        recharge.show();
        RoomChongWebDialog.JavaScriptInterface rechargeScript = (RoomChongWebDialog.JavaScriptInterface)
                shadowOf((WebView) recharge.findViewById(R.id.web_chong)).getJavascriptInterface("local_kingkr_obj");
        onBridgeThread(rechargeScript::closeWeb);
        assertFalse(recharge.isShowing());
    }

    // A WebView calls the page's bridge on a thread of its own.
    private static void onBridgeThread(Runnable call) throws InterruptedException {
        // join waits for the call to return. Idling the main looper then runs whatever the call
        // posted to the UI thread, so isFinishing and isShowing reflect it.
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

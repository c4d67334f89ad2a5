/*
 * Covers the app's update flow against the fake platform server, which announces an update under a
 * switch key made from the package name. Each test refreshes UtilSwitch and waits for that key.
 * The dialog tests then build a screen and let 1.5 s of looper time pass so AppUpdateWrap can show
 * UpdateVersionDialog, while the version tests call MyApplication.ifUpdate directly. The download
 * test follows the commit click into a shadowed DownloadManager, marks the request finished and
 * notifies the downloads URI, which leads to the install permission screen. The dialog tests reset
 * AppUpdateWrap's static instance by reflection before starting it.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import cn.valratia.activity.AndroidOPermissionActivity;
import cn.valratia.activity.custom.MyApplication;
import cn.valratia.main.AppUpdateWrap;
import cn.valratia.zhiboui.UpdateVersionDialog;
import cn.valratia.zhiboutil.update.Downloader;

/**
 * The update check: the remote switches announce a newer version, the next screen offers it, taking it downloads
 * the apk, and installing it asks for the install-unknown-apps permission first.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends PlatformTestBase {


    @Test
    public void announcedUpdateIsOfferedOnTheNextScreenAndDownloaded() throws Exception {
        // updateType 2 gives the offer with a cancel choice, unlike type 1 in the forced test;
        // domain plus fileName make the download URI checked below.
        server.announceUpdate(context.getPackageName(), "{\"updateType\":\"2\",\"nomVersion\":\"9.9\",\"domain\":\""
                + server.baseHost() + "/dl/\",\"fileName\":\"live.apk\",\"info\":\"New rooms\"}");
        // the update tracker lives once per process: an earlier test's one follows that test's application
        Field tracker = AppUpdateWrap.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        // With the static field nulled, the next getInstance builds a tracker bound to this test's
        // application.
        tracker.set(null, null);
        AppUpdateWrap.getInstance(); // as MyApplication.onCreate starts it
        UtilSwitch.getInstance().refresh(context); // as the start's MyApplication.init loads the switches
        // The switch key is the package name with dots turned into underscores and upper-cased,
        // e.g. a.b.live becomes A_B_LIVE.
        final String key = context.getPackageName().replace(".", "_").toUpperCase();
        await(() -> UtilSwitch.getInstance().hasKey(key));

        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The offer needs main-looper time after the screen starts, and 1500 ms on the looper
        // clock is enough for it to show.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("shown: " + prompt, prompt instanceof UpdateVersionDialog && prompt.isShowing());
        assertEquals("New rooms", ((TextView) prompt.findViewById(R.id.tv_update_msg)).getText().toString());

        prompt.findViewById(R.id.tv_commit_update).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(DownloadManager.class));
        // Taking the update queues exactly one download.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = null;
        // The shadow hands out request ids of its own choosing, so ids from 0 up to 99 are tried
        // until one holds the request.
        for (long id = 0; request == null && id < 100; id++) {
            request = downloads.getRequest(id);
        }
        ShadowDownloadManager.ShadowRequest shadowRequest = Shadow.extract(request);
        assertEquals(server.baseHost() + "/dl/live.apk", shadowRequest.getUri().toString());

        // the download lands: installing needs the install-unknown-apps permission first
        File apk = new File(Downloader.downloadDir, Downloader.apkName);
        // Reporting 2 of 2 bytes with a success status makes the download look complete, and
        // notifying Downloader.downloadsUri then wakes whatever watches it.
        shadowRequest.setTotalSize(2);
        shadowRequest.setBytesSoFar(2);
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        screen.getContentResolver().notifyChange(Downloader.downloadsUri, null);
        ShadowLooper.idleMainLooper();
        Intent ask = shadowOf(screen).getNextStartedActivity();
        // Without the install-unknown-apps permission, the install goes to
        // AndroidOPermissionActivity first.
        assertEquals(AndroidOPermissionActivity.class.getName(), ask.getComponent().getClassName());
        // kept for 180 s, so that coming back from the permission page offers the install again
        assertEquals(apk.getAbsolutePath(), AppUpdateWrap.getInstance().getPendingInstallPath(screen));
    }

    @Test
    public void aForcedUpdateOffersNoLater() throws Exception {
        server.announceUpdate(context.getPackageName(), "{\"updateType\":\"1\",\"nomVersion\":\"9.9\",\"domain\":\""
                + server.baseHost() + "/dl/\",\"fileName\":\"live.apk\",\"info\":\"New rooms\"}");
        Field tracker = AppUpdateWrap.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null);
        AppUpdateWrap.getInstance();
        UtilSwitch.getInstance().refresh(context);
        final String key = context.getPackageName().replace(".", "_").toUpperCase();
        await(() -> UtilSwitch.getInstance().hasKey(key));

        Robolectric.buildActivity(FragmentActivity.class).setup();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("shown: " + prompt, prompt instanceof UpdateVersionDialog && prompt.isShowing());
        // A forced update hides the cancel button and leaves only the commit button.
        assertEquals(View.GONE, prompt.findViewById(R.id.tv_cancel_update).getVisibility());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.tv_commit_update).getVisibility());
    }

    @Test
    public void anOlderAnnouncedVersionIsNoUpdate() throws Exception {
        server.announceUpdate(context.getPackageName(), "{\"updateType\":\"2\",\"nomVersion\":\"0.0.1\",\"fileName\":\"live.apk\"}");
        UtilSwitch.getInstance().refresh(context);
        final String key = context.getPackageName().replace(".", "_").toUpperCase();
        await(() -> UtilSwitch.getInstance().hasKey(key));
        // 0.0.1 is below the installed version, so ifUpdate declines.
        assertFalse(MyApplication.application.ifUpdate(Robolectric.buildActivity(FragmentActivity.class).setup().get()));
    }

    @Test
    public void aNewerVersionWithATwoDigitPartIsAnUpdate() throws Exception {
        // installed 2.5.0: 2.10.0 is newer, though it sorts before it as text
        server.announceUpdate(context.getPackageName(), "{\"updateType\":\"2\",\"nomVersion\":\"2.10.0\",\"fileName\":\"live.apk\"}");
        UtilSwitch.getInstance().refresh(context);
        final String key = context.getPackageName().replace(".", "_").toUpperCase();
        await(() -> UtilSwitch.getInstance().hasKey(key));
        // Comparing part by part, 10 is greater than 5 in the second part, so 2.10.0 counts as
        // newer than 2.5.0.
        assertTrue(MyApplication.application.ifUpdate(Robolectric.buildActivity(FragmentActivity.class).setup().get()));
    }
}

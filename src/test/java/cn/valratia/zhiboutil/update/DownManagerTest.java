/*
 * DownManager hands the apk URL to the system DownloadManager, here Robolectric's shadow, and
 * reacts to changes on Downloader.downloadsUri. startAndReport starts one download and finds its
 * request among the shadow's ids. It sets the size and status on that request, notifies the URI
 * and idles the main looper so the change is handled. Outcomes are seen through the
 * EventInstallApk events this test class subscribes to, the latest toast and the shadow's request
 * count.
 */
package cn.valratia.zhiboutil.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;

import cn.valratia.eventbus.EventInstallApk;

import com.talnevia.live.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The app update download: the system download manager fetches the apk, then its install is asked for. */
@RunWith(RobolectricTestRunner.class)
public class DownManagerTest {

    /**
     * Filled by onInstall; JUnit makes a new test instance per test, so each test starts with an
     * empty list.
     */
    private final List<EventInstallApk> installs = new ArrayList<>();
    private Activity activity;
    private DownloadManager downloadManager;

    /**
     * With no thread mode given, EventBus calls this on the thread that posts the event.
     */
    @Subscribe
    public void onInstall(EventInstallApk event) {
        installs.add(event);
    }

    @Before
    public void setUp() {
        // Registered here and unregistered after each test, so one test's instance never receives
        // another test's events.
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private ShadowDownloadManager.ShadowRequest startAndReport(int status) {
        new DownManager(activity).startDownload("update", "new version", "https://dl.example/app.apk");
        ShadowDownloadManager manager = shadowOf(downloadManager);
        // Exactly one request must be enqueued by startDownload.
        assertEquals(1, manager.getRequestCount());
        DownloadManager.Request request = null;
        // The id the shadow gave the request is not known here, so ids 0 to 99 are tried until one
        // returns a request.
        for (long id = 0; request == null && id < 100; id++) {
            request = manager.getRequest(id);
        }
        // The shadow request lets the test set the size, progress and status that DownManager will
        // read.
        ShadowDownloadManager.ShadowRequest shadowRequest = Shadow.extract(request);
        assertEquals("https://dl.example/app.apk", shadowRequest.getUri().toString());
        shadowRequest.setTotalSize(200);
        // Success reports 200 of 200 bytes; any other status reports 50 of 200.
        shadowRequest.setBytesSoFar(status == DownloadManager.STATUS_SUCCESSFUL ? 200 : 50);
        shadowRequest.setStatus(status);
        // The change notification makes DownManager look at the download; the idle runs that
        // handling on the main looper.
        activity.getContentResolver().notifyChange(Downloader.downloadsUri, null);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowRequest;
    }

    @Test
    public void finishedDownloadAsksForTheInstall() {
        startAndReport(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(1, installs.size());
        // A successful download shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLaterChangeAfterTheFinishedDownloadAsksNothingMore() {
        startAndReport(DownloadManager.STATUS_SUCCESSFUL);
        // A second change after success must not post a second install event.
        activity.getContentResolver().notifyChange(Downloader.downloadsUri, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, installs.size());
    }

    @Test
    public void failedDownloadIsDroppedAndToldWithoutInstall() {
        startAndReport(DownloadManager.STATUS_FAILED);
        assertEquals(0, installs.size());
        assertEquals(activity.getString(R.string.load_lose), ShadowToast.getTextOfLatestToast());
        // The failed request is removed from the download manager, leaving none.
        assertEquals(0, shadowOf(downloadManager).getRequestCount());
    }
}

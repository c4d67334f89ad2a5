package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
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

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import cn.valratia.main.AppUpdateWrap;
import cn.valratia.zhiboui.UpdateVersionDialog;

/** The update check: the remote switches announce a newer version, the next screen offers it, taking it downloads the apk. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends PlatformTestBase {

    private static void reset(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner == UtilSwitch.class ? UtilSwitch.getInstance() : null, value);
    }

    @Test
    public void announcedUpdateIsOfferedOnTheNextScreenAndDownloaded() throws Exception {
        server.announceUpdate(context.getPackageName(), "{\"updateType\":\"2\",\"nomVersion\":\"9.9\",\"domain\":\""
                + server.baseHost() + "/dl/\",\"fileName\":\"live.apk\",\"info\":\"New rooms\"}");
        // both live once per process: an earlier test's switches and its application's update tracker
        reset(UtilSwitch.class, "initSuccess", false);
        reset(AppUpdateWrap.class, "instance", null);
        AppUpdateWrap.getInstance(); // as MyApplication.onCreate starts it
        UtilSwitch.getInstance().refresh(context); // as the start's MyApplication.init loads the switches
        final String key = context.getPackageName().replace(".", "_").toUpperCase();
        await(() -> UtilSwitch.getInstance().hasKey(key));

        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("shown: " + prompt, prompt instanceof UpdateVersionDialog && prompt.isShowing());
        assertEquals("New rooms", ((TextView) prompt.findViewById(R.id.tv_update_msg)).getText().toString());

        prompt.findViewById(R.id.tv_commit_update).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = null;
        for (long id = 0; request == null && id < 100; id++) {
            request = downloads.getRequest(id);
        }
        ShadowDownloadManager.ShadowRequest shadowRequest = Shadow.extract(request);
        assertEquals(server.baseHost() + "/dl/live.apk", shadowRequest.getUri().toString());
    }
}

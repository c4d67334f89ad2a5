/*
 * Starts each service through its static helper, takes the intent it sent from the application's
 * shadow and builds the service from that intent, so the service sees the same action and extras.
 * The badge test then runs the work by hand and counts the files drawn. The restart test sends the
 * service's broadcast and checks both the activity started and the service stopped.
 */
package cn.valratia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirovio.sina.libcommon.utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.valratia.activity.SplashScreenActivity;
import cn.valratia.activity.custom.MyApplication;

/** The services the start and the main screen run: level badges drawn once, the app's restart on request. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void levelBadgesAreDrawnIntoTheLevelIconFolder() {
        MyApplication.application.initSdCardFile();
        LoadLevelIconService.startActionLoadLevelIcon(app);
        Intent start = shadowOf(app).getNextStartedService();
        LoadLevelIconService service = Robolectric.buildIntentService(LoadLevelIconService.class, start).create().get();
        // The work is called directly, because building the intent service does not run
        // onHandleIntent.
        service.onHandleIntent(start);

        String[] badges = new File(Settings.levelIconDir).list();
        // 3 × 7 × 100 = 2100 files are expected in the folder.
        assertEquals(3 * 7 * 100, badges.length);
        File level42 = new File(Settings.levelIconDir, "0_31_42" + Settings.imageSuffix);
        assertTrue(level42.length() > 0);
    }

    @Test
    public void restartRequestRelaunchesTheSplashInANewTask() {
        RestartService.start(app);
        Intent start = shadowOf(app).getNextStartedService();
        // The command runs before the broadcast is sent, and idling the main looper afterwards
        // delivers that broadcast.
        Robolectric.buildService(RestartService.class, start).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(RestartService.ACTION));
        ShadowLooper.idleMainLooper();

        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // the service stops itself (the app's start, with no one signed in, already stopped kid mode's)
        Intent stopped = shadowOf(app).getNextStoppedService();
        // Stopped services come out in order; the loop skips the others and ends at null if
        // RestartService never stopped, which then fails the check below.
        while (stopped != null && !stopped.getComponent().getClassName().equals(RestartService.class.getName())) {
            stopped = shadowOf(app).getNextStoppedService();
        }
        assertNotNull(stopped);
    }
}

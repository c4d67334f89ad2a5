/*
 * Starts SplashScreenActivity from several stored states and checks where the start leads. Each
 * test first stores the agreement as shown and agreed and is_first_open as false. The ad tests run
 * MainActivity once so it caches the server's splash ad under AD_INFO_CACHE, then call
 * forgetSwitches to act as a new process before the next splash. One ad test also clears the
 * stored login and turns on the server's guest switch; the last test starts with no current user
 * and logs in as a guest.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brirovio.sina.libcommon.dao.DaoManager;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.valratia.activity.SplashScreenActivity;
import cn.valratia.main.MainActivity;
import cn.valratia.zhiboactivity.LoginActivity;
import cn.valratia.zhiboactivity.SplashAdWebActivity;

/** The program's start: the launcher, once the agreement is taken, with a stored login; the platform's splash ad. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends PlatformTestBase {

    @Test
    public void agreedStartWithAStoredLoginOpensTheMainScreen() throws Exception {
        server.addUser("13800000002", "pass", "Bob");
        login("13800000002", "pass");
        // Both agreement keys are stored as the string "true" and the first-open flag as false, so
        // the start goes past the agreement and first-open steps.
        ACache.get(context).put("AGREEMENT_SHOWED", "true");
        ACache.get(context).put("AGREEMENT_USER_AGREE", "true");
        SharedPreferencedUtils.putBoolean(context, "is_first_open", false);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash may open the next screen later, so the test waits for an intent; peek leaves
        // it in the queue for the get below.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // login() left a phone user stored, so the resumed session must not count as a guest.
        assertFalse("the resumed phone login is no guest", SignInOut.getInstance().isGuestUser());
    }

    @Test
    public void theNextStartShowsThePlatformsSplashAdAndItsPage() throws Exception {
        server.addUser("13800000002", "pass", "Bob");
        server.addSplashAd(3, "ad1.png", "http://page.test/ad");
        login("13800000002", "pass");
        ACache.get(context).put("AGREEMENT_SHOWED", "true");
        ACache.get(context).put("AGREEMENT_USER_AGREE", "true");
        SharedPreferencedUtils.putBoolean(context, "is_first_open", false);
        Robolectric.buildActivity(MainActivity.class).setup(); // the main screen keeps the ad for the next start
        // Waiting on the cache entry makes sure the ad is stored before the switches are forgotten
        // and the new splash starts.
        await(() -> ACache.get(context).getAsString(SplashScreenActivity.AD_INFO_CACHE) != null);
        forgetSwitches(); // the next start is a new process

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        final View ad = splash.findViewById(R.id.iv_main_splash);
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the splash's own timer
            return ad.getVisibility() == View.VISIBLE && ad.hasOnClickListeners();
        });
        ad.performClick();
        Intent page;
        // Earlier starts stay queued ahead of the ad page, so the loop takes intents off the queue
        // until it reaches SplashAdWebActivity.
        do {
            page = shadowOf(splash).getNextStartedActivity();
        } while (!SplashAdWebActivity.class.getName().equals(page.getComponent().getClassName()));
        assertEquals("http://page.test/ad", page.getStringExtra("href"));
    }

    @Test
    public void withGuestsLetInASignedOutStartsSplashAdOpensItsPageOverTheLogin() throws Exception {
        server.addUser("13800000002", "pass", "Bob");
        server.addSplashAd(3, "ad1.png", "http://page.test/ad");
        login("13800000002", "pass");
        ACache.get(context).put("AGREEMENT_SHOWED", "true");
        ACache.get(context).put("AGREEMENT_USER_AGREE", "true");
        SharedPreferencedUtils.putBoolean(context, "is_first_open", false);
        Robolectric.buildActivity(MainActivity.class).setup(); // the main screen keeps the ad for the next start
        await(() -> ACache.get(context).getAsString(SplashScreenActivity.AD_INFO_CACHE) != null);
        // Clearing both the stored users and currentUser leaves no login for the splash to resume.
        DaoManager.getInstance().daoUser.clearAll(); // the next start is signed out
        AppKernelManager.currentUser = null;
        // The switch is set on the server before forgetSwitches, so the new start reads it as 1
        // and isTouristControl, awaited below, turns true.
        server.switches.put("TOURIST_CONTROL_FOR_ANDROID", 1);
        forgetSwitches();

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        final View ad = splash.findViewById(R.id.iv_main_splash);
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the splash's own timer
            return ad.getVisibility() == View.VISIBLE && ad.hasOnClickListeners() && UtilSwitch.getInstance().isTouristControl();
        });
        while (shadowOf(splash).getNextStartedActivity() != null) ; // what the start opened before the tap
        ad.performClick();
        Intent page = shadowOf(splash).getNextStartedActivity(); // the latest first
        // The second intent out after the tap must be LoginActivity, so the login screen was
        // opened together with the ad page.
        Intent below = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashAdWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), below.getComponent().getClassName());
    }

    @Test
    public void aGuestLoginCountsAsAGuest() throws Exception {
        com.brirovio.sina.libcommon.mananger.AppKernelManager.currentUser = null; // a device with no stored login
        ACache.get(context).put("AGREEMENT_SHOWED", "true");
        ACache.get(context).put("AGREEMENT_USER_AGREE", "true");
        SharedPreferencedUtils.putBoolean(context, "is_first_open", false);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // doLoginGuest is called straight on the splash, and the await holds until the guest login
        // it starts has finished.
        splash.doLoginGuest();
        await(() -> SignInOut.getInstance().isGuestUser());
        // The guest account's nickname is expected to begin with "guest".
        assertTrue(com.brirovio.sina.libcommon.mananger.AppKernelManager.currentUser.getApszNickName().startsWith("guest"));
    }
}

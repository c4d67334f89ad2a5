package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valratia.activity.SplashScreenActivity;
import cn.valratia.main.MainActivity;

/** The program's start: the launcher, once the agreement is taken, with a stored login. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends PlatformTestBase {

    @Test
    public void agreedStartWithAStoredLoginOpensTheMainScreen() throws Exception {
        server.addUser("13800000002", "pass", "Bob");
        login("13800000002", "pass");
        ACache.get(context).put("AGREEMENT_SHOWED", "true");
        ACache.get(context).put("AGREEMENT_USER_AGREE", "true");
        SharedPreferencedUtils.putBoolean(context, "is_first_open", false);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse("the resumed phone login is no guest", SignInOut.getInstance().isGuestUser());
    }

    @Test
    public void aGuestLoginCountsAsAGuest() throws Exception {
        com.brirovio.sina.libcommon.mananger.AppKernelManager.currentUser = null; // a device with no stored login
        ACache.get(context).put("AGREEMENT_SHOWED", "true");
        ACache.get(context).put("AGREEMENT_USER_AGREE", "true");
        SharedPreferencedUtils.putBoolean(context, "is_first_open", false);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.doLoginGuest();
        await(() -> SignInOut.getInstance().isGuestUser());
        assertTrue(com.brirovio.sina.libcommon.mananger.AppKernelManager.currentUser.getApszNickName().startsWith("guest"));
    }
}

/*
 * Drives the splash screen through a first start: it taps yes on the agreement dialog, checks that
 * the agreement is cached as the string "true", then checks that the next dialog shows the
 * phone-state rationale and that allowing it turns MAC reading on. It then moves the main looper's
 * clock on in 100 ms steps until the splash starts an activity, and asserts that it is
 * LoginActivity.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.valratia.activity.SplashScreenActivity;
import cn.valratia.zhiboactivity.LoginActivity;

/** The very first start: the agreement is taken, the phone-state rationale is allowed, the start goes on to the login. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest extends PlatformTestBase {

    @Test
    public void agreeingOnTheFirstStartAsksForThePhoneStateThenGoesOnToTheLogin() throws Exception {
        // MAC reading is switched off first, so the check after the allow button shows that the
        // button turned it on.
        ZhiboContext.setCanGetMac(false);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // Idling the main looper runs the work the click posted, so the cache write and the
        // rationale dialog are in place before they are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("true", ACache.get(context).getAsString("AGREEMENT_USER_AGREE"));

        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertEquals(context.getString(R.string.permission_phone_state),
                ((TextView) rationale.findViewById(R.id.tv_rationale)).getText().toString());
        rationale.findViewById(R.id.btn_allow).performClick();
        assertTrue(ZhiboContext.isCanGetMac());

        // the splash's timer runs on the main looper's clock
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Peeking leaves the started intent queued, so the getNextStartedActivity call below
            // can still take it.
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}

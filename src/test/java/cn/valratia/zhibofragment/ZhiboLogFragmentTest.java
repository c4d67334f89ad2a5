/*
 * Builds the login activity, types a phone number and password, ticks the agreement box and clicks
 * log in. A valid login shows as the activity finishing, the kernel's current user id being set
 * and the main class being started. A short password must leave the activity open and leave the
 * server without a token for the user.
 */
package cn.valratia.zhibofragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.valratia.activity.SplashScreenActivity;
import cn.valratia.zhiboactivity.ZhiboLoginActivity;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformHttpServer;
import platform.PlatformTestBase;

/** Logging in by phone and password on the login screen signs the user in and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ZhiboLogFragmentTest extends PlatformTestBase {

    private ZhiboLoginActivity typeAndLogIn(String phone, String password) {
        ZhiboLoginActivity activity = Robolectric.buildActivity(ZhiboLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_zhibo_name)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_zhibo_pass)).setText(password);
        ((CheckBox) activity.findViewById(R.id.chb_protocol)).setChecked(true);
        activity.findViewById(R.id.btn_zhibo_log).performClick();
        return activity;
    }

    @Test
    public void phoneAndPasswordSignInAndOpenTheMainScreen() throws Exception {
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-1234", "Amy");

        ZhiboLoginActivity activity = typeAndLogIn("13800000001", "pass-1234");
        // The activity finishes when the login succeeds, so the test polls for that.
        await(() -> activity.isFinishing());

        assertEquals(amy.id, AppKernelManager.currentUser.getAiUserId());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreenActivity.mainClass.getName(), main.getComponent().getClassName());
    }

    @Test
    public void aShortPasswordIsNotSent() throws Exception {
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-1234", "Amy");

        // "pass" has 4 characters, against the 9 of the stored password.
        ZhiboLoginActivity activity = typeAndLogIn("13800000001", "pass");
        // A fixed wait is used because there is no event to poll for when nothing is sent.
        Thread.sleep(200);

        assertTrue(!activity.isFinishing());
        // The token stays null because no login reached the server.
        assertEquals(null, amy.token);
    }
}

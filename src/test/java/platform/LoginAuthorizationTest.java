/*
 * Builds LoginAuthorizationActivity from an intent naming the calling app, its package, a sign and
 * a time, then reads the outcome from Robolectric's shadow as a result code, a result intent and
 * whether the activity is finishing. The signed case needs a user logged in first; the forged case
 * needs no login at all.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brirovio.sina.libcommon.utils.MD5;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.valratia.activity.LoginAuthorizationActivity;

/** Another app asks to sign in with this app's account: a signed request is answered, a forged one refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginAuthorizationTest extends PlatformTestBase {

    /**
     * Every request names the same calling package, so a matching sign has to be built over that
     * exact package string.
     */
    private Intent request(String sign, long time) {
        return new Intent(context, LoginAuthorizationActivity.class)
                .putExtra("PARAMS_APP_NAME", "Other app")
                .putExtra("PARAMS_APP_PACKAGE", "com.example.other")
                .putExtra("PARAMS_AUTHORIZATION_SIGN", sign)
                .putExtra("PARAMS_AUTHORIZATION_TIME", time);
    }

    @Test
    public void aSignedRequestGetsTheSignedInUser() throws Exception {
        long userId = server.addUser("13800000004", "pass", "Dan").id;
        login("13800000004", "pass");
        long time = 1700000000L;
        // The sign is the MD5 of package, time and a fixed suffix joined in that order, and the
        // same time goes into the intent beside it.
        String sign = MD5.md5OfBytes(("com.example.other" + time + "what's1the2fuck3").getBytes());

        LoginAuthorizationActivity activity = Robolectric.buildActivity(LoginAuthorizationActivity.class,
                request(sign, time)).setup().get();
        activity.findViewById(R.id.btn_sure_author).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(501, shadow.getResultCode());
        // The result intent carries the signed-in user's id under user_id; the default of 0 would
        // show the extra is missing.
        assertEquals(userId, shadow.getResultIntent().getLongExtra("user_id", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aForgedRequestIsRefused() {
        // No click happens here: the refusal, code 502 and finishing, comes from setup alone.
        LoginAuthorizationActivity activity = Robolectric.buildActivity(LoginAuthorizationActivity.class,
                request("forged", 1700000000L)).setup().get();
        assertEquals(502, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}

package cn.valratia.zhiboactivity;

import android.content.Intent;
import android.os.Looper;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** One-click login: the sign-in service is not available here, so the screen sends the user to the other ways of logging in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void refusedOneClickLoginOpensTheOtherLogins() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.findViewById(R.id.oneLogin).performClick();
        // The refusal is handled on the main looper, so it is idled before the next activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // Checked first, so a missing start fails here rather than as a NullPointerException
        // below.
        assertNotNull(next);
        assertEquals(OtherLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}

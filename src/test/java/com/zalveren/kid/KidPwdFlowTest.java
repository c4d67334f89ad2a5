/*
 * Runs the kid-mode password flow end to end against the test platform server. It signs a user in,
 * starts kid mode, taps the settings row and builds KidActivity from the intent that tap started.
 * Each tap is followed by idle(), which drains the main looper so page changes land before the
 * views are read. The checks cover the next button staying disabled until four digits are typed,
 * the set page turning into the confirm page, and a mismatched confirmation bringing the mismatch
 * toast, an empty input and the confirm page kept.
 */
package com.zalveren.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tg.kid.R;
import com.zalveren.kid.view.KidActivity;
import com.zalveren.kid.view.KidButton;
import com.zalveren.kid.view.SeparatedEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.valratia.zhiboactivity.ZhiboSetActivity;
import platform.PlatformTestBase;

/**
 * Kid mode, from the settings row: the guardian sets a four-digit password, which must be typed twice alike.
 */
@RunWith(RobolectricTestRunner.class)
public class KidPwdFlowTest extends PlatformTestBase {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmingWithAnotherPasswordIsRefusedAndClearsTheInput() throws Exception {
        server.addUser("13800000041", "pass", "Kid");
        String user = login("13800000041", "pass").data.info.user_id;
        com.brirovio.compatlibrary.KidModleUtil.getInstance().startKidMode("Talnevia", user); // as the splash does once signed in
        FragmentActivity caller = Robolectric.buildActivity(ZhiboSetActivity.class).setup().get();
        caller.findViewById(com.talnevia.live.R.id.zhibo_set_qsn).performClick();
        // Under Robolectric the click only records the intent; the activity is built from it by
        // hand on the next line.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(KidActivity.class.getName(), intent.getComponent().getClassName());
        KidActivity activity = Robolectric.buildActivity(KidActivity.class, intent).setup().get();
        idle();
        assertEquals("青少年模式", ((TextView) activity.findViewById(R.id.tv_kid_title)).getText().toString());

        // EnterKidFragment: open the password page
        activity.findViewById(R.id.btn_next).performClick();
        idle();
        assertEquals("设置密码", ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());

        SeparatedEditText pwd = activity.findViewById(R.id.etPwd);
        KidButton next = activity.findViewById(R.id.btn_next);
        pwd.setText("12");
        // Two digits leave the button disabled and four enable it, so the button follows the
        // length of the typed password.
        assertFalse(next.isEnabled());
        pwd.setText("1234");
        assertTrue(next.isEnabled());
        next.performClick();
        idle();

        assertEquals("确认密码", ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());
        // Looked up again after the page change instead of reusing pwd, so the text goes to the
        // input that is now shown.
        SeparatedEditText confirm = activity.findViewById(R.id.etPwd);
        confirm.setText("4321");
        activity.findViewById(R.id.btn_next).performClick();
        idle();

        assertEquals("您两次输入的密码不一致哦", ShadowToast.getTextOfLatestToast());
        // The cleared input together with the kept title shows that a mismatch stays on
        // confirmation instead of going back to setting the password.
        assertEquals("", confirm.getText().toString());
        assertEquals("确认密码", ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());
    }
}

/*
 * Drives the user-id login screen with Robolectric against the test server from PlatformTestBase.
 * A correct id and password signs in and starts MainActivity, and a wrong password only shows the
 * app's error toast. The find-password link hands the typed id to its own page, which also refuses
 * to send without a new password. Each screen is built from the Intent the previous screen
 * started, so extras pass along as they would in the app. The tests share the static
 * AppKernelManager.currentUser, which signOut resets after each test.
 */
package cn.valratia.zhiboactivity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.valratia.main.MainActivity;
import platform.PlatformHttpServer;
import platform.PlatformTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login by user id (the "show" account) that the login page opens, and its find-password link. */
@RunWith(RobolectricTestRunner.class)
public class ZhiboShowActivityTest extends PlatformTestBase {

    @After
    public void signOut() {
        // The sign-in writes the signed-in user into this static field. Replacing it keeps one
        // test's login from being seen by the next test, for example by the id comparison in
        // wrongPasswordIsRefusedAndNothingOpens.
        AppKernelManager.currentUser = new InfoLocalUser();
    }

    @Test
    public void userIdLoginSignsInAndOpensTheMainScreen() throws Exception {
        // Registers the account on the test server; the returned record's id and token are what
        // the login must end up storing.
        PlatformHttpServer.User eve = server.addUser("13800000021", "password21", "Eve");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.zhibo_show).performClick();
        // getNextStartedActivity removes the queued Intent and returns it; the next screen is
        // built from that Intent, so any extras the login page set reach it.
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(ZhiboShowActivity.class.getName(), open.getComponent().getClassName());

        ZhiboShowActivity show = Robolectric.buildActivity(ZhiboShowActivity.class, open).setup().get();
        ((EditText) show.findViewById(R.id.zhibo_login_edt_username)).setText("" + eve.id);
        ((EditText) show.findViewById(R.id.zhibo_login_edt_password)).setText("password21");
        ((CheckBox) show.findViewById(R.id.chb_protocol)).setChecked(true);
        // The protocol box is ticked before the click, and the login's outcome is awaited below
        // rather than checked right after the click.
        show.findViewById(R.id.zhibo_login_btn_login).performClick();

        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the found Intent back out.
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the Intent that ended the wait, because
        // calling getNextStartedActivity again would return the following one or null.
        await(() -> (next[0] = shadowOf(show).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The stored user must match the server's record in both id and token, not just the id.
        assertEquals(eve.id, AppKernelManager.currentUser.getAiUserId());
        assertEquals(eve.token, AppKernelManager.currentUser.getToken());
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingOpens() throws Exception {
        PlatformHttpServer.User eve = server.addUser("13800000021", "password21", "Eve");
        ZhiboShowActivity show = Robolectric.buildActivity(ZhiboShowActivity.class).setup().get();
        ZhiboUIUtils.getScreenHeightRefreshed(show, true); // as the splash does: the app's toasts need it
        ((EditText) show.findViewById(R.id.zhibo_login_edt_username)).setText("" + eve.id);
        ((EditText) show.findViewById(R.id.zhibo_login_edt_password)).setText("password22");
        ((CheckBox) show.findViewById(R.id.chb_protocol)).setChecked(true);
        show.findViewById(R.id.zhibo_login_btn_login).performClick();

        // The expected text is read from resources, so the check follows whatever login_error1
        // holds; the typed password differs from the registered one in its last digit.
        String wrong = show.getString(R.string.login_error1);
        await(() -> wrong.equals(latestToast()));
        // This is checked only once the toast has appeared, so the failed login has already had
        // its chance to start a screen.
        assertNull(shadowOf(show).getNextStartedActivity());
        // The current user may be absent or hold another id, but must not be the refused account.
        assertTrue(AppKernelManager.currentUser == null || AppKernelManager.currentUser.getAiUserId() != eve.id);
    }

    @Test
    public void findPasswordCarriesTheTypedUserId() {
        // Nothing here waits on the server: the checks cover only the Intent the link starts and
        // the page built from it.
        ZhiboShowActivity show = Robolectric.buildActivity(ZhiboShowActivity.class).setup().get();
        ((EditText) show.findViewById(R.id.zhibo_login_edt_username)).setText("10077");
        show.findViewById(R.id.tv_find_pwd).performClick();
        Intent find = shadowOf(show).getNextStartedActivity();
        assertEquals(ShowFindPwdActivity.class.getName(), find.getComponent().getClassName());

        ShowFindPwdActivity page = Robolectric.buildActivity(ShowFindPwdActivity.class, find).setup().get();
        // The id shows in the page's user-id field, so it passed through the Intent extras and the
        // page's setup.
        assertEquals("10077", ((TextView) page.findViewById(R.id.et_user_id)).getText().toString());
    }

    @Test
    public void findPasswordAsksForTheNewPasswordBeforeSending() {
        ShowFindPwdActivity page = Robolectric.buildActivity(ShowFindPwdActivity.class).setup().get();
        // Needed before latestToast can read this page's validation message.
        ZhiboUIUtils.getScreenHeightRefreshed(page, true);
        ((EditText) page.findViewById(R.id.et_user_id)).setText("10077");
        ((EditText) page.findViewById(R.id.et_net_code)).setText("ab12");
        ((EditText) page.findViewById(R.id.et_phone)).setText("13800000077");
        ((EditText) page.findViewById(R.id.zhib_phone_code)).setText("1234");
        // Every field except the new password is filled, so the page's check on that field is the
        // one that fires.
        page.findViewById(R.id.zhibo_login_btn_login).performClick();
        assertEquals("新密码不能为空", latestToast());
        // The refused send leaves the page open.
        assertFalse(page.isFinishing());
    }

    /** The text of the app's last toast (ZhiboUIUtils shows its own toast view), or null. */
    static String latestToast() {
        // ShadowToast keeps the most recent toast shown in the test; it is null when none has
        // appeared, so await can poll before any toast exists.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // The message sits in the custom view's tvTextToast field, not in the Toast's own text.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvTextToast)).getText().toString();
    }
}

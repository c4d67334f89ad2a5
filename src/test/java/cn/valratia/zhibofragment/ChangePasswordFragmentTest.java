/*
 * Runs phone registration and SMS password reset end to end against the test platform server from
 * PlatformTestBase. Each flow types into the activity's fields and clicks through. It then polls
 * with await until the server holds an SMS code or the login container shows the expected
 * fragment. A successful change is proven by logging in with the new password, and a refused one
 * by the old password still working. The second argument to smsCode is "1" in the registration
 * flow and "3" in the reset flow.
 */
package cn.valratia.zhibofragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.OtherLoginActivity;
import cn.valratia.zhiboactivity.ZhiboLoginActivity;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platform.PlatformTestBase;

/** Register a phone with its SMS code; reset the forgotten password with a new SMS code (a wrong code changes nothing). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest extends PlatformTestBase {

    @Test
    public void registerThenResetThePasswordBySms() throws Exception {
        MyApplication.application.init();
        ZhiboLoginActivity login = Robolectric.buildActivity(ZhiboLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_zhibo_register).performClick();
        // Runs the fragment switch posted by the register click, so the registration fields exist
        // before type() looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        type(login, R.id.et_zhibo_phonenum, "13800000002");
        login.findViewById(R.id.tv_zhibo_r_yan).performClick();
        // The code is sent asynchronously, so the test polls the server until it has stored one
        // for this phone.
        await(() -> server.smsCode("13800000002", "1") != null);
        type(login, R.id.et_zhibo_yanzheng, server.smsCode("13800000002", "1"));
        type(login, R.id.et_zhibo_r_pass, "first-pass");
        login.findViewById(R.id.btn_zhibo_register).performClick();
        // Registration is finished once the login container holds OnleFragment.
        await(() -> current(login) instanceof OnleFragment);
        login("13800000002", "first-pass");

        OtherLoginActivity other = openResetAndAskCode("13800000002");
        type(other, R.id.et_zhibo_yanzheng, server.smsCode("13800000002", "3"));
        type(other, R.id.et_zhibo_r_pass, "second-pass");
        other.findViewById(R.id.btn_zhibo_register).performClick();

        // After a successful reset the container moves to ZhiboVerifLoginFragment; logging in with
        // second-pass then proves the server stored the new password.
        await(() -> current(other) instanceof ZhiboVerifLoginFragment);
        login("13800000002", "second-pass");
    }

    @Test
    public void wrongSmsCodeKeepsThePassword() throws Exception {
        server.addUser("13800000001", "pass-123", "Amy");
        MyApplication.application.init();
        OtherLoginActivity other = openResetAndAskCode("13800000001");
        // Appending a digit makes the typed code certain to differ from the one the server sent.
        type(other, R.id.et_zhibo_yanzheng, server.smsCode("13800000001", "3") + "9");
        type(other, R.id.et_zhibo_r_pass, "second-pass");
        other.findViewById(R.id.btn_zhibo_register).performClick();
        // Taken right after the click so the wait below can tell when the reset request has
        // finished.
        Dialog progress = ShadowDialog.getLatestDialog();

        await(() -> !progress.isShowing());
        // The page stays on ChangePasswordFragment and the old password still logs in.
        assertTrue(current(other) instanceof ChangePasswordFragment);
        login("13800000001", "pass-123");
    }

    /** The login page's "forgot password" opens the reset; the phone and the image captcha ask for the SMS code. */
    private OtherLoginActivity openResetAndAskCode(String phone) throws Exception {
        OtherLoginActivity other = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
        other.findViewById(R.id.tv_zhibo_register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(other, R.id.et_zhibo_phonenum, phone);
        type(other, R.id.et_net_code, "ab12");
        other.findViewById(R.id.tv_zhibo_r_yan).performClick();
        await(() -> server.smsCode(phone, "3") != null);
        return other;
    }

    private static void type(Activity activity, int id, String text) {
        EditText input = activity.findViewById(id);
        // Fails with an assertion when the field is missing, rather than with a
        // NullPointerException in setText.
        assertNotNull(input);
        input.setText(text);
    }

    private static Object current(FragmentActivity activity) {
        // Returns whatever fragment currently sits in the login container, typed as Object because
        // callers only test it with instanceof.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_zhibo_log);
    }
}

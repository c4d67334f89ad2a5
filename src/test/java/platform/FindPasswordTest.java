package platform;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

import cn.valratia.zhiboactivity.ShowFindPwdActivity;

/** Find password: the user id, the image code and the bound phone get an SMS code, which resets the password. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest extends PlatformTestBase {

    @Test
    public void theImageAndSmsCodesResetThePassword() throws Exception {
        PlatformHttpServer.User kim = server.addUser("13800000071", "oldpass1", "Kim");
        ShowFindPwdActivity screen = Robolectric.buildActivity(ShowFindPwdActivity.class).setup().get();
        // the image code the screen shows (its image loader decodes nothing here, so the test fetches the image)
        new URL(ZhiboContext.host("api") + "/userinfo/captcha.html?reg_mac=" + ZhiboContext.getMac1()).openStream().close();
        type(screen, R.id.et_user_id, "" + kim.id);
        type(screen, R.id.et_net_code, server.captcha(ZhiboContext.getMac1()));
        type(screen, R.id.et_phone, kim.phone);
        screen.findViewById(R.id.tv_zhibo_r_yan).performClick();
        // The SMS code goes out asynchronously. The test waits until the server holds one for this
        // phone.
        await(() -> server.smsCode(kim.phone, "3") != null);

        type(screen, R.id.zhib_phone_code, server.smsCode(kim.phone, "3"));
        type(screen, R.id.et_new_password, "newpass22");
        screen.findViewById(R.id.zhibo_login_btn_login).performClick();
        // The screen closing is taken as the sign that the reset's reply came back.
        await(screen::isFinishing);
        // Logging in with the new password is the real check. A refusal shows up as "refused" in
        // the failure message.
        assertEquals("newpass22", send(kim.phone, "newpass22").ok ? "newpass22" : "refused");
    }

    private static void type(ShowFindPwdActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}

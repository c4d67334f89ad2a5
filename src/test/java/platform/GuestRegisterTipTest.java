package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirovio.sina.libcommon.logic.LogicCenter;
import cn.valratia.zhiboentity.ShowLoginInfo;
import com.google.gson.Gson;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.valratia.main.MainActivity;
import cn.valratia.zhiboactivity.LoginActivity;

/** A guest on the main screen gets the sign-up tip above the me tab a second after it opens; the tip leads to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class GuestRegisterTipTest extends PlatformTestBase {

    @After
    public void leaveGuestMode() {
        // guestMode is static, so it is cleared after each test and does not carry into the next.
        LogicCenter.guestMode = false;
    }

    @Test
    public void guestSeesTheSignUpTip() throws Exception {
        server.addUser("13800000031", "password31", "Guest");
        Reply reply = send("13800000031", "password31");
        ShowLoginInfo info = new Gson().fromJson(reply.body, ShowLoginInfo.class);
        // as the splash screen signs a guest in
        LogicCenter.loginInternal(context, "password31", info, "1".equals(info.data.info.state), 0, "", true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tip comes about a second after the screen opens. Each poll moves the clock 200 ms,
        // so it shows after about five polls.
        await(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return shadowOf(main.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow tip = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertEquals(main.getString(R.string.guest_register_tip),
                ((TextView) tip.getContentView().findViewById(R.id.tv_register_tip)).getText().toString());
        // The main screen stays open while the tip shows.
        assertFalse(main.isFinishing());
        // tapping the tip takes the guest to the login screen
        tip.getContentView().performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Runs the real-name flow against the PlatformTestBase HTTP server for a user whose bound phone is
 * cleared. The user logs in, opens the settings page, taps the auth item and gets an RZphoneDia,
 * then enters a phone number, asks for an SMS code and types back the code the server recorded for
 * that number before confirming. The test waits on the server and on the dialog closing, then
 * checks that the server stored the phone and that the local current user reports a binding.
 */
package cn.valratia.zhiboshimingrz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.ZhiboSetActivity;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platform.PlatformHttpServer;
import platform.PlatformTestBase;

/** Real-name verification from the profile page, for a user with no bound phone: the phone is confirmed by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RZphoneDiaTest extends PlatformTestBase {

    @Test
    public void phoneIsConfirmedBySmsCode() throws Exception {
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        amy.boundPhone = null;
        login("13800000001", "pass-123");
        MyApplication.application.init();
        ZhiboSetActivity settings = Robolectric.buildActivity(ZhiboSetActivity.class).setup().get();
        settings.findViewById(R.id.zhibo_set_main).performClick();
        // Idling the main looper lets the work posted by the first click finish before the auth
        // item is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        settings.findViewById(R.id.zhibo_set_auth).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RZphoneDia);
        ((EditText) dialog.findViewById(R.id.ed_zbrz_phone)).setText("13900000009");
        dialog.findViewById(R.id.btn_zbrz_yan).performClick();
        // The code request goes to the server off the test's thread, so the test polls until the
        // server has issued a code for that number before reading it back.
        await(() -> server.smsCode("13900000009", "5") != null);
        ((EditText) dialog.findViewById(R.id.ed_zbrz_sms)).setText(server.smsCode("13900000009", "5"));
        dialog.findViewById(R.id.btn_yan_commmid).performClick();

        // The dialog closing marks the end of the confirm request; only then are the server's
        // record and the local user checked.
        await(() -> !dialog.isShowing());
        assertEquals("13900000009", amy.realNamePhone);
        assertTrue(AppKernelManager.currentUser.isBang());
    }
}

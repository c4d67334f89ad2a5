/*
 * Opens the nickname page through the settings screen and checks a save in three places: the
 * server's user record, AppKernelManager's current user and the name row on the settings main
 * page. A nickname that is too long must leave the page open, send no request and keep the server
 * value.
 */
package cn.valratia.zhibofragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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

/** Settings, edit profile, nickname: the new nickname is saved on the platform and shown; one over 20 characters is not sent. */
@RunWith(RobolectricTestRunner.class)
public class ZhiboEditInfoFragmentTest extends PlatformTestBase {

    @Test
    public void newNicknameIsSavedAndShown() throws Exception {
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        ZhiboSetActivity settings = openNickname();
        ((EditText) settings.findViewById(R.id.et_name)).setText("  Bella ");
        settings.findViewById(R.id.tv_baocun).performClick();

        // The nickname page has closed once its input is gone from the view tree.
        await(() -> settings.findViewById(R.id.et_name) == null);
        assertEquals("Bella", amy.nick);
        assertEquals("Bella", AppKernelManager.currentUser.getApszNickName());
        assertEquals("Bella", ((TextView) settings.findViewById(R.id.tv_main_name)).getText().toString());
    }

    @Test
    public void nicknameOverTwentyCharactersIsNotSent() throws Exception {
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        ZhiboSetActivity settings = openNickname();
        ((EditText) settings.findViewById(R.id.et_name)).setText("abcdefghijklmnopqrstu");
        // Counts the dialogs shown so far; a request would add its progress dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        settings.findViewById(R.id.tv_baocun).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("no request, so no progress dialog", dialogs, ShadowDialog.getShownDialogs().size());
        assertNotNull(settings.findViewById(R.id.et_name));
        assertEquals("Amy", amy.nick);
    }

    /** The me tab's settings, its profile row, then the nickname row. */
    private ZhiboSetActivity openNickname() throws Exception {
        login("13800000001", "pass-123");
        MyApplication.application.init();
        ZhiboSetActivity settings = Robolectric.buildActivity(ZhiboSetActivity.class).setup().get();
        settings.findViewById(R.id.zhibo_set_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks the starting name, so the later Bella assertions prove a change.
        assertEquals("Amy", ((TextView) settings.findViewById(R.id.tv_main_name)).getText().toString());
        settings.findViewById(R.id.rl_niname).performClick();
        // Runs the fragment switch posted by the row click before the caller types into et_name.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }
}

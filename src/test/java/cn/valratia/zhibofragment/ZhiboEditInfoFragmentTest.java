package cn.valratia.zhibofragment;

import static org.junit.Assert.assertEquals;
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

import platform.PlatformHttpServer;
import platform.PlatformTestBase;

/** Settings, edit profile, nickname: the new nickname is saved on the platform and shown on the profile page. */
@RunWith(RobolectricTestRunner.class)
public class ZhiboEditInfoFragmentTest extends PlatformTestBase {

    @Test
    public void newNicknameIsSavedAndShown() throws Exception {
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        login("13800000001", "pass-123");
        MyApplication.application.init();
        ZhiboSetActivity settings = Robolectric.buildActivity(ZhiboSetActivity.class).setup().get();

        settings.findViewById(R.id.zhibo_set_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Amy", ((TextView) settings.findViewById(R.id.tv_main_name)).getText().toString());
        settings.findViewById(R.id.rl_niname).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) settings.findViewById(R.id.et_name)).setText("  Bella ");
        settings.findViewById(R.id.tv_baocun).performClick();

        await(() -> settings.findViewById(R.id.et_name) == null);
        assertEquals("Bella", amy.nick);
        assertEquals("Bella", AppKernelManager.currentUser.getApszNickName());
        assertEquals("Bella", ((TextView) settings.findViewById(R.id.tv_main_name)).getText().toString());
    }
}

/*
 * Opens the about page from the settings screen as a signed-in user, checks the version text and
 * clicks the licence row. The started intent must target WebActivity and carry an href to the
 * qualification page, with a name parameter and qualific=license at the end.
 */
package cn.valratia.zhibofragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.ZhiboSetActivity;

import com.brirovio.sina.libcommon.web.WebActivity;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformTestBase;

/** Settings, about: the page shows the version and its licence row opens the platform's qualification page. */
@RunWith(RobolectricTestRunner.class)
public class ZhiboUsFragmentTest extends PlatformTestBase {

    @Test
    public void aboutShowsTheVersionAndOpensTheLicence() throws Exception {
        server.addUser("13800000001", "pass-123", "Amy");
        login("13800000001", "pass-123");
        MyApplication.application.init();
        ZhiboSetActivity settings = Robolectric.buildActivity(ZhiboSetActivity.class).setup().get();

        settings.findViewById(R.id.zhibo_set_us).performClick();
        // Runs the fragment switch, so tv_appversion exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String version = ((TextView) settings.findViewById(R.id.tv_appversion)).getText().toString();
        // Only the V marker is checked, not a particular version.
        assertTrue(version, version.contains("V"));
        settings.findViewById(R.id.ly_about_license).performClick();

        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String href = web.getStringExtra("href");
        // Both ends of the href are checked, so the value of name in the middle may be anything.
        assertTrue(href, href.startsWith(ZhiboContext.URL_QUALIFICATION + "?name=") && href.endsWith("&qualific=license"));
    }
}

/*
 * Checks that Robolectric starts the manifest's application as MyApplication and that it registers
 * itself as the static MyApplication.application. A call to init() on it sets up ImageLoader and
 * creates the level-icon and gift cache folders.
 */
package cn.valratia.activity.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirovio.sina.libcommon.utils.Settings;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void manifestStartsMyApplicationAndInitPreparesStorageAndImages() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("application was " + app.getClass(), app instanceof MyApplication);
        assertSame(app, MyApplication.application);

        MyApplication.application.init();

        assertTrue(ImageLoader.getInstance().isInited());
        String cache = app.getCacheDir().getAbsolutePath();
        // The level-icon folder sits straight under the app cache directory, as
        // <cacheDir>/levelIcon.
        assertEquals(cache + "/levelIcon", Settings.levelIconDir);
        assertTrue(new File(Settings.levelIconDir).isDirectory());
        assertTrue(new File(Settings.giftCacheDir).isDirectory());
    }

    @Test
    public void welcomeVideoIsThePackagedOne() {
        String uri = MyApplication.application.getWelcomeMov();
        // The expected value is an android.resource URI of the package name and a fixed numeric
        // resource id, compared as an exact string.
        assertEquals("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/2131755059", uri);
    }
}

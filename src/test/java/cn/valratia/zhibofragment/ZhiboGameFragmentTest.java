/*
 * Adds the game tab to a bare activity as a signed-in user, clicks its game centre entry and reads
 * the URL last loaded into the game centre's WebView. The URL must start with the game centre
 * address and end with the user's token from the server.
 */
package cn.valratia.zhibofragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformHttpServer;
import platform.PlatformTestBase;

/** The game tab opens the game centre, which loads the platform's game page for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ZhiboGameFragmentTest extends PlatformTestBase {

    @Test
    public void gameCentreOpensWithTheUsersToken() throws Exception {
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        login("13800000001", "pass-123");
        MyApplication.application.init();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZhiboGameFragment tab = new ZhiboGameFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        tab.getView().findViewById(R.id.tv_game_center).performClick();
        // Runs the posted work, so the game centre fragment has been added and its page loaded
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The game centre is the first fragment in the tab's child fragment manager.
        GameCenterDF centre = (GameCenterDF) tab.getChildFragmentManager().getFragments().get(0);
        WebView web = centre.getView().findViewById(R.id.wb_main);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(com.brirovio.sina.libcommon.zhiboentity.ZhiboContext.URL_GAME_CENTER));
        // amy.token is the value the server gave Amy when she logged in.
        assertTrue(url, url.endsWith("&fbtoken=" + amy.token));
    }
}

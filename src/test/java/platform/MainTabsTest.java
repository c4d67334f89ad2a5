/*
 * Exercises MainActivity's bottom bar after logging in through the fake platform server. shown
 * idles the main looper and returns the visible fragment in the content frame, so each click is
 * followed by a check of which page class now fills it and which tab icon is selected. Discover
 * and the charts page lead to started activities, which are read from the activity's shadow. The
 * kid-mode test turns protected mode on and off around its checks and re-inits KidModleUtil, so
 * later tests see the normal pages.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.brirovio.compatlibrary.KidModleUtil;
import cn.valratia.zhiboentity.ShowLoginInfo;
import com.zalveren.kid.KidUtil;
import com.zalveren.kid.view.KidFragment;

import com.talnevia.live.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.valratia.main.MainActivity;
import cn.valratia.main.homepage.MainFragment;
import cn.valratia.main.homepage.WebFragment;
import cn.valratia.zhiboactivity.xiaoyouxi.XyxGameWebviewActivity;
import cn.valratia.zhibofragment.ZhiboGameFragment;
import cn.valratia.zhibofragment.ZhiboMeFragment;

/** The main screen's bottom tabs: home, me and game each put their page in the content frame, discover opens the H5 games; kid mode keeps the kid page. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends PlatformTestBase {

    private static Fragment shown(MainActivity main) {
        // Tab switches commit fragment transactions that run on the main looper, so it is drained
        // before looking.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Several pages can be attached to the content frame at once; isVisible picks the one
            // on show.
            if (f.isVisible() && f.getId() == R.id.fl_zhibo_content) {
                return f;
            }
        }
        return null;
    }

    @Before
    public void addUsers() {
        server.addUser("13800000011", "pass", "Tab");
        server.addUser("13800000012", "pass", "Kid");
    }

    @Test
    public void bottomTabsSwitchThePage() throws Exception {
        login("13800000011", "pass");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment's toString is the failure message, so a failure names whichever page is
        // shown instead.
        assertTrue("" + shown(main), shown(main) instanceof MainFragment);

        main.findViewById(R.id.iv_zhibo_me).performClick();
        assertTrue("" + shown(main), shown(main) instanceof ZhiboMeFragment);
        assertTrue(main.findViewById(R.id.iv_zhibo_me).isSelected());

        main.findViewById(R.id.iv_zhibo_game).performClick();
        assertTrue("" + shown(main), shown(main) instanceof ZhiboGameFragment);
        assertTrue(main.findViewById(R.id.iv_zhibo_game).isSelected());

        main.findViewById(R.id.iv_zhibo_l).performClick();
        assertTrue("" + shown(main), shown(main) instanceof MainFragment);
        assertTrue(main.findViewById(R.id.iv_zhibo_l).isSelected());
        // Selecting home also clears the me tab's selection.
        assertEquals(false, main.findViewById(R.id.iv_zhibo_me).isSelected());
        // discover: the H5 game lobby, once its permissions are granted
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Because the permissions are already granted, the click goes straight on to the game
        // lobby.
        main.findViewById(R.id.rl_disconver).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(XyxGameWebviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chartsTabOpensAnAlipayLinkOnlyAsABrowsableLink() throws Exception {
        login("13800000011", "pass");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_charts_info).performClick();
        Fragment charts = shown(main);
        assertTrue("" + charts, charts instanceof WebFragment);
        WebView web = charts.getView().findViewById(R.id.wb_main);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://platformapi/startapp"
                + "#Intent;scheme=alipays;SEL;package=com.eg.android.AlipayGphone;end");
        Intent alipay = shadowOf(main).getNextStartedActivity();
        assertTrue(alipay.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(alipay.getSelector());
    }

    @Test
    public void backOnTheMainScreenMovesTheAppToTheBack() throws Exception {
        login("13800000011", "pass");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on the main screen does not finish it; the task is moved to the back instead.
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void kidModeShowsTheKidPageAndKeepsTheOtherTabsShut() throws Exception {
        ShowLoginInfo user = login("13800000012", "pass");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            // as the start hands kid mode the user and kid mode's password page turns it on
            KidModleUtil.getInstance().setUserId("app", user.data.info.user_id);
            // Turning protected mode on puts KidFragment into the content frame, and it loads the
            // kid video page from the server's host.
            KidUtil.INSTANCE.updateProtectedMode(true);
            Fragment kid = shown(main);
            assertTrue("" + kid, kid instanceof KidFragment);
            assertEquals(server.baseHost() + "/www/html/video/index.html", shadowOf((WebView) kid.getView().findViewById(com.tg.kid.R.id.webView)).getLastLoadedUrl());

            main.findViewById(R.id.iv_zhibo_game).performClick();
            // In kid mode the game tab leaves the same KidFragment in place.
            assertSame(kid, shown(main));
        } finally {
            // Undone in finally so a failed assertion cannot leave kid mode on for later tests;
            // init resets KidModleUtil from the test context.
            KidUtil.INSTANCE.updateProtectedMode(false);
            KidModleUtil.getInstance().init(context);
        }
        // Once protected mode is off, the home page is back.
        assertTrue("" + shown(main), shown(main) instanceof MainFragment);
    }
}

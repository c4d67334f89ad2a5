package cn.valratia.zhiboui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.talnevia.live.R;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platform.PlatformTestBase;

/** A room's activity banner (WebHuoDongBannerWrap, as the rooms set it up): the platform's activities show, a tap opens the activity page for this user. */
@RunWith(RobolectricTestRunner.class)
public class WebHuoDongBannerWrapTest extends PlatformTestBase {

    @After
    public void resetBanner() {
        // The wrap's state is static and would carry into the next test without this.
        WebHuoDongBannerWrap.reset();
    }

    @Test
    public void theActivityBannerShowsAndOpensItsPage() throws Exception {
        server.addActivity(server.baseHost() + "/img/act/1.png", server.baseHost() + "/live/act/summer.html");
        // addUser returns the new user, whose phone is used to log in.
        login(server.addUser("13800000001", "pass", "Amy").phone, "pass");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);

        WebHuoDongBannerWrap.setContainer(activity, container);
        WebHuoDongBannerWrap.setGameBanner(false);
        WebHuoDongBannerWrap.requestBanner("");
        // The banner arrives through an asynchronous answer, so the test polls until a view with
        // that id is in the container.
        await(() -> container.findViewById(R.id.banner) != null);
        Banner banner = (Banner) container.findViewById(R.id.banner);
        // One child for the one registered activity.
        assertEquals(1, banner.getChildCount());

        banner.getChildAt(0).performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof RoomHuoDongDialog && page.isShowing());
        String url = shadowOf((WebView) page.findViewById(R.id.banner_web)).getLastLoadedUrl();
        // Compares only up to and including "&reg_mac=": indexOf plus 9, the length of
        // "&reg_mac=", so nothing after it is checked.
        assertEquals(server.baseHost() + "/live/act/summer.html?user_id=" + AppKernelManager.currentUser.getAiUserId()
                + "&token=" + AppKernelManager.currentUser.getToken() + "&reg_mac=", url.substring(0, url.indexOf("&reg_mac=") + 9));

        // The back view is expected to close the page dialog.
        page.findViewById(R.id.iv_zhibo_back).performClick();
        assertTrue(!page.isShowing());
    }

    @Test
    public void anAnswerWithoutActivitiesShowsNoBanner() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);

        WebHuoDongBannerWrap.setContainer(activity, container);
        // Clears the wrap's static state before the answer is handed in.
        WebHuoDongBannerWrap.reset();
        // onSuc is called directly, with no network; the "{}" answer lists no activities.
        new WebHuoDongBannerWrap.HuoDongListener(false).onSuc(false, "{}", "1");
        // Null means no view with id banner was ever added to the container.
        assertNull(container.findViewById(R.id.banner));
    }
}

/*
 * Signs a user in through the base class's login against its platform server, then opens each
 * settings or profile screen with Robolectric. Each test checks the user's own data, either on the
 * screen or on the server. Helpers build pages and read web view URLs, wait with the base class's
 * await until an answer arrives, and read a list's first name. After each test the current user is
 * replaced with an empty one, so no sign-in carries over.
 */
package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformHttpServer;
import platform.PlatformTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings and profile screens that the Me tab opens, against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest extends PlatformTestBase {

    @After
    public void signOut() {
        AppKernelManager.currentUser = new InfoLocalUser();
    }

    @Test
    public void gradeExchangeAndContributionPagesShowTheUsersOwn() throws Exception {
        // addUser registers phone 13800000011 under the given nick and returns its password, so
        // login signs in that same user.
        login("13800000011", addUser("Ann"));
        long id = AppKernelManager.currentUser.getAiUserId();
        // Each page's web view must have loaded a URL that carries this user's id.
        assertTrue(loadedUrl(ZhiboMyGradeActivity.class, R.id.webView).contains("user_id=" + id));
        assertTrue(loadedUrl(ZhiboExchangeActivity.class, R.id.webView).contains("user_id=" + id));
        assertTrue(loadedUrl(ZhiboGongxianbangActivity.class, R.id.banner_web).contains("user_id=" + id));
    }

    @Test
    public void signatureIsSavedOnThePlatform() throws Exception {
        login("13800000011", addUser("Ann"));
        ZhiboQianActivity screen = Robolectric.buildActivity(ZhiboQianActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_qian)).setText("Live every night");
        screen.findViewById(R.id.tv_qian_commit).performClick();
        await(screen::isFinishing);
        assertEquals("Live every night", server.user(AppKernelManager.currentUser.getAiUserId()).intro);
    }

    @Test
    public void signatureOverTwentyFiveCharactersIsRefused() throws Exception {
        login("13800000011", addUser("Ann"));
        ZhiboQianActivity screen = Robolectric.buildActivity(ZhiboQianActivity.class).setup().get();
        ZhiboUIUtils.getScreenHeightRefreshed(screen, true); // as the splash does: the app's toasts need it
        ((EditText) screen.findViewById(R.id.et_qian)).setText("abcdefghijklmnopqrstuvwxyz");
        screen.findViewById(R.id.tv_qian_commit).performClick();
        assertEquals(screen.getString(R.string.neirong25), ZhiboShowActivityTest.latestToast());
        assertFalse(screen.isFinishing());
        assertEquals("", server.user(AppKernelManager.currentUser.getAiUserId()).intro);
    }

    @Test
    public void passwordChangeFromTheSettingsChecksTheSmsCode() throws Exception {
        login("13800000011", addUser("Ann"));
        // the profile page loads the user's own profile: the bound phone stays, shown when it opens again
        openProfile();
        assertEquals("138****0011", ((TextView) openProfile().findViewById(R.id.tv_phone_num)).getText().toString());
        ZhiboSetActivity settings = Robolectric.buildActivity(ZhiboSetActivity.class).setup().get();
        settings.findViewById(R.id.zhibo_set_pwd).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ZhiboModifyPwdActivity.class.getName(), next.getComponent().getClassName());

        // the user has a password: the change asks for the SMS code sent to the bound phone
        ZhiboModifyPwdActivity modify = Robolectric.buildActivity(ZhiboModifyPwdActivity.class, next).setup().get();
        ((EditText) modify.findViewById(R.id.et_net_code)).setText("1234");
        modify.findViewById(R.id.tv_zhibo_r_yan).performClick();
        // The server records the code sent to the bound phone, read back with the type string "3"
        // as it stands.
        await(() -> server.smsCode("13800000011", "3") != null);
        ((EditText) modify.findViewById(R.id.et_zhibo_r_pass)).setText("brandnew99");
        ((EditText) modify.findViewById(R.id.et_zhibo_yanzheng)).setText("x" + server.smsCode("13800000011", "3"));
        modify.findViewById(R.id.btn_zhibo_register).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertFalse(modify.isFinishing());

        ((EditText) modify.findViewById(R.id.et_zhibo_yanzheng)).setText(server.smsCode("13800000011", "3"));
        modify.findViewById(R.id.btn_zhibo_register).performClick();
        await(modify::isFinishing);
        login("13800000011", "brandnew99"); // the platform takes the new password
    }

    @Test
    public void fansListShowsTheFollowers() throws Exception {
        login("13800000011", addUser("Ann"));
        PlatformHttpServer.User bo = server.addUser("13800000012", "password12", "Bo");
        // Bo follows Ann, so Bo is the one fan the list should show.
        server.addFollow(bo.id, AppKernelManager.currentUser.getAiUserId());
        ZhiboFansActivity fans = Robolectric.buildActivity(ZhiboFansActivity.class).setup().get();
        ListView list = fans.findViewById(R.id.lv_guanzhu);
        await(() -> "Bo".equals(firstName(list)));
    }

    /** The settings' profile row, until the page's own profile request has been answered. */
    private ZhiboSetActivity openProfile() throws Exception {
        final long id = AppKernelManager.currentUser.getAiUserId();
        // This is the cached profile object before the click; the wait below ends when a different
        // object, compared by identity, is stored for this id.
        final Object before = UserSet.instatnce().getUserInfoById(id);
        ZhiboSetActivity settings = Robolectric.buildActivity(ZhiboSetActivity.class).setup().get();
        settings.findViewById(R.id.zhibo_set_main).performClick();
        await(() -> UserSet.instatnce().getUserInfoById(id) != before);
        return settings;
    }

    private String addUser(String nick) {
        server.addUser("13800000011", "password11", nick);
        return "password11";
    }

    /**
     * The screen gets an explicit intent for itself, and the URL is the last one its shadowed web
     * view was asked to load.
     */
    private String loadedUrl(Class<? extends Activity> screen, int webId) {
        Activity page = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        return shadowOf((WebView) page.findViewById(webId)).getLastLoadedUrl();
    }

    private static String firstName(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Rows are built through the adapter, and the first row with a name view gives the result;
        // null, for no adapter or no rows, keeps the caller's wait polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView name = adapter.getView(i, null, list).findViewById(R.id.tv_search_name);
            if (name != null) return name.getText().toString();
        }
        return null;
    }
}

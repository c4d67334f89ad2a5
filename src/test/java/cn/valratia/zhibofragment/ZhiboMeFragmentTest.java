/*
 * Shows ZhiboMeFragment in a bare activity for a signed-in user and checks its name and id rows.
 * It then clicks entries and reads the intent each one starts. Recharge must start
 * ZhiboMoneyActivity. The mall entry and the settings screen's account deletion row must each pass
 * an href built on the test server's base host.
 */
package cn.valratia.zhibofragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.ZhiboMoneyActivity;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformHttpServer;
import platform.PlatformTestBase;

/** The me tab shows the signed-in user, its recharge entry opens the recharge screen, its mall and the settings' account pages stand on the base host. */
@RunWith(RobolectricTestRunner.class)
public class ZhiboMeFragmentTest extends PlatformTestBase {

    @Test
    public void showsTheUserAndOpensRecharge() throws Exception {
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        login("13800000001", "pass-123");
        MyApplication.application.init();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZhiboMeFragment me = new ZhiboMeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();

        View root = me.getView();
        assertEquals("Amy", ((TextView) root.findViewById(R.id.tv_zhibo_me_name)).getText().toString());
        // The id row shows the server's user id as plain decimal text.
        assertEquals(String.valueOf(amy.id), ((TextView) root.findViewById(R.id.tv_zhibo_me_id)).getText().toString());

        root.findViewById(R.id.zhibo_rl_chong).performClick();
        // The intent is read straight after the click, without idling, so the test expects the
        // start to happen synchronously.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhiboMoneyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theMallAndAccountPagesOpenOnTheBaseHost() throws Exception {
        server.addUser("13800000001", "pass-123", "Amy");
        login("13800000001", "pass-123");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZhiboMeFragment me = new ZhiboMeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();

        me.getView().findViewById(R.id.rl_shopping).performClick();
        // The web page address travels in the "href" extra of the started intent.
        String mall = shadowOf(activity).getNextStartedActivity().getStringExtra("href");
        // Only the prefix up to user_id= is fixed; the rest of the query is not checked.
        assertTrue(mall, mall.startsWith(server.baseHost() + "/live/mall/index.html?user_id="));
        // the settings screen's account deletion page
        FragmentActivity settings = Robolectric.buildActivity(cn.valratia.zhiboactivity.ZhiboSetActivity.class).setup().get();
        settings.findViewById(R.id.zhibo_delte_acount).performClick();
        String delete = shadowOf(settings).getNextStartedActivity().getStringExtra("href");
        // The same holds for the deletion page, whose checked prefix ends at login_type=.
        assertTrue(delete, delete.startsWith(server.baseHost() + "/live/logout/index.html?login_type="));
    }
}

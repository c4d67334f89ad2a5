/*
 * The user counts as certified once realNamePhone is set on the platform server before login. The
 * page learns this from the platform after setup, so the withdrawal row's visibility is awaited
 * rather than read right away. A click on that row then opens the wallet web page.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valratia.me.setting.PrivatePersonActivity;
import cn.valratia.zhiboactivity.ZhiboWebActivity;

/** The personal-information page: certification and withdrawal show only once the real-name check has passed. */
@RunWith(RobolectricTestRunner.class)
public class PrivatePersonTest extends PlatformTestBase {

    @Test
    public void aCertifiedUserGetsTheWithdrawalPage() throws Exception {
        PlatformHttpServer.User user = server.addUser("13800000041", "pass", "Certified");
        user.realNamePhone = "13800000041";
        login("13800000041", "pass");

        PrivatePersonActivity person = Robolectric.buildActivity(PrivatePersonActivity.class).setup().get();
        final View withdraw = person.findViewById(R.id.p_persion_tixian);
        await(() -> withdraw.getVisibility() == View.VISIBLE);
        // Read only after the withdrawal row shows, so the anchor row is checked against the same
        // platform answer.
        assertEquals(View.VISIBLE, person.findViewById(R.id.p_persion_anchor).getVisibility());

        withdraw.performClick();
        Intent wallet = shadowOf(person).getNextStartedActivity();
        assertEquals(ZhiboWebActivity.class.getName(), wallet.getComponent().getClassName());
        String href = wallet.getStringExtra("href");
        // The address carries the user's id and token as query parameters; user id 5, for example,
        // gives /wallet/index.html?user_id=5&token= followed by the token.
        assertTrue(href, href.contains("/wallet/index.html?user_id=" + user.id + "&token="));
    }
}

package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.tg.kid.R;
import com.zalveren.kid.KidUtil;
import com.zalveren.kid.view.KidActivity;
import com.zalveren.kid.view.KidPwdFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Kid mode: its password is set twice alike to turn it on, and turning it off checks the password. */
@RunWith(RobolectricTestRunner.class)
public class KidModeTest extends PlatformTestBase {

    @Test
    public void thePasswordSetTurnsKidModeOnAndOnlyItTurnsItOff() throws Exception {
        PlatformHttpServer.User lee = server.addUser("13800000081", "pass", "Lee");
        login("13800000081", "pass");
        KidUtil.INSTANCE.initUser(1, "app", "" + lee.id, "lee@test", KidActivity.class); // as the app hands kid mode its user
        KidActivity kid = Robolectric.buildActivity(KidActivity.class, new Intent(context, KidActivity.class)).setup().get();

        kid.findViewById(R.id.btn_next).performClick(); // the entry page's button: set a password
        enter(kid, "1234");
        enter(kid, "1234");
        await(() -> "1234".equals(server.kidPassword("" + lee.id)));

        KidPwdFragment.Companion.show(kid.getSupportFragmentManager(), 3, null, null); // as the kid page's close button does
        enter(kid, "9999");
        await(() -> ShadowToast.getLatestToast() != null && "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1234", server.kidPassword("" + lee.id));
        ((EditText) lastPage.getView().findViewById(R.id.etPwd)).setText("1234"); // the same page, cleared
        lastPage.getView().findViewById(R.id.btn_next).performClick();
        await(() -> server.kidPassword("" + lee.id) == null);
    }

    private Fragment lastPage;

    /** Types the password into the next password page shown and taps its button. */
    private void enter(KidActivity kid, String password) throws Exception {
        final Fragment[] page = new Fragment[1];
        await(() -> {
            kid.getSupportFragmentManager().executePendingTransactions();
            page[0] = kid.getSupportFragmentManager().findFragmentById(R.id.fl_kid_container);
            return page[0] instanceof KidPwdFragment && page[0] != lastPage && page[0].getView() != null;
        });
        lastPage = page[0];
        ((EditText) page[0].getView().findViewById(R.id.etPwd)).setText(password);
        page[0].getView().findViewById(R.id.btn_next).performClick();
    }
}

package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import cn.valratia.main.MainActivity;
import com.brirovio.compatlibrary.KidModleUtil;

import com.tg.kid.R;
import com.zalveren.kid.KidUtil;
import com.zalveren.kid.view.KidActivity;
import com.zalveren.kid.view.KidPwdFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Kid mode: its password is set twice alike to turn it on, and turning it off checks the password and gives the main screen its pages back. */
@RunWith(RobolectricTestRunner.class)
public class KidModeTest extends PlatformTestBase {

    @Test
    public void thePasswordSetTurnsKidModeOnAndOnlyItTurnsItOff() throws Exception {
        PlatformHttpServer.User lee = server.addUser("13800000081", "pass", "Lee");
        login("13800000081", "pass");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // its kid check a second after it starts, before kid mode has a user
        // KidUtil's static status is reset to 0 so the wait below sees kid mode's own fetch set it
        // to 1, not a value an earlier test left.
        java.lang.reflect.Field status = KidUtil.class.getDeclaredField("status");
        status.setAccessible(true);
        status.setInt(null, 0);
        KidModleUtil.getInstance().setUserId("app", "" + lee.id); // as the app's start hands kid mode its user
        await(() -> status.getInt(null) == 1); // and kid mode fetches the user's state
        main.pause().stop(); // kid mode's pages (settings -> kid mode) cover the main screen
        KidActivity kid = Robolectric.buildActivity(KidActivity.class, new Intent(context, KidActivity.class)).setup().get();

        kid.findViewById(R.id.btn_next).performClick(); // the entry page's button: set a password
        // The first entry sets the password and the second confirms it; enter waits for a new page
        // each time.
        enter(kid, "1234");
        enter(kid, "1234");
        // Both the platform's stored password and the local flag must change before the screens
        // move on.
        await(() -> "1234".equals(server.kidPassword("" + lee.id)) && KidModleUtil.getInstance().isKidEnabled());

        main.restart().resume(); // the kid pages close: the main screen shows the kid page
        assertEquals("[KidFragment]", pages(main.get()));

        main.pause().stop(); // and kid mode's pages again, to turn it off
        KidPwdFragment.Companion.show(kid.getSupportFragmentManager(), 3, null, null); // as the kid page's close button does
        enter(kid, "9999");
        // A wrong password only shows the toast; the stored password stays as it was.
        await(() -> ShadowToast.getLatestToast() != null && "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1234", server.kidPassword("" + lee.id));
        ((EditText) lastPage.getView().findViewById(R.id.etPwd)).setText("1234"); // the same page, cleared
        // The wrong entry leaves the same page up, and enter waits for a different page, so the
        // tap is made here directly.
        lastPage.getView().findViewById(R.id.btn_next).performClick();
        // Turning kid mode off also clears the platform's password.
        await(() -> server.kidPassword("" + lee.id) == null && !KidModleUtil.getInstance().isKidEnabled());

        main.restart().resume(); // the kid pages close
        assertEquals("[MainFragment]", pages(main.get()));
        // With kid mode off, the other tabs open again.
        main.get().findViewById(com.talnevia.live.R.id.iv_zhibo_game).performClick();
        assertEquals("[ZhiboGameFragment]", pages(main.get()));
    }

    /** The pages the main screen shows in its content frame. */
    private static String pages(MainActivity main) {
        // Idles first so pending fragment transactions have committed.
        ShadowLooper.idleMainLooper();
        List<String> shown = new ArrayList<String>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only pages in the content frame count, not pager pages or other fragments.
            if (f.isVisible() && f.getId() == com.talnevia.live.R.id.fl_zhibo_content) {
                shown.add(f.getClass().getSimpleName());
            }
        }
        return shown.toString();
    }

    /**
     * The last page typed into; enter waits for a different one, so each call acts on the page the
     * previous tap brought up.
     */
    private Fragment lastPage;

    /** Types the password into the next password page shown and taps its button. */
    private void enter(KidActivity kid, String password) throws Exception {
        final Fragment[] page = new Fragment[1];
        await(() -> {
            // Commits pending transactions so a newly shown page can be found.
            kid.getSupportFragmentManager().executePendingTransactions();
            page[0] = kid.getSupportFragmentManager().findFragmentById(R.id.fl_kid_container);
            return page[0] instanceof KidPwdFragment && page[0] != lastPage && page[0].getView() != null;
        });
        lastPage = page[0];
        ((EditText) page[0].getView().findViewById(R.id.etPwd)).setText(password);
        page[0].getView().findViewById(R.id.btn_next).performClick();
    }
}

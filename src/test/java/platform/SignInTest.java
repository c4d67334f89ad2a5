package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.valratia.zhiboui.SignDialog;
import cn.valratia.zhiboui.SignedSucDialog;

/** The daily sign-in of the me tab (SignDialog as ZhiboMeFragment opens it), once a day, against the platform's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends PlatformTestBase {

    @Test
    public void signingInGivesTheDaysCoinsOnceADay() throws Exception {
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass", "Amy");
        login("13800000001", "pass");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        final SignDialog dialog = new SignDialog(activity, true);
        // initData asks the platform for the day's state and shows the dialog when it answers.
        dialog.initData();
        await(dialog::isShowing);
        assertEquals(activity.getString(R.string.sign_button),
                ((TextView) dialog.findViewById(R.id.tv_sign_button)).getText().toString());

        dialog.findViewById(R.id.fl_button).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof SignedSucDialog);
        assertEquals(1, amy.signCount);
        assertEquals(10, amy.balance);

        // the next time the tab opens it the same day, the day shows as signed and can't be signed again
        final SignDialog again = new SignDialog(activity, true);
        again.initData();
        await(again::isShowing);
        assertEquals(activity.getString(R.string.sign_button2),
                ((TextView) again.findViewById(R.id.tv_sign_button)).getText().toString());
        // A signed day stays shown but takes no click.
        assertFalse(again.findViewById(R.id.fl_button).isClickable());
        // No success dialog opens on the second showing, so the latest dialog is still the sign
        // dialog itself.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == again);
    }
}

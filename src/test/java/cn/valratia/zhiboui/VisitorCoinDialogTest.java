package cn.valratia.zhiboui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;

import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The visitor-coin offer a guest gets on the main screen: a sign-in needs the agreement ticked first. */
@RunWith(RobolectricTestRunner.class)
public class VisitorCoinDialogTest {

    @Test
    public void signInWaitsForTheAgreementThenStartsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as MainBaseActivity shows it when the guest has coins waiting
        VisitorCoinDialog offer = new VisitorCoinDialog(activity);
        offer.show();

        // Without the agreement ticked, a click only opens a separate tip dialog.
        offer.findViewById(R.id.ll_weixin_login).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip != offer && tip.isShowing());
        // The button stays clickable, so the user can try again after ticking.
        assertTrue(offer.findViewById(R.id.ll_weixin_login).isClickable());
        tip.dismiss();

        ((CheckBox) offer.findViewById(R.id.chb_protocol)).setChecked(true);
        offer.findViewById(R.id.ll_weixin_login).performClick();
        // the sign-in is under way (no WeChat on this device: it stops there), and no second one starts
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof LiveProgressDialog && progress.isShowing());
        // Both sign-in buttons are disabled while one sign-in is running, so a second tap cannot
        // start another.
        assertFalse(offer.findViewById(R.id.ll_weixin_login).isClickable());
        assertFalse(offer.findViewById(R.id.ll_qq_login).isClickable());

        // Closing the offer also closes its progress dialog.
        offer.findViewById(R.id.tv_close).performClick();
        assertFalse(offer.isShowing());
        assertFalse(progress.isShowing());
    }
}

/*
 * Drives the splash screen's first-run agreement flow under Robolectric. Building the activity
 * through setup() shows the agreement dialog. Refusing that dialog brings a second dialog, and its
 * exit button finishes the activity. Each test reads whichever dialog ShadowDialog saw last, so
 * the order of clicks and looper idling decides which dialog an assertion checks.
 */
package cn.valratia.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.valratia.zhiboui.Agreement2Dialog;
import cn.valratia.zhiboui.AgreementDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void firstStartAsksForTheAgreement() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("shown: " + dialog, dialog instanceof AgreementDialog);
        assertTrue(dialog.isShowing());
        // The first dialog leaves the screen alive while the user has not yet answered.
        assertFalse(splash.isFinishing());
        // Prints the dialog's tv_content4 text for inspection; nothing here is asserted.
        System.out.println("first screen: " + splash.getLocalClassName() + " shows " + dialog.getClass().getSimpleName()
                + ": " + ((android.widget.TextView) dialog.findViewById(R.id.tv_content4)).getText());
    }

    @Test
    public void refusingTheAgreementTwiceLeavesTheApp() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.tv_no).performClick();
        // Runs whatever the click posted to the main looper, so the dialog read next is the second
        // one and not the first.
        ShadowLooper.idleMainLooper();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue("shown: " + second, second instanceof Agreement2Dialog);
        assertNotNull(second.findViewById(R.id.tv_noexit));
        second.findViewById(R.id.tv_noexit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
    }
}

package com.brirovio.compatlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Kid mode's switch, as the settings screen turns it and the main screen hears it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KidModleUtilTest {

    private void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void confirmedSwitchIsKeptPerUserAndHeardByTheMainScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KidModleUtil kid = KidModleUtil.getInstance();
        kid.init(activity);
        final List<Boolean> heard = new ArrayList<Boolean>();
        kid.setStateChangeListener(new KidModleUtil.OnKidStateChangeListener() {
            @Override
            public void onKidStateChange(boolean kidEnabled) {
                heard.add(kidEnabled);
            }
        });
        kid.setUserId("app", "1001");
        assertFalse(kid.isKidEnabled());

        kid.openKid(activity);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(kid.isKidEnabled());

        kid.openKid(activity);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(kid.isKidEnabled());

        kid.init(activity);
        assertFalse(kid.isKidEnabled());
        kid.onUserLogin("device", "2002");
        assertFalse(kid.isKidEnabled());
        kid.startKidMode("app", "1001");
        assertTrue(kid.isKidEnabled());
        assertEquals("[true, false, true]", heard.toString());
    }
}

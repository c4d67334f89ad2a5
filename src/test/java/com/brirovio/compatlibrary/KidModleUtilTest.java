/*
 * KidModleUtil is a singleton over KidUtil.INSTANCE. The test turns kid mode through
 * KidUtil.updateProtectedMode directly, and through startKidMode for a given user. It checks that
 * isKidEnabled follows each turn, that the user id reaches KidUtil and that a second init clears
 * the user. It also checks that a different user's login leaves the switch off and that the
 * listener hears each change in order.
 */
package com.brirovio.compatlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.zalveren.kid.KidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Kid mode's switch: it follows what kid mode's password pages turn, is kept per user and heard by the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KidModleUtilTest {

    @Test
    public void theSwitchFollowsKidModeAndIsKeptPerUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A singleton, so anything set on it earlier stays until init is called again.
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
        // The id given to setUserId is the one KidUtil holds as its user.
        assertEquals("1001", KidUtil.INSTANCE.getUser().getUserId());
        assertFalse(kid.isKidEnabled());

        // what the password page does once the kid server takes the password (KidService.startService)
        KidUtil.INSTANCE.updateProtectedMode(true);
        assertTrue(kid.isKidEnabled());

        // A second init clears KidUtil's user and turns the switch off.
        kid.init(activity);
        assertNull(KidUtil.INSTANCE.getUser());
        assertFalse(kid.isKidEnabled());
        // A login as another user leaves the switch off, so the earlier "on" was kept for user
        // 1001 only.
        kid.onUserLogin("device", "2002");
        assertFalse(kid.isKidEnabled());
        // Starting kid mode for user 1001 turns the switch on again.
        kid.startKidMode("app", "1001");
        assertTrue(kid.isKidEnabled());
        KidUtil.INSTANCE.updateProtectedMode(false);
        assertFalse(kid.isKidEnabled());
        // Four entries, on, off, on, off; the last two come after the second init, so the listener
        // was kept across it.
        assertEquals("[true, false, true, false]", heard.toString());
    }
}

/*
 * Checks UtilSharedP against the preferences of a Robolectric application. It covers what the
 * getters return before anything is stored, that setter values are read back by a new instance
 * built on the same context, and that the constructor taking a file name writes to a separate
 * store. The second test reads through a fresh object, so the values must come from storage and
 * not from the first object's fields.
 */
package com.brirovio.sina.libcommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The user settings file: its defaults and the values the screens store in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilSharedPTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void defaultsBeforeAnythingIsStored() {
        UtilSharedP prefs = new UtilSharedP(context);
        // Defaults differ by key: LOOK_ROOM_FIRST, the voice flag and the gesture guide start
        // true, video starts false, and the long value and locale start at 0.
        assertTrue(prefs.getBoolean("LOOK_ROOM_FIRST"));
        assertFalse(prefs.is3gVideoEnabled());
        assertTrue(prefs.is3gVoiceEnabled());
        assertEquals(0, prefs.getLong("GET_GIFT_TIME"));
        assertEquals(0, prefs.getLocaleType());
        assertTrue(prefs.isShowGestureGuide());
    }

    @Test
    public void storedValuesSurviveANewInstance() {
        UtilSharedP prefs = new UtilSharedP(context);
        prefs.setBoolean("GIGT_GIF_FLAG", false);
        // A Boolean stored through putValue is read back by getBoolean, as the later assert shows.
        prefs.putValue("LOOK_ROOM_FIRST", Boolean.FALSE);
        prefs.setAuthStatus(4);
        prefs.setLanguageId(3);
        // getWatchword returns the whole saved string unchanged.
        prefs.saveLaunchParam("12345678||abcdefghijklmnopqrs");
        prefs.setGestureGuideShown();

        UtilSharedP again = new UtilSharedP(context);
        assertFalse(again.isGiftGifEnabled());
        assertFalse(again.getBoolean("LOOK_ROOM_FIRST"));
        assertEquals(4, again.readAuthStatus());
        assertEquals(3, again.getLocaleType());
        assertEquals("12345678||abcdefghijklmnopqrs", again.getWatchword());
        assertFalse(again.isShowGestureGuide());
    }

    @Test
    public void namedFileIsSeparate() {
        // Writing false to the file named LOOK_ROOM_FIRST leaves that key in the default file at
        // its true default.
        new UtilSharedP(context, "LOOK_ROOM_FIRST").setBoolean("LOOK_ROOM_FIRST", false);
        assertTrue(new UtilSharedP(context).getBoolean("LOOK_ROOM_FIRST"));
    }
}

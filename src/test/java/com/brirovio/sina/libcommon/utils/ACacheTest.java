/*
 * Exercises ACache in a Robolectric application. String and object values are written and read
 * back by key, then cleared by a null put or by remove. A cache opened by name is kept separate
 * from the default one. The last check ties open(context).store to the default cache's loginType
 * key.
 */
package com.brirovio.sina.libcommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The on-disk cache that login type, gift lists and switches are kept in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ACacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedValuesAreReadBackAndRemoved() {
        ACache cache = ACache.get(context);
        assertNull(cache.getAsString("GIFTCACHE"));

        cache.put("GIFTCACHE", "[{\"gift_id\":1}]");
        cache.putObject("SWITCH_DATA_ANCHOR", 1);
        assertEquals("[{\"gift_id\":1}]", cache.getAsString("GIFTCACHE"));
        assertEquals(1, ((Integer) cache.getAsObject("SWITCH_DATA_ANCHOR")).intValue());

        // The cast selects the String overload of put; after this the key reads as null.
        cache.put("GIFTCACHE", (String) null);
        assertNull(cache.getAsString("GIFTCACHE"));
        cache.remove("SWITCH_DATA_ANCHOR");
        assertNull(cache.getAsObject("SWITCH_DATA_ANCHOR"));
    }

    @Test
    public void namedCachesAreSeparateAndLoginTypeIsStored() {
        // A value stored in a named cache is not seen by the default cache.
        ACache.get(context, "stiker").put("restart", "1");
        assertNull(ACache.get(context).getAsString("restart"));

        ACache.open(context).store("threed");
        assertEquals("threed", ACache.get(context).getAsString("loginType"));
    }
}

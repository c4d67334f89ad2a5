package com.brirovio.sina.libcommon.zhiboentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every server address comes from the one base-host setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZhiboContextTest {

    /**
     * The base host is static and outlives the test, so it is cleared for the tests that follow.
     */
    @After
    public void clearBaseHost() {
        ZhiboContext.setBaseHost("");
    }

    @Test
    public void addressesFollowTheBaseHostAndElseTheDomainCheck() {
        ZhiboContext.setBaseHost("http://127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080/api/userinfo/identityphone.html", ZhiboContext.URL_IDENTITYPHONE);
        // The image address is read through a method and the others as fields. Both follow
        // setBaseHost.
        assertTrue(ZhiboContext.URL_IMAGE_GET().startsWith("http://127.0.0.1:8080/img/"));
        assertTrue(ZhiboContext.URL_H5_PAY.startsWith("http://127.0.0.1:8080/pay/"));

        // The domain check moves the site's addresses, but a base host set by a run stays in force.
        ZhiboContext.replaceDomainsFromFenbolive(".other.example");
        assertTrue(ZhiboContext.URL_ZHUBO_LIST.startsWith("http://127.0.0.1:8080/api/"));

        ZhiboContext.setBaseHost("");
        assertEquals("https://api.other.example/userinfo/identityphone.html", ZhiboContext.URL_IDENTITYPHONE);
    }
}

package com.brirovio.sina.libcommon.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The web screen that the settings and about pages open for an address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebActivityTest {

    @Test
    public void opensTheAddressOverHttpsAndClosesOnClose() {
        AppKernelManager.currentUser = new InfoLocalUser();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // what the application does at start
        MultiLanguageUtil.getInstance().applyLocale(caller.getApplicationContext());
        WebActivity.start(caller, "http://live.example:2080/html/agreement.html");
        Intent intent = shadowOf(caller).getNextStartedActivity();

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = web.findViewById(R.id.banner_web);
        assertEquals("https://live.example/html/agreement.html", shadowOf(page).getLastLoadedUrl());
        // sharing needs a signed-in user; the page offers it only on the anchor relation page
        assertFalse(web.findViewById(R.id.iv_share).isShown());
        // a pay link whose order came url-encoded carries no order to read: it pays nothing and the page stays
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "pay://%7B%22pay_type%22%3A%22ecpssLive%22%7D"));
        assertFalse(web.isFinishing());

        web.findViewById(R.id.tv_zhibo_close).performClick();
        assertTrue(web.isFinishing());
    }
}

/*
 * Opens PhoneBindNewDialog for a user with id 42 and token tok42 and checks that the bind page's
 * address carries both. It then plays the page's answer by handing the WebViewClient a gouserinfo
 * link whose param holds JSON. Code 100 keeps the phone, while code 101 keeps none, and both close
 * the dialog.
 */
package com.brirovio.sina.libcommon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.webkit.WebView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The phone-binding dialog that the profile and settings screens open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneBindNewDialogTest {

    /**
     * loadBindUrl alone leaves the dialog showing, as the first test asserts right after it.
     */
    private PhoneBindNewDialog openBindPage() {
        InfoLocalUser user = new InfoLocalUser();
        user.setAiUserId(42L);
        user.setToken("tok42");
        AppKernelManager.currentUser = user;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneBindNewDialog dialog = new PhoneBindNewDialog(activity);
        dialog.loadBindUrl();
        return dialog;
    }

    /**
     * Uri.encode percent-encodes the JSON so its braces, quotes and colons travel as a single
     * query value of param.
     */
    private static void pageAnswers(PhoneBindNewDialog dialog, String json) {
        WebView web = dialog.findViewById(R.id.banner_web);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://gouserinfo/?param=" + Uri.encode(json));
    }

    @Test
    public void boundPhoneFromTheBindPageIsKept() {
        PhoneBindNewDialog dialog = openBindPage();
        assertTrue(dialog.isShowing());
        String loaded = shadowOf((WebView) dialog.findViewById(R.id.banner_web)).getLastLoadedUrl();
        // The loaded address is the failure message, so a failing run shows the whole URL.
        assertTrue(loaded, loaded.contains("token=tok42") && loaded.contains("user_id=42"));

        pageAnswers(dialog, "{\"code\":100,\"msg\":\"ok\",\"phone\":\"13800000000\"}");
        assertEquals("13800000000", dialog.getPhone());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedBindingKeepsNoPhone() {
        PhoneBindNewDialog dialog = openBindPage();
        // The phone is the same as in the success case, so only the code differs: with 101 the
        // number must not be kept.
        pageAnswers(dialog, "{\"code\":101,\"msg\":\"used\",\"phone\":\"13800000000\"}");
        assertNull(dialog.getPhone());
        assertFalse(dialog.isShowing());
    }
}

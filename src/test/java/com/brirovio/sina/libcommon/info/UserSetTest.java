package com.brirovio.sina.libcommon.info;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import platform.PlatformTestBase;

/** The profile edit (as the nickname screen saves it): the saved nickname stands as it was typed. */
@RunWith(RobolectricTestRunner.class)
public class UserSetTest extends PlatformTestBase {

    @Test
    public void aSavedNicknameShowsAsTyped() throws Exception {
        server.addUser("13800000031", "pass", "Ria");
        login("13800000031", "pass");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // -1 marks "no answer yet"; await polls until the callback stores a real code.
        final AtomicInteger code = new AtomicInteger(-1);
        UserSet.editUserInfo("1", "Ria Moon", "2000-01-01", "hi", screen,
                (c, msg, info) -> code.set(c), AppKernelManager.currentUser.getToken());
        await(() -> code.get() != -1);
        assertEquals(1, code.get());
        // The current user in memory carries the saved nickname once the callback has run.
        assertEquals("Ria Moon", AppKernelManager.currentUser.getApszNickName());
    }
}

/*
 * Runs two logins through LogicCenter in one Robolectric application and checks what the SignInOut
 * singleton and the static AppKernelManager.currentUser report after each. The second login must
 * see the state the first left behind, because the singleton and the static user are shared
 * between the two calls.
 */
package com.brirovio.sina.libcommon.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import cn.valratia.zhiboentity.ShowLoginInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login state that SignInOut reports comes from the last login LogicCenter made: a guest
 * login makes a guest user, a phone login after it a signed-in one, and the sign type stays.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInOutLoginStateTest {

    /**
     * Parses a login answer from JSON with Gson, so the fields reach ShowLoginInfo under their
     * JSON names. The uid goes into user_id and into the nick as "n" plus uid; for example, uid
     * "11" gives the nick "n11".
     */
    private static ShowLoginInfo answer(String uid, String token) {
        return new Gson().fromJson("{\"code\":\"200\",\"data\":{\"token\":\"" + token + "\",\"info\":{\"user_id\":\"" + uid
                + "\",\"nick_nm\":\"n" + uid + "\",\"photo_num\":\"1\",\"user_sex\":\"1\",\"user_birth\":\"1990-01-02\"}}}",
                ShowLoginInfo.class);
    }

    @Test
    public void aGuestStaysAGuestUntilItSignsInByPhone() {
        Context context = RuntimeEnvironment.getApplication();
        SignInOut signInOut = SignInOut.getInstance();

        // The tokens g11 and t12 differ so that the final token check shows which login set the
        // current user.
        LogicCenter.loginInternal(context, "", answer("11", "g11"), false, signInOut.getGuestSignType(context), "", true);
        assertTrue(signInOut.isGuestUser());
        assertEquals(11L, AppKernelManager.currentUser.getAiUserId());

        // The phone sign type is stored before the phone login, and getSignType must still return
        // it afterwards.
        signInOut.setLoginType(context, SignInOut.SIGN_PHONE);
        LogicCenter.login(context, "pw", answer("12", "t12"), false, SignInOut.SIGN_PHONE, "");
        assertFalse(signInOut.isGuestUser());
        assertTrue(signInOut.isPhoneLogin());
        assertEquals(SignInOut.SIGN_PHONE, signInOut.getSignType(context));
        assertEquals("t12", AppKernelManager.currentUser.getToken());
    }
}

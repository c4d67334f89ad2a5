/*
 * Uses the base class's login and send helpers against the platform server, and checks
 * AppKernelManager.currentUser after a login, or the raw reply when a login fails.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in by phone and password, as ZhiboLogFragment does it, against the platform's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest extends PlatformTestBase {

    @Test
    public void phoneAndPasswordSignTheUserIn() throws Exception {
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy Li");

        login("13800000001", "pass-123");

        assertEquals(amy.id, AppKernelManager.currentUser.getAiUserId());
        assertEquals(amy.token, AppKernelManager.currentUser.getToken());
    }

    @Test
    public void aWrongPasswordIsRefusedWithItsCode() throws Exception {
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");

        // send stops at SignInOut's answer and never calls LogicCenter.login, so the refused
        // reply's fields can be read as they came.
        Reply reply = send("13800000001", "pass-124");

        assertFalse(reply.ok);
        // ZhiboLogFragment tells this code apart from the others
        assertEquals("-280", reply.msg);
        // A failed attempt leaves the user without any token.
        assertNull(amy.token);
    }
}

/*
 * Logs a user in, follows an anchor that the server knows, asks whether it is followed, then
 * unfollows it, checking each callback's result array and the server's own follow record.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valratia.zhiboutil.UserFollow;

/** Following an anchor and asking whether one follows, as the room's follow button does. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest extends PlatformTestBase {

    /**
     * The array the latest callback passed; it stays null until the callback runs, which each
     * await polls for.
     */
    private Object[] result;

    private ZhiboContext.ICallBack callback() {
        // Clearing the result before each request makes the next await wait for this call's answer
        // rather than see the previous one.
        result = null;
        return new ZhiboContext.ICallBack() {
            @Override
            public void OnCallback(Object r) {
                result = (Object[]) r;
            }
        };
    }

    @Test
    public void followThenUnfollowAnAnchor() throws Exception {
        server.addUser("13800000001", "pass", "Amy");
        long amy = Long.parseLong(login("13800000001", "pass").data.info.user_id);
        long anchor = server.addAnchor("Bob", "hi", 3).user.id;

        UserFollow.followUser(context, anchor, true, callback());
        await(() -> result != null);
        assertEquals(0, result[0]);
        assertTrue(server.follows(amy, anchor));

        UserFollow.isFollowed(context, anchor, callback());
        await(() -> result != null);
        assertEquals(0, result[0]);
        // In the isFollowed reply, the second element is 1 while the user follows the anchor.
        assertEquals(1, result[1]);

        UserFollow.followUser(context, anchor, false, callback());
        await(() -> result != null);
        assertEquals(0, result[0]);
        assertFalse(server.follows(amy, anchor));
    }
}

/*
 * Drives ZhiboChatView bound to a RecyclerView and an unread TextView. Each test first gives
 * AppKernelManager.currentUser a room, and tearDown clears that static user. Messages are handed
 * to the chat view, and rows are counted through the list's adapter. Both tests poll up to 100
 * times, sleeping 20 ms and idling the main looper each time, about 2 s at most. The first test
 * removes the type 2 tip; the second checks the line a gift notify becomes.
 */
package cn.valratia.zhiboui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.info.InfoGiftNotify;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import norvitec.info.UserLiveInRoom;

/** The room chat list: posted lines show in order; following the anchor takes the follow tip out of the list; a gift shows as a line with its count and name. */
@RunWith(RobolectricTestRunner.class)
public class ZhiboChatViewTest {

    @After
    public void tearDown() {
        // currentUser is static, so without this the next test would inherit this one's user and
        // room.
        AppKernelManager.currentUser = null;
    }

    @Test
    public void postedLinesShowAndFollowingTakesTheFollowTipOut() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppKernelManager.currentUser = new InfoLocalUser();
        // Each test gives the user a room before the chat view is built; the gift test also fills
        // that room's user map.
        AppKernelManager.currentUser.setInfoRoom(new InfoRoomLocal());
        RelativeLayout root = new RelativeLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        root.addView(list, new RelativeLayout.LayoutParams(720, 600));
        TextView unread = new TextView(activity);
        root.addView(unread);
        activity.setContentView(root);
        ZhiboChatView chat = new ZhiboChatView(activity, activity, list, unread, "1");

        InfoMsg line = new InfoMsg((byte) 0, 0L, 0L, "", "", "hello");
        // the room's follow tip (LookRoomFloatWnd.onTip 10)
        InfoMsg followTip = new InfoMsg((byte) -2, 0L, 0L, "", "", "follow the anchor");
        // Type 2 is what removeType2Messages takes out later; the plain line keeps its default
        // type.
        followTip.setType(2);
        chat.addMessage(line);
        chat.addMessage(followTip);
        // the rows are built on a pool thread and handed back to the main looper
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both lines are in the list before the removal.
        assertEquals(2, list.getAdapter().getItemCount());

        chat.removeType2Messages();
        // Checked with no idle in between, so the removal takes effect within the call itself.
        assertEquals(1, list.getAdapter().getItemCount());
        // The one row left is the plain "hello" line, so only the tip was removed.
        assertEquals("hello", ((InfoMsg) ((ChatViewAdapter) list.getAdapter()).getData().get(0)).getApszContent());
    }

    @Test
    public void aGiftShowsAsALineWithItsCountAndName() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppKernelManager.currentUser = new InfoLocalUser();
        AppKernelManager.currentUser.setInfoRoom(new InfoRoomLocal());
        // Puts user 5 in the room as Amy, the same id given as the gift's sender below.
        AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().put(5L, new UserLiveInRoom(5L, "Amy", (short) 1));
        RelativeLayout root = new RelativeLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        root.addView(list, new RelativeLayout.LayoutParams(720, 600));
        activity.setContentView(root);
        ZhiboChatView chat = new ZhiboChatView(activity, activity, list, new TextView(activity), "1");

        InfoGiftNotify gift = new InfoGiftNotify();
        gift.setAi64UserFrom(5L);
        gift.setAiUseCount(3);
        gift.setApszGiftName("Rose");
        gift.setAszFromName("Amy");
        gift.setAszDestName("Bob");
        chat.showGiftNotify(gift);
        // Same polling as above, here waiting for a single row.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String line = ((InfoMsg) ((ChatViewAdapter) list.getAdapter()).getData().get(0)).getApszContent();
        // Checks only that the count "3" and the gift name appear somewhere in the built line.
        assertTrue(line, line.contains("3") && line.contains("Rose"));
    }
}

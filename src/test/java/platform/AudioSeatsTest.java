/*
 * Signs Amy in and has her watch Bob's room on a RoomServer, then opens RoomPeer connections as
 * Bob and Cat that send the seat messages in order: Bob opens seats, Cat asks, and Bob seats her.
 * Once Amy's app has Cat in seat 1, the room's root view is measured, laid out and drawn at 1080
 * by 1920 so the seat list creates its rows for the taps. The card, ask dialog and gift circle are
 * then checked in turn, and the server is stopped in finally.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.crs.audiomic.AnchorOperatorConMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.AnchroAudioConMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.AudioUserSortConMicRQ;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioMicUserList;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.ConnectMicDialog;
import cn.valratia.zhiboui.UserPopupWnd;

/**
 * A listener's taps on an audio room's seats: Bob opens three seats, Cat asks and Bob seats her
 * (the messages their apps send); Amy, watching, opens Cat's card from her seat, the ask dialog
 * from a free seat, and with the gift circle open aims its gift at Cat.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioSeatsTest extends PlatformTestBase {

    @Test
    public void aListenerTapsTheSeats() throws Exception {
        RoomServer rooms = RoomServer.start(0);
        server.addUser("13800000001", "pass-123", "Amy");
        PlatformHttpServer.User cat = server.addUser("13800000002", "pass-456", "Cat");
        PlatformHttpServer.Anchor bob = server.addAnchor("Bob", "Evening show", 10);
        login("13800000001", "pass-123");
        LookRoomActivity room = watch(rooms, bob, 1);
        try (RoomPeer anchor = new RoomPeer(rooms, bob.user.id, "Bob", bob.roomId, true);
             RoomPeer listener = new RoomPeer(rooms, cat.id, "Cat", bob.roomId)) {
            anchor.common(6000, GsonTools.toJsonTyped(new AnchroAudioConMicRQ(bob.user.id, 11, 0), AnchroAudioConMicRQ.class));
            anchor.heard(6017, 1);
            listener.common(6003, GsonTools.toJsonTyped(new AudioUserSortConMicRQ(cat.id), AudioUserSortConMicRQ.class));
            anchor.heard(6005, 1);
            anchor.common(6006, GsonTools.toJsonTyped(new AnchorOperatorConMicRQ(2, bob.user.id, bob.user.id, 0, cat.id), AnchorOperatorConMicRQ.class));
            // The await holds until Cat sits at index 1 of the mic list and also has an entry in
            // the current room's user map.
            await(() -> AudioMicUserList.getInstance().getUserIdByIndex(1) == cat.id
                    && AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(cat.id) != null);

            View panel = room.getLookFloat().getRankView();
            RecyclerView seats = (RecyclerView) panel.findViewById(R.id.audio_mic_ui_wind);
            View root = panel.getRootView();
            // Measure and layout make the RecyclerView create its rows; without them
            // findViewByPosition below would return null.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            root.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
            assertEquals(4, seats.getAdapter().getItemCount()); // the anchor and three seats

            // Cat's seat opens her card
            seats.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_audio_tou).performClick();
            final Dialog card = ShadowDialog.getLatestDialog();
            assertTrue(card instanceof UserPopupWnd && card.isShowing());
            await(() -> "Cat".equals(((TextView) card.findViewById(R.id.tv_nickname)).getText().toString()));
            card.dismiss();

            // a free seat opens the ask dialog
            seats.getLayoutManager().findViewByPosition(2).findViewById(R.id.iv_audio_tou).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask instanceof ConnectMicDialog && ask.isShowing());
            assertEquals(View.VISIBLE, ask.findViewById(R.id.rly_apply).getVisibility());
            ask.dismiss();

            // the gift button opens the circle on the anchor; Cat's seat aims it at her
            panel.findViewById(R.id.iv_zhibo_liwu).performClick();
            View circle = panel.findViewById(R.id.rela_circle_gift);
            assertEquals(View.VISIBLE, circle.getVisibility());
            seats.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_audio_tou).performClick();
            // The seat tap leaves the circle open; only its target changes, which is checked
            // below.
            assertEquals(View.VISIBLE, circle.getVisibility());
            // The target is read through reflection from the private circleGiftUtil field and its
            // liveId field, so renaming either field breaks this test.
            java.lang.reflect.Field util = room.getLookFloat().getClass().getDeclaredField("circleGiftUtil");
            util.setAccessible(true);
            java.lang.reflect.Field target = util.getType().getDeclaredField("liveId");
            target.setAccessible(true);
            // liveId must now be Cat's id rather than Bob's, the anchor the circle opened on.
            assertEquals(cat.id, target.getLong(util.get(room.getLookFloat())));
        } finally {
            // In finally, so a failed assertion still stops the server; the two peers are closed
            // first by the try-with-resources.
            rooms.stop();
        }
    }
}

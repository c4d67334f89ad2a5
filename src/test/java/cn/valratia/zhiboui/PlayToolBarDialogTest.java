/*
 * Two tests open the anchor's PlayRoomActivity from a plain home activity, tap the settings icon
 * to get a PlayToolBarDialog, then open a MengyanDialog from one of its items. The first seeds the
 * sticker cache and a local file, so its sticker counts as downloaded and one tap picks it. The
 * second runs a RoomServer and the room kernel service, goes live and uses the platform's action
 * stickers, which need a download before a tap picks them. The test instance subscribes on
 * EventBus, and a picked sticker arrives in onSticker.
 */
package cn.valratia.zhiboui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.utils.ACache;
import com.talnevia.live.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

import cn.valratia.zhiboactivity.PlayRoom.stiker.MengyanDialog;
import cn.valratia.zhiboactivity.PlayRoom.stiker.StikerInfo;
import cn.valratia.zhiboactivity.PlayRoomActivity;
import platform.PlatformTestBase;

/** The anchor's settings bar in the broadcast room (PlayToolBarDialog) and its face-sticker panel (MengyanDialog). */
@RunWith(RobolectricTestRunner.class)
public class PlayToolBarDialogTest extends PlatformTestBase {
    /**
     * The last StikerBean posted on the bus; null until a sticker is picked.
     */
    private StikerInfo.StikerBean picked;

    @Subscribe
    public void onSticker(StikerInfo.StikerBean bean) {
        picked = bean;
    }

    @Test
    public void theSettingsBarOpensTheStickerPanelAndAStickerIsPicked() throws Exception {
        login(server.addUser("13800000001", "pass-123", "Amy").phone, "pass-123");
        // Type 0 on the server matches the cached face sticker's e_type "0".
        server.addSticker(0, "7", "cat");
        // the face stickers as an earlier start fetched and cached them, one of them downloaded
        StikerInfo.StikerBean cat = new StikerInfo.StikerBean();
        cat.setE_id("7");
        cat.setE_type("0");
        StikerInfo faces = new StikerInfo();
        faces.setCode(2);
        faces.setInfo(new ArrayList<>(java.util.Collections.singletonList(cat)));
        // The cache key carries the same type 0 the sticker panel reads for face stickers.
        ACache.get(context, "stiker").put("stiker_0", faces);
        // An empty file at the sticker's local save path makes it count as downloaded;
        // createNewFile returning true also shows that no file was left there by an earlier run.
        assertTrue(new File(cat.getLocalSavePath(context)).createNewFile());

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records an intent on the home activity; the room is built from that intent so
        // it receives start's extras.
        PlayRoomActivity.start(home, false, true);
        PlayRoomActivity room = Robolectric.buildActivity(PlayRoomActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Registered after the room is built and before the pick, so only the tap below can set
        // picked.
        EventBus.getDefault().register(this);

        room.getmPlayRoom().getScrollerLayout().findViewById(R.id.iv_zhibo_set).performClick();
        Dialog bar = ShadowDialog.getLatestDialog();
        assertTrue(bar instanceof PlayToolBarDialog && bar.isShowing());
        // While the bar is showing, the room's own toolbar is hidden; it must be visible again
        // once both dialogs close.
        assertEquals(View.INVISIBLE, room.getmPlayRoom().getToolBar().getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.item_mengyan).getVisibility());

        bar.findViewById(R.id.item_mengyan).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof MengyanDialog && panel.isShowing());
        RecyclerView list = (RecyclerView) panel.findViewById(R.id.rv_mengyan);
        // "none" first, then the cached sticker
        assertEquals(2, list.getAdapter().getItemCount());
        // A measure with zero specs is UNSPECIFIED; the fixed-size layout that follows creates
        // view holders for the visible positions.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 400);
        // Position 1, since position 0 is the "none" entry.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("7", picked.getE_id());

        panel.dismiss();
        bar.dismiss();
        // Idling lets the work posted by the dismissals run before the toolbar is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, room.getmPlayRoom().getToolBar().getVisibility());
        room.finish();
    }

    @Test
    public void aLiveAnchorsStickersButtonOpensThePlatformsStickers() throws Exception {
        platform.RoomServer rooms = platform.RoomServer.start(0);
        // The finally block stops the room server even when a wait or an assertion fails.
        try {
            server.roomServer(rooms.getHost(), rooms.getPort());
            server.addSticker(2, "31", "hat");
            server.addSticker(2, "32", "rain");
            login(server.addUser("13800000001", "pass-123", "Amy").phone, "pass-123");
            // The room kernel service is created and started before the room opens, so the room
            // can talk to the RoomServer.
            org.robolectric.Robolectric.buildService(com.brirovio.sina.libcommon.logic.RoomKernelThread.class).create().startCommand(0, 0);
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            PlayRoomActivity.start(home, false, true);
            final PlayRoomActivity room = Robolectric.buildActivity(PlayRoomActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            // bt_start begins the broadcast; entering the room goes through the room server, so
            // isEnterRoom is polled rather than asserted.
            room.findViewById(R.id.bt_start).performClick();
            await(() -> room.isEnterRoom());

            room.getmPlayRoom().getScrollerLayout().findViewById(R.id.iv_zhibo_set).performClick();
            Dialog bar = ShadowDialog.getLatestDialog();
            assertEquals(View.VISIBLE, bar.findViewById(R.id.item_tiezhi).getVisibility());
            // the room fetched the action stickers when it opened (kept for the next start too)
            await(() -> ACache.get(context, "stiker").getAsObject("stiker_2") != null);
            bar.findViewById(R.id.item_tiezhi).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof MengyanDialog);
            RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_mengyan);
            // "none" first, then the platform's two action stickers
            assertEquals(3, list.getAdapter().getItemCount());
            // a tapped sticker not yet downloaded downloads from the platform; tapped again it is picked
            EventBus.getDefault().register(this);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 400);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            // The adapter's item at position 1 is the hat sticker; it is read as the
            // BaseQuickAdapter's bean so its saved flag can be polled.
            final StikerInfo.StikerBean hat = ((com.chad.library.adapter.base.BaseQuickAdapter<StikerInfo.StikerBean, ?>) list.getAdapter()).getItem(1);
            await(hat::isSave);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertEquals("31", picked.getE_id());
            room.finish();
        } finally {
            rooms.stop();
        }
    }
}

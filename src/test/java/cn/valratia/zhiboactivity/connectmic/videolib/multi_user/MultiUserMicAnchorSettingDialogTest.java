package cn.valratia.zhiboactivity.connectmic.videolib.multi_user;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirovio.sina.libcommon.crs.connectmic.CrsSortMicRQ;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.valratia.zhiboactivity.connectmic.audiolib.ui.MicListAdapter;
import cn.valratia.zhiboactivity.connectmic.videolib.logic.AnchorConnectMicLogic;
import norvitec.info.UserLiveInRoom;
import platform.PlatformTestBase;
import platform.RoomServer;

/**
 * The video anchor's multi-user mic (the room's connect-mic button opens this panel): the anchor
 * starts three seats over the room server, two viewers' asks fill its queue, and one is put on a seat.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiUserMicAnchorSettingDialogTest extends PlatformTestBase {
    private RoomServer rooms;
    private AnchorConnectMicLogic logic;

    /**
     * Torn down in this order, and the current user is replaced, so the next test does not inherit
     * this room or its seats.
     */
    @After
    public void leaveRoom() {
        logic.release();
        LogicCenter.getInstance().exitRoom();
        rooms.stop();
        AppKernelManager.currentUser = new InfoLocalUser();
    }

    @Test
    public void anchorStartsSeatsAndTakesAQueuedViewerOn() throws Exception {
        rooms = RoomServer.start(0);
        // Anchor 7 enters room 700; both peers below join that same room.
        enterRoom(rooms, 7L, 700);
        // Cat's entry in the room's live map is where the queue row gets the name "Cat".
        AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().put(8L, new UserLiveInRoom(8L, "Cat", (short) 1));

        // as the anchor's room builds it, on the room's own layout
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.zhibo_playroom_activity);
        logic = new AnchorConnectMicLogic(activity.findViewById(R.id.ll_pk_video), activity.getWindow().getDecorView());
        logic.init();
        MultiUserMicAnchorSettingDialog dialog = new MultiUserMicAnchorSettingDialog();
        // false opens the full panel with its tabs; true, in the second test, opens it on the
        // queue alone.
        dialog.showDialog(activity.getSupportFragmentManager(), false);
        ShadowLooper.idleMainLooper();
        Dialog panel = ShadowDialog.getLatestDialog();

        try (RoomPeer cat = new RoomPeer(rooms, 8L, "Cat", 700); RoomPeer dan = new RoomPeer(rooms, 9L, "Dan", 700)) {
            // the room server opens the seats for the anchor, and the room hears it
            panel.findViewById(R.id.tv_start_end).performClick();
            await(() -> logic.isConnected());
            // micType 3 is the three seats the panel starts, as the room hears it.
            assertEquals(3, cat.heard(5464, 1).get("micType").getAsInt());

            // Cat and Dan ask as a viewer's app does in a session; the anchor puts Cat on, and the room hears Cat take a seat
            cat.common(5461, GsonTools.toJson2(new CrsSortMicRQ(8L, 0)));
            // Cat's ask is answered with res 0 before Dan asks, so Cat is first in the queue.
            assertEquals(0, cat.heard(5462, 1).get("res").getAsInt());
            dan.common(5461, GsonTools.toJson2(new CrsSortMicRQ(9L, 0)));
            // The queue holds both asks in the order made, so its first row is Cat.
            View row = row(panel, R.id.rv_sort_list, 2);
            assertEquals("Cat", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
            row.findViewById(R.id.tv_put_on_mic).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The room hears Cat, uid 8, take a seat.
            assertEquals(8, cat.heard(5468, 1).get("uid").getAsLong());
            // Cat leaves the queue once seated, so only Dan's row is left.
            row(panel, R.id.rv_sort_list, 1);
            final BaseQuickAdapter<?, ?> seats = (BaseQuickAdapter<?, ?>) ((RecyclerView) panel.findViewById(R.id.rv_mic_list)).getAdapter();
            // The seat list is updated asynchronously, so it is polled until some seat holds user
            // 8.
            await(() -> {
                for (Object seat : seats.getData()) {
                    if (((MicListAdapter.MicItem) seat).getUserId() == 8) return true;
                }
                return false;
            });
        }
    }

    @Test
    public void theShortcutOpensThePanelOnTheQueue() throws Exception {
        rooms = RoomServer.start(0);
        enterRoom(rooms, 7L, 700);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.zhibo_playroom_activity);
        logic = new AnchorConnectMicLogic(activity.findViewById(R.id.ll_pk_video), activity.getWindow().getDecorView());
        logic.init();
        // the room's shortcut opens a new panel on the queue alone (PlayRoomActivity.onStartUserConnect(true))
        new MultiUserMicAnchorSettingDialog().showDialog(activity.getSupportFragmentManager(), true);
        ShadowLooper.idleMainLooper();
        Dialog panel = ShadowDialog.getLatestDialog();
        // On the shortcut the tab strip is hidden and the plain title shown, with the pager on
        // page 1, the queue.
        assertEquals(View.GONE, panel.findViewById(R.id.slidingTabLayout).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.rl_title).getVisibility());
        assertEquals(1, ((ViewPager) panel.findViewById(R.id.vp_content)).getCurrentItem());
    }

    /** The first row of a panel list, once the list holds the given number of items. */
    private View row(Dialog panel, int list, final int items) throws Exception {
        final RecyclerView view = panel.findViewById(list);
        await(() -> ((BaseQuickAdapter<?, ?>) view.getAdapter()).getData().size() == items);
        // Idling lets the adapter's change notifications run before the layout pass.
        ShadowLooper.idleMainLooper();
        view.requestLayout();
        // No window lays the list out, so it is measured and laid out by hand; until then
        // findViewHolderForAdapterPosition returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return items == 0 ? null : view.findViewHolderForAdapterPosition(0).itemView;
    }
}

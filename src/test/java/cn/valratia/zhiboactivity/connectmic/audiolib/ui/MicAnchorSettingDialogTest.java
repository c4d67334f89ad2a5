/*
 * Exercises the audio room anchor's mic panel against a RoomServer started for each test. Setup
 * enters the room as user 7, the id later messages expect as anchor and opUid, and seeds uid 8 as
 * Cat. It then connects a server-side RoomPeer and opens the panel through
 * AudioConnectMicAnchorLogic. Tests alternate panel clicks with messages: heard returns what the
 * panel sent under a code, and common pushes replies or listener requests. row waits for a panel
 * list to reach a row count and lays it out so its first holder exists. confirm presses the
 * positive button of the latest AlertDialog.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.crs.audiomic.AudioUserSortConMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.AudioUserStopSortMic;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioConnectMicAnchorLogic;
import cn.valratia.zhiboactivity.connectmic.audiolib.beans.AudioBackgroundBeans;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground.FragmentSystemBg;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground.MicAnchorBackgroundDialog;
import norvitec.info.UserLiveInRoom;
import platform.PlatformTestBase;
import platform.RoomServer;

/**
 * The audio room anchor's mic panel (the room's connect-mic button opens it) over the room server:
 * starting the seats, putting a queued listener on a seat, muting and kicking a seated one, and
 * the room background the anchor picks.
 */
@RunWith(RobolectricTestRunner.class)
public class MicAnchorSettingDialogTest extends PlatformTestBase {
    private RoomServer rooms;
    /**
     * One peer both receives what the panel sends and injects server messages, such as seat
     * changes and mute acknowledgements.
     */
    private RoomPeer serverSide;
    private AudioConnectMicAnchorLogic logic;
    /**
     * The latest dialog after showSettingDialog. The second-open test relies on this same instance
     * being shown again.
     */
    private Dialog panel;
    /**
     * Kept so a test can drive the activity to the background and back.
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    @Before
    public void openPanelInRoom() throws Exception {
        rooms = RoomServer.start(0);
        enterRoom(rooms, 7L, 700);
        // Uid 8 is seeded as Cat in the local room's user map; the panel rows are later expected
        // to show that name.
        AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().put(8L, new UserLiveInRoom(8L, "Cat", (short) 1));
        serverSide = new RoomPeer(rooms, 1L, "server", 700);

        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        logic = new AudioConnectMicAnchorLogic();
        logic.showSettingDialog(activity);
        // Runs posted main-thread work so the panel is showing before it is taken as the latest
        // dialog.
        ShadowLooper.idleMainLooper();
        panel = ShadowDialog.getLatestDialog();
    }

    @After
    public void leaveRoom() throws Exception {
        // Teardown undoes setup in reverse: the logic is released, the peer closes, the room is
        // exited, the server stops, and the shared user is reset.
        logic.release();
        serverSide.close();
        LogicCenter.getInstance().exitRoom();
        rooms.stop();
        AppKernelManager.currentUser = new InfoLocalUser();
    }

    @Test
    public void startedSeatsTakeAQueuedListenerOn() throws Exception {
        TextView startEnd = panel.findViewById(R.id.tv_start_end);
        startEnd.performClick();
        // The start click must send 6002 with micType 12. The await then waits for the button text
        // to become the "end" string.
        assertEquals(12, serverSide.heard(6002, 1).get("micType").getAsInt());
        await(() -> panel.getContext().getString(R.string.end).contentEquals(startEnd.getText()));

        // Cat asks as a listener's app does (AudioConnectMicLookLogic, 6003)
        try (RoomPeer cat = new RoomPeer(rooms, 8L, "Cat", 700)) {
            cat.common(6003, GsonTools.toJsonTyped(new AudioUserSortConMicRQ(8L), AudioUserSortConMicRQ.class));
            // Waits until exactly one ask is queued and returns its row.
            View row = row(R.id.rv_sort_list, 1);
            assertEquals("Cat", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
            row.findViewById(R.id.tv_put_on_mic).performClick();
            confirm();
            // Cat's own peer must get the 6008 seat message, and it names mic index 1.
            assertEquals(1, cat.heard(6008, 1).get("micIndex").getAsInt());
            // Waits for the queue to be empty again after Cat is seated; the null result is not
            // used.
            row(R.id.rv_sort_list, 0);
            // One seated row in the mic list now shows Cat.
            assertEquals("Cat", ((TextView) row(R.id.rv_mic_list, 1).findViewById(R.id.tv_user_name)).getText().toString());
        }
    }

    @Test
    public void tappedListenerGoesOnThoughAnEarlierAskIsWithdrawn() throws Exception {
        panel.findViewById(R.id.tv_start_end).performClick();
        // The start message is read only to be sure the seats were started before the asks arrive;
        // its content is checked in the first test.
        serverSide.heard(6002, 1);
        AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().put(9L, new UserLiveInRoom(9L, "Dan", (short) 1));
        try (RoomPeer cat = new RoomPeer(rooms, 8L, "Cat", 700); RoomPeer dan = new RoomPeer(rooms, 9L, "Dan", 700)) {
            cat.common(6003, GsonTools.toJsonTyped(new AudioUserSortConMicRQ(8L), AudioUserSortConMicRQ.class));
            row(R.id.rv_sort_list, 1);
            dan.common(6003, GsonTools.toJsonTyped(new AudioUserSortConMicRQ(9L), AudioUserSortConMicRQ.class));
            row(R.id.rv_sort_list, 2);
            // row() always returns position 0, so Dan's row at position 1 is taken straight from
            // the laid-out list.
            View danRow = ((RecyclerView) panel.findViewById(R.id.rv_sort_list)).findViewHolderForAdapterPosition(1).itemView;
            assertEquals("Dan", ((TextView) danRow.findViewById(R.id.tv_user_name)).getText().toString());
            danRow.findViewById(R.id.tv_put_on_mic).performClick();
            // Cat withdraws her ask (AudioConnectMicLookLogic, 6015) while the anchor's confirm is open
            cat.common(6015, GsonTools.toJsonTyped(new AudioUserStopSortMic(8L, 8L, 7L), AudioUserStopSortMic.class));
            // Waits for the queue to drop to one row, so the withdrawal has been applied before
            // Dan's confirm is pressed.
            row(R.id.rv_sort_list, 1);
            confirm();
            // The seat message must name Dan's uid 9 even though the queue changed while the
            // confirm was open.
            assertEquals(9, dan.heard(6008, 1).get("uid").getAsLong());
        }
    }

    @Test
    public void seatedListenerIsMutedThenKicked() throws Exception {
        // Injects a seat message putting uid 8 on mic index 2, so the mic list gets a seated row
        // without the queue steps.
        serverSide.common(6008, "{\"uid\":8,\"micIndex\":2,\"opType\":1}");
        row(R.id.rv_mic_list, 1).findViewById(R.id.tv_mute).performClick();
        // The mute click must send 6010 naming uid 8 with state true.
        JsonObject mute = serverSide.heard(6010, 1);
        assertEquals(8, mute.get("bOpedUid").getAsLong());
        assertEquals(true, mute.get("bState").getAsBoolean());
        // The 6011 reply with res 0 acknowledges the mute. Only after it does the test wait for
        // the button to show the unmute text.
        serverSide.common(6011, "{\"res\":0,\"opUid\":7,\"bOpedUid\":8,\"bState\":true,\"index\":2}");
        await(() -> panel.getContext().getString(R.string.setunmute).contentEquals(
                ((TextView) row(R.id.rv_mic_list, 1).findViewById(R.id.tv_mute)).getText()));

        row(R.id.rv_mic_list, 1).findViewById(R.id.tv_put_off_mic).performClick();
        confirm();
        JsonObject kick = serverSide.heard(6006, 1);
        // The kick goes out as 6006 with opType 3, for the seat index 2 from the injected seat
        // message.
        assertEquals(3, kick.get("opType").getAsInt());
        assertEquals(2, kick.get("micIndex").getAsInt());
        // The 6009 message takes uid 8 off the seat; row(..., 0) then waits until the mic list is
        // empty.
        serverSide.common(6009, "{\"uid\":8,\"opType\":0,\"anchor\":7,\"opUid\":7}");
        row(R.id.rv_mic_list, 0);
    }

    @Test
    public void panelClosedAfterASecondOpenStaysClosedWhenTheAppReturns() throws Exception {
        panel.cancel();
        // The second open must show the panel instance fetched in setup again, as the next
        // assertion checks.
        logic.showSettingDialog(activity); // the room's button again
        assertTrue(panel.isShowing());
        panel.cancel();
        // Cycling the activity lifecycle checks that resuming does not bring back a panel that the
        // user cancelled.
        controller.pause().stop().start().resume(); // the app to the background and back
        ShadowLooper.idleMainLooper();
        assertFalse(panel.isShowing());
    }

    @Test
    public void pickedSystemBackgroundIsSentToTheRoom() throws Exception {
        // Seeds one system background on the platform, so the list below is awaited to hold
        // exactly one item.
        server.addSpeechBackground(3, 1, "bg/3.jpg");
        // as the room's background button opens it (AudioConnectMicAnchorLogic.showBackgroundDialog)
        MicAnchorBackgroundDialog backgrounds = new MicAnchorBackgroundDialog();
        backgrounds.show(activity.getSupportFragmentManager(), "background");
        ShadowLooper.idleMainLooper();
        View system = null;
        // Finds the system-background page among the dialog's child fragments; system stays null
        // if there is none.
        for (Fragment page : backgrounds.getChildFragmentManager().getFragments()) {
            if (page instanceof FragmentSystemBg) system = page.getView();
        }
        final RecyclerView list = system.findViewById(R.id.rv_main_content);
        // The background list loads asynchronously from the platform, so the test polls its
        // adapter.
        await(() -> list.getAdapter().getItemCount() == 1);
        list.requestLayout();
        // An exact width and an at-most height let the list lay out its single child, so position
        // 0 has a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sdv_bg_thunder).performClick();
        system.findViewById(R.id.tv_set_background).performClick();

        JsonObject picked = serverSide.heard(6018, 1);
        assertEquals(1, picked.get("type").getAsInt());
        assertEquals(7, picked.get("anchor").getAsLong());
        // The url sent must be the show url of the bean at position 0, the one that was tapped.
        assertEquals(((AudioBackgroundBeans.AudioBackgroundBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(0)).getShowUrl(), picked.get("url").getAsString());
    }

    /** The first row of a panel list, once the list holds the given number of rows. */
    private View row(int list, int rows) throws Exception {
        final RecyclerView view = panel.findViewById(list);
        // Polls until the adapter holds the expected number of rows.
        await(() -> view.getAdapter().getItemCount() == rows);
        // Idles so that adapter notifications are applied before the layout pass.
        ShadowLooper.idleMainLooper();
        view.requestLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        // With an expected count of zero there is no row, so null is returned instead of looking
        // up position 0.
        return rows == 0 ? null : view.findViewHolderForAdapterPosition(0).itemView;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}

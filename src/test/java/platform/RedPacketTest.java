/*
 * Each test starts a RoomServer, logs a user in on the platform server and joins room 700 through
 * the private enterRoom. The @After exits the room and stops that server. The first test hosts a
 * ZhiboChatView in a bare activity, registers RedPacketUtil's listeners on it, sends a packet
 * through the form and taps it twice. The second skips the UI and dispatches CrsRedPacketResultRS
 * messages straight to LogicCenter's callback manager.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.crs.CrsRedPacketResultRS;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.AllocRoomBin;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.RoomKernelThread;
import com.talnevia.live.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.valratia.zhiboui.RedbagMoneyHaveDialog;
import cn.valratia.zhiboui.RedbagMoneyNoDialog;
import cn.valratia.zhiboui.ZhiboChatView;
import cn.valratia.zhiboutil.RedPacketUtil;

/**
 * Red packets in a room, as the room windows join them (RedPacketUtil's listeners on the chat view):
 * the send form goes to the room server, the packet shows in the chat list, a tap grabs a share, a
 * second tap gets nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest extends PlatformTestBase {
    /**
     * Each test assigns it before anything else, and stopRooms stops it after the test.
     */
    private RoomServer rooms;

    @After
    public void stopRooms() {
        // LogicCenter is one shared instance, so the room is left here and the next test enters
        // afresh.
        LogicCenter.getInstance().exitRoom();
        rooms.stop();
    }

    @Test
    public void sendAPacketThenGrabAShareOnce() throws Exception {
        rooms = RoomServer.start(0);
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass", "Amy");
        // A balance of 1000000 covers the 600000 packet sent below.
        amy.balance = 1000000;
        login("13800000001", "pass");
        enterRoom();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        final RecyclerView list = new RecyclerView(activity);
        // The list's fixed 720x600 size matches the exact measure and layout used before the tap.
        root.addView(list, new RelativeLayout.LayoutParams(720, 600));
        TextView unread = new TextView(activity);
        root.addView(unread);
        activity.setContentView(root);
        ZhiboChatView chat = new ZhiboChatView(activity, activity, list, unread, "700");
        // The listeners are registered before the send, so the notice and grab results the room
        // server relays reach this chat view and activity.
        RedPacketUtil.sendRedPacketNotice(activity, chat);
        RedPacketUtil.showRedPacketResult(activity, chat);
        RedPacketUtil.showRedPacketEndDialog(activity);
        UserSet.instatnce().loadAcount(context); // the balance, as the main screen loads it
        // The wait ends only once the account loaded from the platform reports the full 1000000.
        await(() -> "1000000".equals(UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(context, null, false)));

        RedPacketUtil.showRedPacketSendDialog(activity);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_redbag_u)).setText("600000");
        ((EditText) form.findViewById(R.id.et_redbag_num)).setText("10");
        // The form asks for 600000 split into 10 shares.
        form.findViewById(R.id.btn_red_send).performClick();
        // A valid send closes the form at once.
        assertTrue(!form.isShowing());
        // One list item means the room server relayed the packet notice back to this room.
        await(() -> list.getAdapter().getItemCount() == 1);

        // Exact measure specs plus a layout bind the first item, so findViewByPosition(0) returns
        // a view that can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 600);
        final View packet = list.getLayoutManager().findViewByPosition(0);
        packet.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof RedbagMoneyHaveDialog);
        Dialog have = ShadowDialog.getLatestDialog();
        // 600000 over 10 shares is 60000 per share, the amount the first grab must show.
        assertEquals(activity.getString(R.string.get_upoints, "60000"),
                ((TextView) have.findViewById(R.id.tv_red_udian)).getText().toString());
        // The result dialog is dismissed before the second tap on the same packet.
        have.findViewById(R.id.tv_red_cancelhave).performClick();

        // The same user tapping again gets the no-money dialog rather than a second share.
        packet.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof RedbagMoneyNoDialog);
    }

    /** A share of a packet whose sender has no header image: the result dialogs open (the sender is looked up). */
    @Test
    public void aResultWithoutHeaderImageOpensItsDialogs() throws Exception {
        // Amy is only created as the sender; Bob is the one signed in.
        rooms = RoomServer.start(0);
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass", "Amy");
        server.addUser("13800000002", "pass", "Bob");
        login("13800000002", "pass");
        enterRoom();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null chat view is passed because only the result dialogs are exercised here.
        RedPacketUtil.showRedPacketResult(activity, null);

        CrsRedPacketResultRS rs = new CrsRedPacketResultRS();
        // The sender id points to a real platform user, so looking the sender up succeeds.
        rs.redPacketSenderId = amy.id;
        rs.redPacketSenderName = "Amy";
        // An empty header image is the case under test.
        rs.senderHeaderImage = "";
        // dispatchMessage delivers the result as if it had come from the room server, with no real
        // grab behind it.
        LogicCenter.getInstance().getCallbackManager().dispatchMessage(CrsRedPacketResultRS.CRS_MSG, rs, true);
        await(() -> ShadowDialog.getLatestDialog() instanceof RedbagMoneyHaveDialog);

        // The same object with err_code -1 is a failed grab and opens the no-money dialog instead.
        rs.err_code = -1;
        LogicCenter.getInstance().getCallbackManager().dispatchMessage(CrsRedPacketResultRS.CRS_MSG, rs, true);
        await(() -> ShadowDialog.getLatestDialog() instanceof RedbagMoneyNoDialog);
    }

    /** The signed-in user enters room 700 on the room server stand-in, as LogicCenter does for a room. */
    private void enterRoom() throws Exception {
        // RoomKernelThread is created and started before the room is entered, as the base class's
        // enterRoom also does.
        Robolectric.buildService(RoomKernelThread.class).create().startCommand(0, 0);
        AllocRoomBin.alloc_room_rs room = new AllocRoomBin.alloc_room_rs();
        // The alloc answer points at the local RoomServer's host and port, with anchor 7 and room
        // 700.
        room.parseResult(new JSONObject("{\"ret\":0,\"anchorid\":7,\"roomid\":700,\"ip\":[{\"ip\":\""
                + rooms.getHost() + "\",\"isp\":0,\"port\":" + rooms.getPort() + ",\"property\":0}]}"));
        // A one-element array lets the anonymous callback set a flag that the await lambda reads.
        final boolean[] entered = new boolean[1];
        LogicCenter.getInstance().enterRoom(false, "", 0, 0, room, false, false, 0, 0, "", 0, 0, 0, new LogicCenter.ILoginResult() {
            // Errors are ignored, so a failed enter only shows up as the await's 10 s timeout.
            public void onError(int i, Object obj) {
            }

            public void onSuccess(int i) {
                entered[0] = true;
            }
        });
        await(() -> entered[0]);
    }
}

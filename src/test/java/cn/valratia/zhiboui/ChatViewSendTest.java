package cn.valratia.zhiboui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.utils.MsgCheckUtil;
import com.google.gson.JsonObject;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valratia.zhiboactivity.PlayRoomActivity;
import platform.PlatformHttpServer;
import platform.PlatformTestBase;
import platform.RoomServer;

/** The room's chat input (ChatViewSend, from the anchor's talk button): a line and a danmaku reach the viewers. */
@RunWith(RobolectricTestRunner.class)
public class ChatViewSendTest extends PlatformTestBase {
    private RoomServer rooms;

    @After
    public void stopRooms() {
        rooms.stop();
        MsgCheckUtil.getInstance().setCount(0);
        MsgCheckUtil.getInstance().setInterval(0);
    }

    @Test
    public void aLineAndADanmakuReachTheRoom() throws Exception {
        rooms = RoomServer.start(0);
        server.roomServer(rooms.getHost(), rooms.getPort());
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        amy.balance = 1000;
        PlatformHttpServer.User cat = server.addUser("13800000002", "pass-456", "Cat");
        login("13800000001", "pass-123");
        UserSet.instatnce().loadAcount(context); // the balance, as the main screen loads it
        await(() -> "1000".equals(UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(context, null, false)));
        PlayRoomActivity room = goLive();
        int roomId = server.anchor(amy.id).roomId;

        // the room's chat lines (CrsChatRQRS, 5555) as the viewer hears them
        try (RoomPeer viewer = new RoomPeer(rooms, cat.id, "Cat", roomId)) {
            View roomView = room.getmPlayRoom().getScrollerLayout();
            roomView.findViewById(R.id.iv_zhibo_talk_zhu).performClick();
            EditText input = (EditText) roomView.findViewById(R.id.chatview_ed_content);
            input.setText("welcome Cat");
            roomView.findViewById(R.id.chatview_btn_send).performClick();
            JsonObject line = viewer.heard(5555, 1);
            assertEquals("welcome Cat", line.get("chatmsg").getAsString());
            assertEquals(0, line.get("type").getAsInt());
            assertEquals("", input.getText().toString());

            ((CompoundButton) roomView.findViewById(R.id.chat_send_switch_btn)).setChecked(true);
            input.setText("big hello");
            roomView.findViewById(R.id.chatview_btn_send).performClick();
            // a first-level user waits between lines: this one stays in the box
            assertEquals("big hello", input.getText().toString());
            MsgCheckUtil.getInstance().setInterval(0); // the wait is over
            roomView.findViewById(R.id.chatview_btn_send).performClick();
            JsonObject danmaku = viewer.heard(5555, 2);
            assertEquals("big hello", danmaku.get("chatmsg").getAsString());
            assertEquals(16, danmaku.get("type").getAsInt());
        }
        room.finish();
    }
}

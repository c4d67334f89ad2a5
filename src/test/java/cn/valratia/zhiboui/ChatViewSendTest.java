package cn.valratia.zhiboui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.utils.MsgCheckUtil;
import com.google.gson.JsonObject;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboactivity.PlayRoomActivity;
import platform.PlatformHttpServer;
import platform.PlatformTestBase;
import platform.RoomServer;

/**
 * The room's chat input (ChatViewSend, from the anchor's talk button): a line reaches the viewers as
 * a chat from the anchor (the anchor's room keeps its own copy), a danmaku shows in the room; a
 * line after a pause starts the quick-send count again.
 */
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

        // the room's chat lines (the app sends CrsChatRQRS, 5555) as the viewer hears them
        try (RoomPeer viewer = new RoomPeer(rooms, cat.id, "Cat", roomId)) {
            View roomView = room.getmPlayRoom().getScrollerLayout();
            final List<View> danmaku = new ArrayList<>();
            ((ViewGroup) roomView.findViewById(R.id.fl_biggift_all)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                public void onChildViewAdded(View parent, View child) {
                    danmaku.add(child);
                }

                public void onChildViewRemoved(View parent, View child) {
                }
            });
            roomView.findViewById(R.id.iv_zhibo_talk_zhu).performClick();
            EditText input = (EditText) roomView.findViewById(R.id.chatview_ed_content);
            input.setText("welcome Cat");
            roomView.findViewById(R.id.chatview_btn_send).performClick();
            JsonObject line = viewer.heardEvent("chat", 1);
            assertEquals("welcome Cat", line.get("text").getAsString());
            assertEquals(amy.id, line.get("from").getAsLong());
            assertEquals("Amy", line.get("fromName").getAsString());
            assertEquals("", input.getText().toString());

            ((CompoundButton) roomView.findViewById(R.id.chat_send_switch_btn)).setChecked(true);
            input.setText("big hello");
            roomView.findViewById(R.id.chatview_btn_send).performClick();
            // a first-level user waits between lines: this one stays in the box
            assertEquals("big hello", input.getText().toString());
            MsgCheckUtil.getInstance().setInterval(0); // the wait is over
            roomView.findViewById(R.id.chatview_btn_send).performClick();
            assertEquals("big hello", viewer.heard(5661, 1).get("gcontent").getAsString());
            await(() -> danmaku.size() >= 1);
            assertEquals("Amy", ((TextView) danmaku.get(0).findViewById(R.id.tv_user_nick)).getText().toString());
            // the line came back to no one but the viewer: the anchor's chat holds its own copy once
            int mine = 0;
            for (Object o : ((ChatViewAdapter) ((RecyclerView) roomView.findViewById(R.id.zhibo_listview_chatmsg)).getAdapter()).getData()) {
                if (o instanceof InfoMsg && "welcome Cat".equals(((InfoMsg) o).getApszContent())) mine++;
            }
            assertEquals(1, mine);

            // two quick lines earlier, then a pause: the count starts again
            ((CompoundButton) roomView.findViewById(R.id.chat_send_switch_btn)).setChecked(false);
            MsgCheckUtil.getInstance().setCount(2);
            MsgCheckUtil.getInstance().setInterval(System.currentTimeMillis() - 10000);
            input.setText("after a pause");
            roomView.findViewById(R.id.chatview_btn_send).performClick();
            assertEquals(0, MsgCheckUtil.getInstance().getCount());
            // blocked after quick lines, then a pause: the line goes through
            MsgCheckUtil.getInstance().setCount(3);
            MsgCheckUtil.getInstance().setInterval(System.currentTimeMillis() - 10000);
            input.setText("after a block");
            roomView.findViewById(R.id.chatview_btn_send).performClick();
            assertEquals("", input.getText().toString());
        }
        room.finish();
    }
}

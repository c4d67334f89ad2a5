package cn.valratia.zhiboui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.RoomKernelThread;
import com.brirovio.sina.libcommon.utils.MsgCheckUtil;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.valratia.zhiboactivity.PlayRoomActivity;
import platform.PlatformHttpServer;
import platform.PlatformTestBase;
import platform.RoomServer;

/** The room's chat input (ChatViewSend, from the anchor's talk button): a line and a danmaku reach the viewers. */
@RunWith(RobolectricTestRunner.class)
public class ChatViewSendTest extends PlatformTestBase {
    private RoomServer rooms;
    private final List<JsonObject> heard = new CopyOnWriteArrayList<>();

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
        Robolectric.buildService(RoomKernelThread.class).create().startCommand(0, 0);
        UtilSwitch.getInstance().refresh(context); // as the splash screen does
        UserSet.instatnce().loadAcount(context); // the balance, as the main screen loads it
        await(() -> "1000".equals(UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(context, null, false)));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PlayRoomActivity.start(home, false, false);
        final PlayRoomActivity room = Robolectric.buildActivity(PlayRoomActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        room.findViewById(R.id.bt_start).performClick();
        await(() -> room.isEnterRoom());
        int roomId = server.anchor(amy.id).roomId;

        try (Socket viewer = new Socket(rooms.getHost(), rooms.getPort())) {
            Writer out = new OutputStreamWriter(viewer.getOutputStream(), StandardCharsets.UTF_8);
            out.write("{\"op\":\"login\",\"user\":" + cat.id + ",\"nick\":\"Cat\",\"token\":\"t\",\"room\":" + roomId + ",\"owner\":false}\n");
            out.flush();
            final BufferedReader in = new BufferedReader(new InputStreamReader(viewer.getInputStream(), StandardCharsets.UTF_8));
            // the room's chat lines (CrsChatRQRS, 5555) as the viewer hears them
            Thread reader = new Thread(() -> {
                try {
                    for (String l; (l = in.readLine()) != null; ) {
                        JsonObject ev = JsonParser.parseString(l).getAsJsonObject();
                        if (ev.has("id") && ev.get("id").getAsInt() == 5555) {
                            heard.add(JsonParser.parseString(ev.get("json").getAsString()).getAsJsonObject());
                        }
                    }
                } catch (Exception ignored) {
                }
            });
            reader.setDaemon(true);
            reader.start();

            View roomView = room.getmPlayRoom().getScrollerLayout();
            roomView.findViewById(R.id.iv_zhibo_talk_zhu).performClick();
            EditText input = (EditText) roomView.findViewById(R.id.chatview_ed_content);
            input.setText("welcome Cat");
            roomView.findViewById(R.id.chatview_btn_send).performClick();
            await(() -> heard.size() >= 1);
            JsonObject line = heard.get(0);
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
            await(() -> heard.size() >= 2);
            JsonObject danmaku = heard.get(1);
            assertEquals("big hello", danmaku.get("chatmsg").getAsString());
            assertEquals(16, danmaku.get("type").getAsInt());
        }
        room.finish();
    }
}

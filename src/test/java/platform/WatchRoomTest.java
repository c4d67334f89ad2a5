package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.logic.RoomKernelThread;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftEffectExListener;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftEffectViewEx;
import com.brirovio.sina.libcommon.widget.ownerdraw.ui.GiftEffect;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.valratia.sgame.DialogInput;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboui.ChatViewAdapter;

/**
 * Watching a room: LookRoomActivity, started as the anchor lists start it, enters the anchor's room on
 * the room server stand-in; another viewer's chat line then shows in its chat list and the
 * viewer's gift notice starts the room's gift effect; the room's input offers the platform's danmaku kinds.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchRoomTest extends PlatformTestBase {
    private RoomServer rooms;

    @After
    public void stopRooms() {
        rooms.stop();
    }

    @Test
    public void theDanmakuSwitchOffersThePlatformsKinds() throws Exception {
        rooms = RoomServer.start(0);
        server.addUser("13800000001", "pass-123", "Amy");
        LookRoomActivity room = watch(server.addAnchor("Bob", "Evening show", 10));
        await(() -> AppKernelManager.currentUser.getDanmuList().size() == 3);

        DialogInput input = new DialogInput(room); // the room's input dialog, as LookRoomFloatWnd makes it
        input.show();
        ((CompoundButton) input.findViewById(R.id.chat_send_switch_btn)).setChecked(true);
        assertEquals(View.VISIBLE, input.findViewById(R.id.lly_danmu_control).getVisibility());
        assertEquals("room", ((TextView) input.findViewById(R.id.chktv_room)).getText().toString());
        assertEquals("kingdom", ((TextView) input.findViewById(R.id.chktv_kintom_room)).getText().toString());
    }

    @Test
    public void aViewerSeesAnotherViewersChatAndGift() throws Exception {
        rooms = RoomServer.start(0);
        server.addUser("13800000001", "pass-123", "Amy");
        final PlatformHttpServer.User cat = server.addUser("13800000002", "pass-456", "Cat");
        server.addGift(12, "Rose", 10);
        final PlatformHttpServer.Anchor bob = server.addAnchor("Bob", "Evening show", 10);
        final LookRoomActivity room = watch(bob);
        assertEquals(1, rooms.countUsers(bob.roomId));
        // the room's chat list, and its gift effect (its listener hears each effect it starts)
        final RecyclerView list = (RecyclerView) room.getLookFloat().getRankView().findViewById(R.id.zhibo_listview_chatmsg);
        final List<GiftEffect> effects = new ArrayList<>();
        ((GiftEffectViewEx) room.getLookFloat().getRankView().findViewById(R.id.gift_effect_view)).setExListener(new GiftEffectExListener() {
            public void onInit() {
            }

            public void onPlayEffect(GiftEffect effect) {
                effects.add(effect);
            }
        });

        // another viewer in the same room says hello and sends the anchor a gift
        try (Socket other = new Socket(rooms.getHost(), rooms.getPort())) {
            Writer out = new OutputStreamWriter(other.getOutputStream(), StandardCharsets.UTF_8);
            out.write("{\"op\":\"login\",\"user\":" + cat.id + ",\"nick\":\"Cat\",\"token\":\"t\",\"room\":" + bob.roomId + ",\"owner\":false}\n");
            out.write("{\"op\":\"chat\",\"type\":0,\"to\":0,\"text\":\"hello Bob\"}\n");
            out.write("{\"op\":\"common\",\"id\":5690,\"json\":\"{\\\"useCount\\\":3,\\\"usePacket\\\":0,\\\"destUid\\\":"
                    + bob.user.id + ",\\\"propid\\\":12,\\\"propName\\\":\\\"Rose\\\",\\\"type\\\":0}\"}\n");
            out.flush();
            await(() -> lines(list, cat.id).size() >= 1 && effects.size() >= 1);
        }
        InfoMsg chat = lines(list, cat.id).get(0);
        assertEquals("hello Bob", chat.getApszContent());
        assertEquals("Cat", chat.getStrNickName());
        assertTrue(effects.get(0).isSameGift(cat.id, 12, ""));
    }

    /** Amy signs in and watches the anchor's room, started as the anchor lists start it. */
    private LookRoomActivity watch(PlatformHttpServer.Anchor bob) throws Exception {
        login("13800000001", "pass-123");
        Robolectric.buildService(RoomKernelThread.class).create().startCommand(0, 0);

        ZhuboInfo.AnchorInfo anchor = new ZhuboInfo.AnchorInfo();
        anchor.id = bob.user.id;
        anchor.roomid = bob.roomId;
        anchor.name = "Bob";
        anchor.ip = new ArrayList<>();
        ZhuboInfo.AnchorInfo.RoomIp ip = anchor.new RoomIp();
        ip.ip = rooms.getHost();
        ip.port = (short) rooms.getPort();
        anchor.ip.add(ip);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LookRoomActivity.start(home, anchor, LookRoomActivity.SRC_HOT, false, "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        final LookRoomActivity room = Robolectric.buildActivity(LookRoomActivity.class, intent).setup().get();
        await(() -> room.isEnterRoom());
        return room;
    }

    private static List<InfoMsg> lines(RecyclerView list, long from) {
        List<InfoMsg> lines = new ArrayList<>();
        if (list.getAdapter() != null) {
            for (Object o : ((ChatViewAdapter) list.getAdapter()).getData()) {
                if (o instanceof InfoMsg && ((InfoMsg) o).getAi64From() == from) {
                    lines.add((InfoMsg) o);
                }
            }
        }
        return lines;
    }
}

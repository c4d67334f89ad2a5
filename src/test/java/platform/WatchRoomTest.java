package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftEffectExListener;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftEffectViewEx;
import com.brirovio.sina.libcommon.widget.ownerdraw.ui.GiftEffect;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.valratia.sgame.DialogInput;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboui.ChatViewAdapter;
import cn.valratia.zhiboui.RoomHuoDongDialog;
import cn.valratia.zhiboadapter.UserRecyclerAdapter;

/**
 * Watching a room: LookRoomActivity, started as the anchor lists start it, enters the anchor's room on
 * the room server stand-in; another viewer's chat line then shows in its chat list and the
 * viewer's gift notice starts the room's gift effect and leaves its line in the chat (two senders'
 * gifts at once play side by side; one that waits for a free slot plays when one frees). Viewers coming
 * and going show in the user row, a danmaku chat shows as the room's danmaku, an
 * audio room shows its seats, talk opens the send bar, following folds the follow button away, and
 * the anchor connecting with another anchor shows the two seat halves; half a minute in, the chat's
 * follow tip shows the anchor's avatar; a minute in, the follow
 * prompt follows the anchor, and the hour-list page opens the hour list; the room's input offers the
 * platform's danmaku kinds.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchRoomTest extends PlatformTestBase {
    private RoomServer rooms;

    @After
    public void stopRooms() {
        rooms.stop();
    }

    private PlatformHttpServer.User cat;
    private PlatformHttpServer.Anchor bob;
    private long me;

    /** Amy enters Bob's room (a video room, or an audio room) as the anchor lists start it. */
    private LookRoomActivity watch(boolean audio) throws Exception {
        rooms = RoomServer.start(0);
        server.addUser("13800000001", "pass-123", "Amy");
        cat = server.addUser("13800000002", "pass-456", "Cat");
        server.addGift(12, "Rose", 10);
        server.addGift(13, "Kiss", 20);
        server.addGift(14, "Lily", 30);
        server.addGift(15, "Tulip", 40);
        bob = server.addAnchor("Bob", "Evening show", 10);
        me = Long.parseLong(login("13800000001", "pass-123").data.info.user_id);
        return watch(rooms, bob, audio ? 1 : 0);
    }

    /** Lays the room's panels out and draws them at 1080x1920, as the screen does. */
    private static void draw(View panel) {
        View root = panel.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        root.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theDanmakuSwitchOffersThePlatformsKinds() throws Exception {
        LookRoomActivity room = watch(false);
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
        final LookRoomActivity room = watch(false);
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
            await(() -> lines(list, cat.id).size() >= 2 && effects.size() >= 1);
        }
        // each line is built on a pool thread and posted back, so the two may come in either order
        InfoMsg chat = null, gift = null;
        for (InfoMsg line : lines(list, cat.id)) {
            if ("hello Bob".equals(line.getApszContent())) chat = line;
            if (line.getGiftId() == 12) gift = line;
        }
        assertNotNull(chat);
        assertEquals("Cat", chat.getStrNickName());
        assertTrue(effects.get(0).isSameGift(cat.id, 12, ""));
        assertNotNull(gift); // the gift that plays has its chat line
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's height: the gift effect's four slots fit above the chat
    public void giftsFromTwoSendersAtOnceBothPlayAndOneThatWaitsPlaysLater() throws Exception {
        final LookRoomActivity room = watch(false);
        final PlatformHttpServer.User dan = server.addUser("13800000003", "pass-789", "Dan");
        final View panel = room.getLookFloat().getRankView();
        draw(panel); // the room is laid out before the gifts come
        final RecyclerView list = (RecyclerView) panel.findViewById(R.id.zhibo_listview_chatmsg);
        final List<GiftEffect> effects = new ArrayList<>();
        ((GiftEffectViewEx) panel.findViewById(R.id.gift_effect_view)).setExListener(new GiftEffectExListener() {
            public void onInit() {
            }

            public void onPlayEffect(GiftEffect effect) {
                effects.add(effect);
            }
        });
        try (RoomPeer c = new RoomPeer(rooms, cat.id, "Cat", bob.roomId); RoomPeer d = new RoomPeer(rooms, dan.id, "Dan", bob.roomId)) {
            c.common(5690, gift(12, "Rose"));
            d.common(5690, gift(13, "Kiss"));
            await(() -> lines(list, cat.id).size() == 1 && lines(list, dan.id).size() == 1);
            assertEquals(2, effects.size()); // both play at once, each in a slot of its own
            // three more fill the other two slots; the last waits for one, with its line already shown
            c.common(5690, gift(13, "Kiss"));
            c.common(5690, gift(14, "Lily"));
            c.common(5690, gift(15, "Tulip"));
            await(() -> lines(list, cat.id).size() == 4);
            assertEquals(4, effects.size());
            await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the effects' frames run
                draw(panel);
                return effects.size() == 5;
            });
        }
        assertTrue(effects.get(4).isSameGift(cat.id, 15, ""));
    }

    /** The gift request (5690) that the gift dialog sends: three of the gift to Bob. */
    private String gift(int id, String name) {
        return "{\"useCount\":3,\"usePacket\":0,\"destUid\":" + bob.user.id + ",\"propid\":" + id + ",\"propName\":\"" + name + "\",\"type\":0}";
    }

    @Test
    public void viewersComingAndGoingShowInTheUserList() throws Exception {
        LookRoomActivity room = watch(false);
        final RecyclerView users = (RecyclerView) room.getLookFloat().getRankView().findViewById(R.id.recyclerview_tou_look);
        final UserRecyclerAdapter list = (UserRecyclerAdapter) users.getAdapter();
        // Cat comes in: the room server tells the room, and Cat's row is laid out
        RoomPeer peer = new RoomPeer(rooms, cat.id, "Cat", bob.roomId);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the room's frames lay the row out
            return has(list, cat.id) && users.getChildCount() == list.getItemCount();
        });
        assertTrue(users.getChildAt(0).findViewById(R.id.circle_tou).getWidth() > 0);
        // Cat goes: the row goes too
        peer.close();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return !has(list, cat.id);
        });
    }

    private static boolean has(UserRecyclerAdapter list, long user) {
        for (int i = 0; i < list.getItemCount(); i++) {
            if (list.getUser(i).getUserId() == user) return true;
        }
        return false;
    }

    @Test
    public void aDanmakuChatShowsAsTheRoomsDanmaku() throws Exception {
        LookRoomActivity room = watch(false);
        final List<View> shown = new ArrayList<>();
        ((ViewGroup) room.getLookFloat().getRankView().findViewById(R.id.fl_biggift_all)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                shown.add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        try (RoomPeer peer = new RoomPeer(rooms, cat.id, "Cat", bob.roomId)) {
            peer.send("{\"op\":\"chat\",\"type\":16,\"to\":0,\"text\":\"big hello\"}");
            await(() -> shown.size() >= 1);
        }
        assertEquals("Cat", ((TextView) shown.get(0).findViewById(R.id.tv_user_nick)).getText().toString());
    }

    @Test
    public void anAudioRoomShowsItsSeats() throws Exception {
        LookRoomActivity room = watch(true);
        RecyclerView seats = (RecyclerView) room.getLookFloat().getRankView().findViewById(R.id.audio_mic_ui_wind);
        draw(seats);
        assertEquals(View.VISIBLE, seats.getVisibility());
        assertTrue(seats.getChildCount() > 0);
    }

    @Test
    public void talkOpensTheSendBar() throws Exception {
        LookRoomActivity room = watch(false);
        room.getLookFloat().getRankView().findViewById(R.id.iv_zhibo_talk).performClick();
        assertTrue(room.getLookFloat().getChatView().isSendViewShowing());
    }

    @Test
    public void followTheAnchorFromTheRoom() throws Exception {
        LookRoomActivity room = watch(false);
        View follow = room.getLookFloat().getRankView().findViewById(R.id.ll_zhibo_follow);
        draw(follow);
        follow.performClick();
        await(() -> server.follows(me, bob.user.id) && follow.getAnimation() != null);
        draw(follow); // the follow button folds away as the room draws
        assertTrue(follow.getLayoutParams() instanceof LinearLayout.LayoutParams);
    }

    @Test
    public void aMinuteInTheFollowPromptFollowsTheAnchor() throws Exception {
        LookRoomActivity room = watch(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        PopupWindow prompt = shadowOf(room.getApplication()).getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        assertEquals("Bob", ((TextView) prompt.getContentView().findViewById(R.id.tv_nikename)).getText().toString());
        prompt.getContentView().findViewById(R.id.tv_follow).performClick();
        await(() -> server.follows(me, bob.user.id));
    }

    @Test
    public void halfAMinuteInTheFollowTipShowsTheAnchorsAvatar() throws Exception {
        LookRoomActivity room = watch(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        final RecyclerView list = (RecyclerView) room.getLookFloat().getRankView().findViewById(R.id.zhibo_listview_chatmsg);
        await(() -> !lines(list, bob.user.id).isEmpty()); // the tip shows once its sender, the anchor, is looked up
        InfoMsg follow = lines(list, bob.user.id).get(0);
        assertEquals(InfoMsg.TYPE_TOOM_TIP_FOLLOW, follow.getType());
        int tip = ((ChatViewAdapter) list.getAdapter()).getData().indexOf(follow);
        list.scrollToPosition(tip);
        draw(list);
        SimpleDraweeView avatar = list.getLayoutManager().findViewByPosition(tip).findViewById(R.id.sdv_avatar);
        assertTrue(avatar.getController().isSameImageRequest(Fresco.newDraweeControllerBuilder()
                .setUri(BitmapUtil.getAvatarUrl(bob.user.id, 0)).build()));
    }

    @Test
    public void theHourListPageOpensTheHourList() throws Exception {
        LookRoomActivity room = watch(false);
        View panel = room.getLookFloat().getRankView();
        draw(panel); // the chart pager makes its pages as the room lays out
        panel.findViewById(R.id.ll_9_mic_hour_list).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof RoomHuoDongDialog && list.isShowing());
        String url = shadowOf((WebView) list.findViewById(R.id.banner_web)).getLastLoadedUrl();
        assertTrue(url, url.contains("/hourList/index.html?") && url.endsWith("&anchor_id=" + bob.user.id));
    }

    @Test
    public void theAnchorConnectingWithAnotherShowsTheSeatHalves() throws Exception {
        LookRoomActivity room = watch(false);
        try (RoomPeer other = new RoomPeer(rooms, bob.user.id, "Bob", bob.roomId)) {
            other.common(5663, "{\"destAnchor\":" + cat.id + ",\"destName\":\"Cat\",\"photo\":0,\"url\":\"rtmp://x\"}");
            final View left = room.getLookFloat().getRankView().findViewById(R.id.iv_mic_left);
            await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return left.hasOnClickListeners();
            });
            assertTrue(left.getLayoutParams() instanceof LinearLayout.LayoutParams);
        }
    }

    private static List<InfoMsg> lines(RecyclerView list, long from) {
        List<InfoMsg> lines = new ArrayList<>();
        if (list.getAdapter() != null) {
            for (Object o : ((ChatViewAdapter) list.getAdapter()).getData()) {
                // what the user said (not the notice that the user came in)
                if (o instanceof InfoMsg && ((InfoMsg) o).getAi64From() == from && !((InfoMsg) o).isIfEnterRoom()) {
                    lines.add((InfoMsg) o);
                }
            }
        }
        return lines;
    }
}

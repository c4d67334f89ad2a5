/*
 * Drives a room's BigGiftPlayManager through two big gifts and watches the head of the big-gift
 * queue that Cocos2dxHelper.getInstance() reports. openRoomWith signs a user in on the base
 * class's server and starts the room kernel service. It then opens LookRoomActivity for a new
 * anchor, writes the gift's zip, its Info.json and the head images ahead of time, and hands back
 * the room's manager. Each test plays two nodes from send back to back and moves the main looper's
 * clock, expecting the first node at the head, then the second, then none.
 */
package cn.valratia.manager;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.brirovio.sina.libcommon.crs.CrsBigGiftAndNo1;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.logic.RoomKernelThread;
import com.brirovio.sina.libcommon.utils.GifUtil;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import cn.valratia.zhiboactivity.LookRoomActivity;
import norvitec.coco2dx.Cocos2dxHelper;
import platform.PlatformHttpServer;
import platform.PlatformTestBase;

/**
 * The big gift effects of a room: two big gifts sent while the room's player is busy queue up; the
 * first plays over the room (its video, or the engine's animation), and when it ends the next one follows.
 */
@RunWith(RobolectricTestRunner.class)
public class BigGiftPlayManagerTest extends PlatformTestBase {

    /**
     * The helper is reached through getInstance() rather than through the room, so its listener is
     * removed after each test.
     */
    @After
    public void dropGiftQueues() {
        Cocos2dxHelper.getInstance().removeListner();
    }

    /**
     * Parent folders are made first because the cache paths may not exist yet; if that fails, the
     * FileOutputStream constructor throws and the test stops there.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /**
     * Each node carries one copy of the gift from the given sender to user 1, "Bob"; ids 1, 21 and
     * 22 are exactly the users whose heads openRoomWith caches.
     */
    private Cocos2dxHelper.PlayNode send(ZhiboGift gift, long from, String name) {
        CrsBigGiftAndNo1 info = new CrsBigGiftAndNo1();
        info.setGid(gift.getGift_id());
        info.setFid(from);
        info.setFname(name);
        info.setTid(1);
        info.setTname("Bob");
        info.setGcount(1);
        return new Cocos2dxHelper.PlayNode(gift, info, "", "", false);
    }

    /** Opens the anchor's room as the anchor lists do; the gift's resources and the senders' heads are cached already. */
    private BigGiftPlayManager openRoomWith(ZhiboGift gift, String info) throws Exception {
        server.addUser("13800000001", "pass-123", "Amy");
        PlatformHttpServer.Anchor bob = server.addAnchor("Bob", "Evening show", 10);
        login("13800000001", "pass-123");
        Robolectric.buildService(RoomKernelThread.class).create().startCommand(0, 0);
        ZhuboInfo.AnchorInfo anchor = new ZhuboInfo.AnchorInfo();
        anchor.id = bob.user.id;
        anchor.roomid = bob.roomId;
        anchor.ip = new ArrayList<>();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The room is started the way the app starts it, and the intent built by start is taken
        // from the home activity's shadow to build the room screen.
        LookRoomActivity.start(home, anchor, LookRoomActivity.SRC_HOT, false, "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        LookRoomActivity room = Robolectric.buildActivity(LookRoomActivity.class, intent).setup().get();

        gift.setGift_id(30);
        gift.setGift_property(ZhiboGift.GIFT_BIG_TYPE);
        gift.setGurl(server.baseHost() + "/img/gift/30.zip");
        // Both files are keyed by the MD5 of the gift's URL, so they must be written after
        // setGurl; the info text picks the path, type 1 with a vname for video and type 0 with an
        // mname for the engine.
        write(new File(Settings.giftCacheDir, GifUtil.getGiftZipName(gift.getGurlMD5()) + ".tmp"), "zip");
        write(new File(GifUtil.getResPath(gift.getGurlMD5()), "Info.json"), info);
        for (long user : new long[] {1, 21, 22}) {
            write(new File(room.getCacheDir() + "/IMGNO1", MD5.md5OfBytes(BitmapUtil.getSmallImageUrl(user, 0).getBytes()).toUpperCase()), "head");
        }
        return room.getCocosWrap();
    }

    @Test
    public void aQueuedVideoGiftPlaysWhenTheOneBeforeEnds() throws Exception {
        ZhiboGift rocket = new ZhiboGift();
        BigGiftPlayManager player = openRoomWith(rocket, "{\"type\":1,\"vname\":\"rocket.mp4\"}");
        String video = GifUtil.getResPath(rocket.getGurlMD5()) + "/rocket.mp4";
        // The shadowed player reports this file as 2000 ms long with no preparation delay, so a
        // video started at the one-second mark ends near three seconds of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(2000, 0));

        Cocos2dxHelper.PlayNode first = send(rocket, 21, "Cat");
        Cocos2dxHelper.PlayNode second = send(rocket, 22, "Dan");
        player.play(first);
        player.play(second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the room's video view gets its surface: the first gift's video plays, the second waits
        player.mVideoGiftPlayView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        assertSame(first, Cocos2dxHelper.getInstance().topBigGift());

        // The clock is now at 4 s, so the first 2000 ms video, started at 1 s, has ended and the
        // second node is at the head; at 8 s that one has ended too and the queue is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(second, Cocos2dxHelper.getInstance().topBigGift());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(Cocos2dxHelper.getInstance().topBigGift());
    }

    @Test
    public void aQueuedEngineGiftPlaysWhenTheEngineEndsTheOneBefore() throws Exception {
        ZhiboGift ship = new ZhiboGift();
        BigGiftPlayManager player = openRoomWith(ship, "{\"type\":0,\"mname\":\"ship\"}");
        Cocos2dxHelper.PlayNode first = send(ship, 21, "Cat");
        Cocos2dxHelper.PlayNode second = send(ship, 22, "Dan");
        // the engine's thread is held until the first gift is seen at the head, so its end can't come before that look
        CountDownLatch engineBusy = new CountDownLatch(1);
        // This task is posted to the engine's thread before play posts anything there, so the
        // engine cannot end the first animation until the latch is released.
        player.mCocos2dxActivity.runOnGLThread(() -> {
            try {
                engineBusy.await();
            } catch (InterruptedException ignored) {
            }
        });
        player.play(first);
        player.play(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, Cocos2dxHelper.getInstance().topBigGift());
        engineBusy.countDown();
        // the engine ends each animation it plays; the next gift follows a second later
        for (int i = 0; i < 50 && Cocos2dxHelper.getInstance().topBigGift() != null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertNull(Cocos2dxHelper.getInstance().topBigGift());
    }
}

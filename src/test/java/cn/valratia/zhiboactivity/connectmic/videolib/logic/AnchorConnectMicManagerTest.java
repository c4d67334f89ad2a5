/*
 * Feeds server messages straight into the room's callback manager and reads the PK countdown and
 * result views of the playroom layout, with no network involved. The Before method sets up the
 * shared state each test needs: a signed-in user, the playroom view tree, the logic center's own
 * user and rival anchor, and an attached callback manager. The manager is built after all of
 * these. Main-looper time is advanced with ShadowLooper, so the one-second countdown ticks and the
 * waits after a PK end run at exact times.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirovio.sina.libcommon.crs.CrsOthAnchorCoin;
import com.brirovio.sina.libcommon.crs.CrsPKEnd;
import com.brirovio.sina.libcommon.crs.CrsPkStart;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.google.gson.Gson;
import com.talnevia.live.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The anchor's PK: the server's start runs the countdown, its end stops it and brings back the PK buttons. */
@RunWith(RobolectricTestRunner.class)
public class AnchorConnectMicManagerTest {

    /**
     * Turns the JSON strings into the message and user objects that the code under test receives.
     */
    private final Gson gson = new Gson();
    private View root;
    private JNICallBackManager callbacks;
    private AnchorConnectMicManager manager;

    /** An anchor (7) in a room connected to a rival anchor (8), with the PK manager on the room's panel. */
    @Before
    public void anchorConnectedToARival() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // an anchor is always signed in: the room's panels read the current user as they are built
        com.brirovio.sina.libcommon.mananger.AppKernelManager.currentUser = new com.brirovio.sina.libcommon.info.InfoLocalUser();
        // Inflating with a null parent skips layout params; setContentView then attaches the tree,
        // so isShown reflects the real visibility.
        root = LayoutInflater.from(activity).inflate(R.layout.zhibo_playroom_fragment, null);
        activity.setContentView(root);
        // The logic center's own user is 7, and the rival set below is 8, the id the coin messages
        // name.
        LogicCenter.getInstance().setUserInfo(gson.fromJson("{\"data\":{\"user_id\":\"7\",\"nick_nm\":\"Me\",\"photo_num\":\"1\"}}", UserInfo.class));
        ZhuboInfo.AnchorInfo rival = new ZhuboInfo.AnchorInfo();
        rival.id = 8;
        rival.name = "Rival";
        LogicCenter.getInstance().setAnchorInfo(rival);
        callbacks = LogicCenter.getInstance().getCallbackManager();
        callbacks.attach(true);
        // Built last, once the user, rival and attached callbacks are in place, on the panel root
        // whose views the tests read.
        manager = new AnchorConnectMicManager(root);
    }

    @Test
    public void pkStartCountsDownAndPkEndStopsTheTimer() {
        // A PK start with 125 seconds: shown as minutes and seconds, 125 = 2×60 + 5, which gives
        // 02:05.
        callbacks.dispatchMessage(5679, gson.fromJson("{\"res\":1,\"pkTime\":125}", CrsPkStart.class), true);
        // Runs the queued UI work without moving the clock, so the first value is read before any
        // tick.
        ShadowLooper.idleMainLooper();
        TextView countDown = root.findViewById(R.id.tv_pk_count_down);
        assertEquals("02:05", countDown.getText().toString());
        // One second later the countdown has dropped by one, to 02:04.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("02:04", countDown.getText().toString());

        // After the PK end, three more seconds pass but the text stays at 02:04, which shows the
        // timer stopped, and the PK manager panel is visible again.
        callbacks.dispatchMessage(5666, gson.fromJson("{\"result\":1}", CrsPKEnd.class), true);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("02:04", countDown.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.cly_pk_manager).getVisibility());
        manager.release();
    }

    @Test
    public void rivalCoinsAfterAPkEndStayOffTheBarAndTheNextPkCountsItsOwn() {
        callbacks.dispatchMessage(5679, gson.fromJson("{\"res\":1,\"pkTime\":125}", CrsPkStart.class), true);
        // No looper time passes between this start and its end.
        callbacks.dispatchMessage(5666, gson.fromJson("{\"result\":1}", CrsPKEnd.class), true);
        // the rival still takes gifts once the PK is over: the result bar hides as it would
        callbacks.dispatchMessage(5612, gson.fromJson("{\"anchorid\":8,\"exp\":500}", CrsOthAnchorCoin.class), true);
        // Sixty-one seconds of main-looper time pass, so any delayed work after the end has run
        // before the bar is checked.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        TextView rivalTotal = root.findViewById(R.id.tv_pk_othermoney);
        // isShown is false when the view or any of its parents is hidden, so this covers the whole
        // result bar.
        assertFalse(rivalTotal.isShown());

        // A fresh PK start followed by a 20-coin gift reads 20, not 520, so the 500 given after
        // the end did not carry over into the new PK.
        callbacks.dispatchMessage(5679, gson.fromJson("{\"res\":1,\"pkTime\":125}", CrsPkStart.class), true);
        callbacks.dispatchMessage(5612, gson.fromJson("{\"anchorid\":8,\"exp\":20}", CrsOthAnchorCoin.class), true);
        ShadowLooper.idleMainLooper();
        assertEquals("20", rivalTotal.getText().toString());
        manager.release();
    }
}

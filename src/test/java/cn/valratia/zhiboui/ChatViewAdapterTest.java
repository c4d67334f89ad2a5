/*
 * Builds a ChatViewAdapter over two InfoMsg entries, a chat line and a red packet, inside a
 * RecyclerView. The list is measured and laid out at a fixed size so both rows are bound, and each
 * row's text view is read. The test also registers itself on a fresh default EventBus to catch a
 * GuestTipsEvent, switches LogicCenter into guest mode and taps the red packet row, expecting the
 * event and no dialog. tearDown undoes the bus registration and the static guest and user state so
 * that later tests start clean.
 */
package cn.valratia.zhiboui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.text.SpannedString;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.crs.CrsRedPacketRS;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.talnevia.live.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.valratia.eventbus.GuestTipsEvent;

/** The room chat list's rows: a chat line shows its text, a red packet line its sender; a visitor who taps the packet is asked to sign in. */
@RunWith(RobolectricTestRunner.class)
public class ChatViewAdapterTest {

    /**
     * Set by onGuestTip; it stays null unless a GuestTipsEvent is posted while this test is
     * registered.
     */
    private GuestTipsEvent guestTip;

    @Subscribe
    public void onGuestTip(GuestTipsEvent event) {
        guestTip = event;
    }

    @After
    public void tearDown() {
        // Runs even when an assertion fails, so the test never stays subscribed and the static
        // guest flag and current user never leak into other tests.
        EventBus.getDefault().unregister(this);
        LogicCenter.guestMode = false;
        AppKernelManager.currentUser = null;
    }

    @Test
    public void chatAndRedPacketRowsAndAVisitorsTap() throws Exception {
        // the event bus is one per process: a room an earlier test left open would answer the visitor's tap
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static field null, the next EventBus.getDefault() builds a new bus that carries
        // no subscribers from earlier tests.
        bus.set(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
        // the user in a room, as LogicCenter makes them on login and on entering the room
        AppKernelManager.currentUser = new InfoLocalUser();
        AppKernelManager.currentUser.setInfoRoom(new InfoRoomLocal());
        // Both messages use the same constructor; the chat row shows the text given to
        // setShowContent, which the assertion reads back as "Amy: hello".
        InfoMsg line = new InfoMsg((byte) 0, 7L, 0L, "", "", "hello");
        line.setShowContent(new SpannedString("Amy: hello"));
        InfoMsg packet = new InfoMsg((byte) 0, 8L, 0L, "", "", "");
        // TYPE_VIEW_RED selects the red packet row, the layout that holds tv_redbg_niname.
        packet.type = InfoMsg.TYPE_VIEW_RED;
        packet.setStrNickName("Bob");
        CrsRedPacketRS rs = new CrsRedPacketRS();
        rs.redPacketSenderId = 8L;
        rs.bigRedPacketId = 99L;
        // The packet row carries a CrsRedPacketRS with a sender id and a packet id as its user
        // data, the data a tap on that row works from.
        packet.setUserData(rs);
        List<InfoMsg> messages = new ArrayList<>();
        messages.add(line);
        messages.add(packet);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ChatViewAdapter(activity, messages));
        activity.setContentView(list);
        // An exact 720 by 1280 measure and layout make the RecyclerView bind and place its rows
        // without a window pass, so findViewByPosition finds both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Amy: hello", ((TextView) first.findViewById(R.id.tuwen_textview)).getText().toString());
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Bob", ((TextView) second.findViewById(R.id.tv_redbg_niname)).getText().toString());

        // Guest mode is switched on only after the rows are bound, so it affects the tap alone.
        LogicCenter.guestMode = true;
        second.performClick();
        assertNotNull(guestTip);
        // The tap raised the sign-in tip and showed no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }
}

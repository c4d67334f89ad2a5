package platform;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brirovio.sina.libcommon.widget.GiftDialog;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.valratia.zhiboactivity.LookRoomActivity;

/** A gift sent from the room's gift dialog is paid at the platform: the open dialog's balance shows it. */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftTest extends PlatformTestBase {
    private RoomServer rooms;

    @After
    public void stopRooms() {
        rooms.stop();
    }

    @Test
    public void aGiftLeavesTheBalanceLower() throws Exception {
        rooms = RoomServer.start(0);
        server.roomServer(rooms.getHost(), rooms.getPort());
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        amy.balance = 120;
        // One Rose at 30 from a balance of 120 leaves 90.
        server.addGift(12, "Rose", 30);
        PlatformHttpServer.Anchor bob = server.addAnchor("Bob", "Evening show", 10);
        login("13800000001", "pass-123");
        LookRoomActivity room = watch(rooms, bob, 0);
        View gifts = room.getLookFloat().getRankView().findViewById(R.id.iv_zhibo_liwu);
        gifts.performClick();
        GiftDialog dialog = (GiftDialog) ShadowDialog.getLatestDialog();
        TextView balance = dialog.findViewById(R.id.tv_u_balance);
        // The dialog fetches the balance asynchronously.
        await(() -> "120".equals(balance.getText().toString()));

        // the dialog opens with its first gift, the Rose, picked once: sent to Bob
        ViewPager outer = dialog.findViewById(R.id.vp_out);
        // Sending before the pager has its gift pages would pick no gift.
        await(() -> outer.getAdapter() != null && outer.getAdapter().getCount() > 0);
        dialog.findViewById(R.id.fly_send_gift).performClick();
        // The platform charges first, and the dialog hears of the new balance only from the room
        // server.
        await(() -> amy.balance == 90);

        // the room server tells the sender its new balance: the open dialog shows it
        await(() -> "90".equals(balance.getText().toString()));
    }
}

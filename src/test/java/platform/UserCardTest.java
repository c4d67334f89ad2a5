package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.lzy.okgo.OkGo;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.valratia.zhiboui.ReportDialog;
import cn.valratia.zhiboui.UserPopupWnd;
import norvitec.info.UserLiveInRoom;

/** The user card a room opens on a viewer (UserPopupWnd.showForRoom): follow on the platform, and the report form. */
@RunWith(RobolectricTestRunner.class)
public class UserCardTest extends PlatformTestBase {

    @Test
    public void followAViewerFromTheCardAndOpenTheReportForm() throws Exception {
        server.addUser("13800000001", "pass", "Amy");
        final PlatformHttpServer.User cat = server.addUser("13800000002", "pass", "Cat");
        // The login answer carries the user id as a string.
        long amy = Long.parseLong(login("13800000001", "pass").data.info.user_id);
        // The card is opened for a room, so the current user gets a room record first.
        AppKernelManager.currentUser.setInfoRoom(new InfoRoomLocal());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // as the room's viewer list opens it
        final UserPopupWnd card = UserPopupWnd.create(activity);
        card.setLiveMode(false);
        card.showForRoom(activity, new UserLiveInRoom(cat.id, "Cat", (short) 0), true, null, false);
        final TextView fans = (TextView) card.findViewById(R.id.tv_fensi);
        // A fan count of 0 shows that the platform's profile has been bound.
        await(() -> "0".equals(fans.getText().toString()));
        assertEquals("Cat", ((TextView) card.findViewById(R.id.tv_nickname)).getText().toString());
        // the card binds the room entry, then the fetched profile, and asks the follow state and counts after each:
        // a follow tapped before those answers land races them (a late "not followed" resets the label)
        final okhttp3.Dispatcher http = OkGo.getInstance().getOkHttpClient().dispatcher();
        // No running or queued HTTP calls and an idle main looper mean every answer has been
        // bound, so the follow below races nothing.
        await(() -> http.runningCallsCount() + http.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());

        card.findViewById(R.id.ll_follow).performClick();
        // Following adds Amy to Cat's fans, so the count goes from 0 to 1.
        await(() -> "1".equals(fans.getText().toString()));
        assertTrue(server.follows(amy, cat.id));
        assertEquals(activity.getString(R.string.ZhiBo_User_Following),
                ((TextView) card.findViewById(R.id.tv_attention)).getText().toString());
        // Once followed, the follow entry takes no more clicks.
        assertFalse(card.findViewById(R.id.ll_follow).isClickable());

        card.findViewById(R.id.ll_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof ReportDialog);
        // neither a reason nor a text: nothing is sent and the form stays
        report.findViewById(R.id.btn_report_submit).performClick();
        assertTrue(report.isShowing());
    }
}

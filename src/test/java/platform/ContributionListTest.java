package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.valratia.zhiboui.GongxianbangDialog;
import cn.valratia.zhiboui.UserPopupWnd;

/** The room's contribution list (GongxianbangDialog, as the room's ranking button opens it): the platform's page for this room and viewer; a name on it opens that user's card. */
@RunWith(RobolectricTestRunner.class)
public class ContributionListTest extends PlatformTestBase {

    @Test
    public void theListShowsThisRoomsPageAndANameOpensTheCard() throws Exception {
        server.addUser("13800000001", "pass", "Amy");
        PlatformHttpServer.User cat = server.addUser("13800000002", "pass", "Cat");
        String amy = login("13800000001", "pass").data.info.user_id;
        // The dialog is opened without entering a real room, so the current user is given an empty
        // InfoRoomLocal as its room first.
        AppKernelManager.currentUser.setInfoRoom(new InfoRoomLocal());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GongxianbangDialog list = new GongxianbangDialog(activity, R.style.PhotoDialog);
        list.openDialog();
        assertTrue(list.isShowing());
        WebView web = (WebView) list.findViewById(R.id.banner_web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseHost() + "/live/index.php?r=rankinglist/contribution&user_id="));
        // The uid is matched with an ampersand on each side, so for uid 1 a URL holding uid=12
        // would not pass.
        assertTrue(url, url.contains("&uid=" + amy + "&"));

        // the page links a contributor as showuserinfo://id
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "showuserinfo://" + cat.id);
        // The card loads its data asynchronously: the test waits first for the latest dialog to be
        // a UserPopupWnd, then for its nickname to be filled in.
        await(() -> ShadowDialog.getLatestDialog() instanceof UserPopupWnd);
        final UserPopupWnd card = (UserPopupWnd) ShadowDialog.getLatestDialog();
        await(() -> "Cat".equals(((TextView) card.findViewById(R.id.tv_nickname)).getText().toString()));
        // The id field shows the user id as plain decimal text, which the empty-string
        // concatenation builds for the comparison.
        assertEquals("" + cat.id, ((TextView) card.findViewById(R.id.geren_id)).getText().toString());
    }
}

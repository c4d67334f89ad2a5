/*
 * Runs the search screen against the platform test server from PlatformTestBase. One test finds a
 * user by numeric id and reads her fans count from the first result row. The other makes the
 * follow request fail and waits for its waiting dialog to close. Both tests log in as a seeded
 * user and reset AppKernelManager.currentUser in finally, so the signed-in state does not carry
 * into later tests. row and firstRow build the first result row straight from the adapter instead
 * of reading laid-out children.
 */
package cn.valratia.zhiboactivity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platform.PlatformHttpServer;
import platform.PlatformTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search by user id: the hit comes from the platform with its fans count. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends PlatformTestBase {

    @Test
    public void searchByIdListsTheUserWithFans() throws Exception {
        server.addUser("13800000001", "secret01", "Kai");
        PlatformHttpServer.User lina = server.addUser("13800000002", "secret02", "Lina");
        PlatformHttpServer.User fan = server.addUser("13800000003", "secret03", "Moe");
        // Moe follows Lina, which gives her the fans count of 1 that the row is awaited to show.
        server.addFollow(fan.id, lina.id);
        login("13800000001", "secret01");
        try {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            ((EditText) search.findViewById(R.id.et_search)).setText("" + lina.id);
            search.findViewById(R.id.iv_search).performClick();

            ListView list = search.findViewById(R.id.lv_main_search);
            // The search finishes asynchronously, so the test polls until the count appears
            // instead of reading it at once.
            await(() -> row(list, R.id.tv_search_num).equals("1"));
            assertEquals("Lina", row(list, R.id.tv_search_name));
            assertEquals(View.VISIBLE, list.getVisibility());
        } finally {
            AppKernelManager.currentUser = new InfoLocalUser();
        }
    }

    @Test
    public void aRefusedFollowClosesItsWaitingDialog() throws Exception {
        server.addUser("13800000001", "secret01", "Kai");
        PlatformHttpServer.User lina = server.addUser("13800000002", "secret02", "Lina");
        login("13800000001", "secret01");
        try {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            ((EditText) search.findViewById(R.id.et_search)).setText("" + lina.id);
            search.findViewById(R.id.iv_search).performClick();
            // The dialog opened by the search click is captured now, before the follow opens
            // another one, so that the await checks the right dialog.
            Dialog searching = ShadowDialog.getLatestDialog();
            ListView list = search.findViewById(R.id.lv_main_search);
            await(() -> !searching.isShowing() && row(list, R.id.tv_search_name).equals("Lina"));

            AppKernelManager.currentUser.setToken("stale"); // the platform refuses the follow
            firstRow(list).findViewById(R.id.ll_search_fen_n).performClick();
            Dialog following = ShadowDialog.getLatestDialog();
            // The waiting dialog must be up right after the click. The await then shows that the
            // refused request dismisses it.
            assertTrue(following.isShowing());
            await(() -> !following.isShowing());
        } finally {
            AppKernelManager.currentUser = new InfoLocalUser();
        }
    }

    /** The text that the first result row shows in the view with that id ("" while there is none). */
    private static String row(ListView list, int id) {
        View row = firstRow(list);
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View firstRow(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The adapter can be null before the first result arrives. Rows without tv_search_name are
        // skipped, so the first row that has it counts as the first result.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Passing a null convertView inflates a fresh row on each call, so each poll reflects
            // the adapter's current data.
            View row = adapter.getView(i, null, list);
            if (row.findViewById(R.id.tv_search_name) != null) return row;
        }
        return null;
    }
}

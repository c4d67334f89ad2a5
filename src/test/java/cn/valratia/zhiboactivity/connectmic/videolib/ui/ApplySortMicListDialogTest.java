/*
 * Checks the anchor's applicant-list dialog against the ApplySortMicListManager singleton. Each
 * application is parsed from JSON as the room receives it and added by user id. The names shown
 * come from the live-user map of the current user's room. The singleton and
 * AppKernelManager.currentUser outlive a test, so reset clears both afterwards. Rows are read by
 * binding a fresh view holder, not through layout.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.crs.CRSBase;
import com.brirovio.sina.libcommon.crs.connectmic.CrsUserApplyMicRQ;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.valratia.zhiboactivity.connectmic.videolib.logic.ApplySortMicListManager;
import norvitec.info.UserLiveInRoom;

/**
 * The anchor's list of viewers who applied for the mic (the connect-mic button opens it while
 * applicants wait): each application heard in the room adds its viewer, also while the list is open.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplySortMicListDialogTest {

    @After
    public void reset() {
        // The manager is a process-wide singleton; without clearing it, applicants from one test
        // would still be listed in the next.
        ApplySortMicListManager.getInstance().clear();
        AppKernelManager.currentUser = new InfoLocalUser();
    }

    /** What the anchor's room does with an application (CRS 5484) the room server hands on. */
    private static void heard(String json) {
        // CRSBase.parse turns the message id and JSON into a typed request, and only its uid is
        // used.
        CrsUserApplyMicRQ apply = (CrsUserApplyMicRQ) CRSBase.parse(CrsUserApplyMicRQ.CRS_MSG, json);
        ApplySortMicListManager.getInstance().addApplicant(apply.getUid());
    }

    @Test
    public void applicantsAreListedAndJoinTheOpenList() {
        AppKernelManager.currentUser = new InfoLocalUser();
        // The room info is set first, because the names shown are looked up by user id in its
        // live-user map.
        AppKernelManager.currentUser.setInfoRoom(new InfoRoomLocal());
        AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().put(8L, new UserLiveInRoom(8L, "Cat", (short) 1));
        AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().put(9L, new UserLiveInRoom(9L, "Dan", (short) 1));
        // One application arrives before the dialog opens, so the first count reads 1.
        heard("{\"uid\":8,\"anchor\":7,\"micIndex\":0}");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ApplySortMicListDialog dialog = new ApplySortMicListDialog();
        dialog.show(activity.getSupportFragmentManager(), "ApplySortMicListDialog");
        // Lets the fragment transaction and view creation run, so getView returns the built root.
        ShadowLooper.idleMainLooper();
        View root = dialog.getView();
        // Compared with the formatted resource string, so the check holds for any wording of
        // mic_count.
        assertEquals(activity.getString(R.string.mic_count, "1"), ((TextView) root.findViewById(R.id.tv_mic_count_title)).getText().toString());
        assertEquals("Cat", name(root, 0));

        heard("{\"uid\":9,\"anchor\":7,\"micIndex\":0}");
        // A repeat application from id 8: the item count below stays at 2, so a duplicate uid adds
        // no row, and the new applicant sits at position 1 after the first.
        heard("{\"uid\":8,\"anchor\":7,\"micIndex\":0}");
        ShadowLooper.idleMainLooper();
        assertEquals("Dan", name(root, 1));
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.rv_sort_list)).getAdapter().getItemCount());
    }

    /** The name the list's row at the position shows. */
    private static String name(View root, int position) {
        RecyclerView list = root.findViewById(R.id.rv_sort_list);
        // Creating and binding a holder directly reads what the adapter shows at that position
        // without laying out the RecyclerView.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.tv_user_name)).getText().toString();
    }
}

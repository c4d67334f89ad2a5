/*
 * Inflates the PK progress layout through a ViewStub handed to LookRoomPkUtil, starts a PK, then
 * feeds scores and checks the bar's progress and the two score labels. Each side's share is its
 * score over the total, with a floor for the smaller side.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The PK score bar in the viewer's room: each side's share of the total, never fully squeezed out. */
@RunWith(RobolectricTestRunner.class)
public class LookRoomPkUtilTest {

    @Test
    public void barSplitFollowsTheScoresAndKeepsAMinimumShare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // LookRoomPkUtil gets the stub uninflated; the bar and labels are looked up on root only
        // after startPk, once the stub has been replaced by the inflated layout.
        ViewStub stub = new ViewStub(activity, R.layout.ge_pk_progress);
        root.addView(stub);
        activity.setContentView(root);

        LookRoomPkUtil pk = new LookRoomPkUtil(activity, stub);
        pk.startPk(true);
        MyPkProgressView bar = (MyPkProgressView) root.findViewById(R.id.pk_progress);
        // Before any score arrives, the bar sits at half.
        assertEquals(0.5f, bar.getProgress(), 0.001f);
        assertEquals(activity.getString(R.string.self), ((TextView) root.findViewById(R.id.textView_pk_we)).getText().toString());

        pk.updateProgress(true, 300, 100);
        // 300 against 100 gives 300 / 400 = 0.75 for our side.
        assertEquals(0.75f, bar.getProgress(), 0.001f);
        assertEquals("300", ((TextView) root.findViewById(R.id.tv_pk_wemoney)).getText().toString());
        assertEquals("100", ((TextView) root.findViewById(R.id.tv_pk_othermoney)).getText().toString());

        pk.updateProgress(true, 1, 999);
        // 1 against 999 would give 0.001, but the bar shows 0.03, so the smaller side keeps a
        // visible minimum.
        assertEquals(0.03f, bar.getProgress(), 0.001f);
    }
}

/*
 * Puts three ViewStubs for the PK layouts into a bare activity and drives PKManager through init,
 * startPk, setCountdown and endPk, in that order. startPk gets anchor A with id 1 and anchor B
 * with id 2, and scores 10 and 20. The boolean decides which score lands on the own side of the
 * bar. The countdown test waits in real time and checks the first two texts the time view
 * received.
 */
package cn.valratia.zhibofragment.pk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** PK score bar: the room's own anchor is shown on the first side of the bar. */
@RunWith(RobolectricTestRunner.class)
public class PKManagerTest {

    private static ViewStub stub(FrameLayout root, int layout) {
        ViewStub stub = new ViewStub(root.getContext(), layout);
        // A ViewStub needs a parent to inflate into, so each stub is added to the root first.
        root.addView(stub);
        return stub;
    }

    private static ZhuboInfo.AnchorInfo anchor(long id, String name) {
        ZhuboInfo.AnchorInfo info = new ZhuboInfo.AnchorInfo();
        info.id = id;
        info.name = name;
        return info;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Holds the manager from the latest startPk, so the countdown test can call setCountdown and
     * endPk on the same manager.
     */
    private PKManager manager;

    private Activity startPk(boolean roomAnchorFirst) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        manager = new PKManager(stub(root, R.layout.ge_pk_progress), stub(root, R.layout.ge_pk_animation),
                stub(root, R.layout.ge_pk_time));
        manager.init();
        manager.startPk(roomAnchorFirst, anchor(1, "A"), anchor(2, "B"), 10, 20);
        return activity;
    }

    @Test
    public void startShowsBothScoresOwnSideFirst() {
        Activity first = startPk(true);
        assertEquals(View.VISIBLE, first.findViewById(R.id.pk_progress).getVisibility());
        // With roomAnchorFirst true, the first score, 10, is shown on the own side and 20 on the
        // other.
        assertEquals("10", text(first, R.id.tv_pk_wemoney));
        assertEquals("20", text(first, R.id.tv_pk_othermoney));

        // Each call builds a new activity and manager, so this run starts from fresh views.
        Activity second = startPk(false);
        // With false the sides swap, and 20 is shown as the own score.
        assertEquals("20", text(second, R.id.tv_pk_wemoney));
        assertEquals("10", text(second, R.id.tv_pk_othermoney));
    }

    /**
     * The room's PK time (as the look room sets it from the server's PK start) counts down to 00:00; the end hides it.
     * Each text the time is given is recorded, since ticks that come while the test waits are handled together.
     */
    @Test
    public void countdownRunsToZeroAndEndHidesIt() throws Exception {
        Activity activity = startPk(true);
        TextView time = activity.findViewById(R.id.tv_pk_time);
        List<String> shown = new ArrayList<>();
        time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        manager.setCountdown(2);
        // Waits up to 100 rounds of 50 ms, about 5 seconds, for the last expected text.
        for (int i = 0; i < 100 && !shown.contains("00:00"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // subList is capped at the list size, so too few texts fail this assertion instead of
        // throwing IndexOutOfBoundsException; with setCountdown(2) the first two texts are 00:01
        // and 00:00.
        assertEquals(Arrays.asList("00:01", "00:00"), shown.subList(0, Math.min(2, shown.size())));
        manager.endPk();
        // endPk hides the time view's parent, not the text view itself.
        assertEquals(View.GONE, ((View) time.getParent()).getVisibility());
    }
}

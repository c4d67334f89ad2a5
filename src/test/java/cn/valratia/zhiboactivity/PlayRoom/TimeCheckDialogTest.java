/*
 * Shows TimeCheckDialog's countdown on a bare activity and records each boolean handed to the
 * callback. Moving the main looper clock checks that false comes only after the count has passed
 * and closes the dialog. The confirm button answers true at once, and no later tick answers again.
 */
package cn.valratia.zhiboactivity.PlayRoom;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The anchor's long-show check: the countdown ends the show unless the anchor confirms. */
@RunWith(RobolectricTestRunner.class)
public class TimeCheckDialogTest {

    @Test
    public void countdownRunningOutStopsTheShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        TimeCheckDialog dialog = new TimeCheckDialog(activity);
        // With 3600 and a count of 2, the message shows "60" and "2s".
        dialog.showCountdown(3600, 2, new TimeCheckDialog.ICheckResult() {
            @Override
            public void onResult(boolean continueLive) {
                results.add(continueLive);
            }
        });
        TextView message = (TextView) dialog.findViewById(R.id.message);
        assertTrue(message.getText().toString().contains("60"));
        assertTrue(message.getText().toString().contains("2s"));

        // Two seconds in, nothing has been answered; the third second brings exactly one false
        // answer and closes the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(results.isEmpty());
        assertTrue(dialog.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, results.size());
        assertFalse(results.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmKeepsTheShowGoing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        TimeCheckDialog dialog = new TimeCheckDialog(activity);
        dialog.showCountdown(1800, 15, new TimeCheckDialog.ICheckResult() {
            @Override
            public void onResult(boolean continueLive) {
                results.add(continueLive);
            }
        });
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals(1, results.size());
        assertTrue(results.get(0));
        assertFalse(dialog.isShowing());
        // Twenty seconds runs well past the count of 15, and the list still holds one answer, so
        // confirming stops the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(1, results.size());
    }
}

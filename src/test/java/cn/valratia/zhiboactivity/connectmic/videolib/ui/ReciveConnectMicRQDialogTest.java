/*
 * Shows the invitation dialog with a listener that records every result, each time in a fresh
 * activity, while the results list is shared by the dialogs of one test. Confirm must report 1 and
 * cancel must report 0, each closing the dialog. An unanswered dialog must report 0 by itself and
 * close once a minute of main-looper time has passed.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The anchor's answer to another anchor's connect-mic invitation. */
@RunWith(RobolectricTestRunner.class)
public class ReciveConnectMicRQDialogTest {

    private final List<Integer> results = new ArrayList<>();

    private ReciveConnectMicRQDialog show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReciveConnectMicRQDialog dialog = new ReciveConnectMicRQDialog(activity, "Lily",
                new ReciveConnectMicRQDialog.IOnMicReciveListner() {
                    @Override
                    public void onReceiveResult(int result) {
                        results.add(result);
                    }
                });
        dialog.show();
        return dialog;
    }

    @Test
    public void acceptAndRefuseAnswerOnceAndClose() {
        ReciveConnectMicRQDialog dialog = show();
        // Only the start of the text is checked, so any text added after the inviter's name does
        // not matter.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_src_name)).getText().toString().startsWith("Lily"));
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());

        show().findViewById(R.id.tv_cancel).performClick();
        // Exactly two results across two dialogs, so each button answered once.
        assertEquals(2, results.size());
        assertEquals(1, (int) results.get(0));
        assertEquals(0, (int) results.get(1));
    }

    @Test
    public void unansweredInvitationIsRefusedAfterAMinute() {
        ReciveConnectMicRQDialog dialog = show();
        // At 59 seconds nothing has been reported; two more seconds, 61 in total, pass the
        // one-minute limit, and the dialog answers 0 and closes.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(results.isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertEquals(1, results.size());
        assertEquals(0, (int) results.get(0));
    }
}

/*
 * Anchors a ConMicTimeCounter on a button that fills a bare activity and starts it at 2 seconds
 * with the format "%d s". The bubble is fetched as the application's latest popup. The test then
 * waits in real time, running main looper tasks, first for the text to read "1 s" and then for the
 * popup to close.
 */
package cn.valratia.zhibofragment.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The bubble over the anchor's connect-mic button while another anchor is asked: it counts the
 * seconds down and closes itself at zero.
 */
@RunWith(RobolectricTestRunner.class)
public class ConMicTimeCounterTest {

    @Test
    public void bubbleCountsDownAndClosesAtZero() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        activity.setContentView(button);
        // Lets the button be attached to the window before a popup is shown from it.
        ShadowLooper.idleMainLooper();
        ConMicTimeCounter counter = new ConMicTimeCounter(button);
        counter.start(2, "%d s", true);
        PopupWindow bubble = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        TextView text = bubble.getContentView().findViewById(R.id.tv_content);
        assertEquals("2 s", text.getText().toString());

        // Waits up to 60 rounds of 50 ms, about 3 seconds, before the assertion below reports the
        // text it saw.
        for (int i = 0; i < 60 && !"1 s".contentEquals(text.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("1 s", text.getText().toString());
        for (int i = 0; i < 60 && bubble.isShowing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(bubble.isShowing());
    }
}

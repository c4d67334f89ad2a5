/*
 * Hosts SetTextSizeFragment in a bare FragmentActivity and drives its TextSizeSelector with raw
 * touch events. The value saved under the "ChatSize" preference and the sample text sizes are
 * compared against a base of 4.5 dp in pixels. The asserted values grow by 2 px per step, so index
 * 2 gives base + 4 and index 4 gives base + 8. Opening the fragment again in a new activity shows
 * the value is read back from preferences.
 */
package cn.valratia.zhibofragment;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.valratia.widget.TextSizeSelector;

import com.brirovio.sina.libcommon.utils.ConvertUtils;
import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Chat text size: the chosen step is saved and applied again when the screen opens. */
@RunWith(RobolectricTestRunner.class)
public class SetTextSizeFragmentTest {

    private SetTextSizeFragment open(FragmentActivity activity) {
        SetTextSizeFragment fragment = SetTextSizeFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs the tasks posted while the fragment was created before the caller reads its views.
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /** Taps the third of the six steps (index 2). */
    private static void tapThirdStep(TextSizeSelector bar) {
        // With six steps spread over the full width, the steps sit at fifths of it, so 0.4 of the
        // width is index 2; the touch lands 2 px to the right of that point.
        float x = 0.4f * bar.getWidth() + 2;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void chosenStepIsSavedAndRestored() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int base = ConvertUtils.dp2px(activity, 4.5f);
        SetTextSizeFragment fragment = open(activity);
        TextSizeSelector bar = fragment.getView().findViewById(R.id.textSizeBar);
        tapThirdStep(bar);

        assertEquals(base + 4, SharedPreferencedUtils.getInt(activity, "ChatSize", 0));
        TextView sample = fragment.getView().findViewById(R.id.content3);
        // The sample text takes the new size at once, not only the saved preference.
        assertEquals(base + 4, sample.getTextSize(), 0.01f);

        FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextView restored = open(again).getView().findViewById(R.id.content1);
        assertEquals(base + 4, restored.getTextSize(), 0.01f);
    }

    /** Drags the thumb from the first step to the fifth (index 4); the layout gives no thumb radius. */
    @Test
    public void draggedThumbSavesTheStepItIsReleasedOn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int base = ConvertUtils.dp2px(activity, 4.5f);
        TextSizeSelector bar = open(activity).getView().findViewById(R.id.textSizeBar);
        int radius = ConvertUtils.dp2px(activity, 35);
        // The integer division rounds the step spacing down. With a 1080 px bar and a 35 px
        // radius, each step is (1080 - 70) / 5 = 202 px, and index 4 lands at 35 + 808 = 843.
        float to = radius + 4 * ((bar.getWidth() - 2 * radius) / 5);
        long t = SystemClock.uptimeMillis();
        // The touch goes down on the first step, moves to the fifth and is released there, so the
        // release point decides the saved step.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, radius, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 5, 0));

        assertEquals(base + 8, SharedPreferencedUtils.getInt(activity, "ChatSize", 0));
    }
}

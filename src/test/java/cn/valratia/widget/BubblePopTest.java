/*
 * Checks that a BubblePop built with a text and an anchor shows a popup whose tv_content reads
 * that text. The popup is taken from Robolectric's record of the application's latest popup
 * window.
 */
package cn.valratia.widget;

import static org.junit.Assert.assertEquals;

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
 * The bubble beside an anchor view shows the text its builder was given.
 */
@RunWith(RobolectricTestRunner.class)
public class BubblePopTest {

    @Test
    public void bubbleShowsTheBuilderText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        activity.setContentView(button);
        // Runs pending main-looper work so the button is attached before it is used as the anchor.
        ShadowLooper.idleMainLooper();
        new BubblePop.Builder().setText("Asking").setAnchorView(button).build().show();
        PopupWindow bubble = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        TextView text = bubble.getContentView().findViewById(R.id.tv_content);
        assertEquals("Asking", text.getText().toString());
    }
}

/*
 * Robolectric tests of the sticker and beauty panel that StikerFilterManager drives. Each test
 * inflates the tool_interaction layout into a bare Activity, attaches a manager built on a
 * TextureDisplayDoubleInputMultithread, and idles the main looper so that the work the attach
 * posts has run before anything is checked. The tab strip rv_beauty_options is then measured and
 * laid out by hand, because a RecyclerView has no child views to click by position until it is
 * laid out. openPanel repeats this setup for the later tests.
 */
package sensetime.senseme.com.effects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sensetime.senseme.com.effects.display.TextureDisplayDoubleInputMultithread;

/** The connect-mic sticker and beauty panel: it opens behind the refused licence, and its tabs switch the lists. */
@RunWith(RobolectricTestRunner.class)
public class StikerFilterManagerTest {

    @Test
    public void panelTabsSwitchBeautyListsAndStickers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View panel = LayoutInflater.from(activity).inflate(R.layout.tool_interaction, null);
        activity.setContentView(panel);
        StikerFilterManager manager = new StikerFilterManager(new TextureDisplayDoubleInputMultithread(activity));
        manager.attachToView(activity, panel, false);
        // Checks made before this idle would miss whatever attachToView posted to the main looper,
        // the toast read next among it.
        ShadowLooper.idleMainLooper();
        // The effects licence is refused, so the panel says so and its effects stay off.
        assertEquals("n！", ShadowToast.getTextOfLatestToast());

        RecyclerView beautyList = panel.findViewById(R.id.rv_beauty_base);
        // The base list starts at four items, and after tab 1 is clicked the adapter reports five,
        // so the content of rv_beauty_base follows the selected tab.
        assertEquals(4, beautyList.getAdapter().getItemCount());
        RecyclerView tabs = panel.findViewById(R.id.rv_beauty_options);
        // A measure spec of 0 is UNSPECIFIED with size 0, and the 1000x100 layout then gives the
        // strip child views, so getChildAt(1) and getChildAt(2) exist to be clicked.
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1000, 100);
        tabs.getChildAt(1).performClick();
        assertEquals(5, beautyList.getAdapter().getItemCount());
        tabs.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_filter_groups).getVisibility());

        // The sticker switch shows in_stiker and hides in_beauty, so the two panes take turns in
        // the same space.
        panel.findViewById(R.id.ll_sticker_options_switch).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.in_stiker).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.in_beauty).getVisibility());
    }

    /** The filter tab: its strength slider sets the label, and reset brings back the default 65. */
    @Test
    public void filterTabStrengthAndReset() {
        View panel = openPanel();
        RecyclerView tabs = panel.findViewById(R.id.rv_beauty_options);
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1000, 100);
        tabs.getChildAt(2).performClick();

        SeekBar strength = panel.findViewById(R.id.sb_filter_strength);
        TextView label = panel.findViewById(R.id.tv_filter_strength);
        // setProgress from code still reaches the bar's change listener (with fromUser false), and
        // that listener is what sets the label to 40.
        strength.setProgress(40);
        assertEquals("40", label.getText().toString());
        // Reset moves the bar back to 65, and the label follows through the same listener.
        panel.findViewById(R.id.reset).performClick();
        assertEquals(65, strength.getProgress());
        assertEquals("65", label.getText().toString());
    }

    /** The sticker panel's close button turns stickers off and shows itself selected. */
    @Test
    public void closeStickerButton() {
        View panel = openPanel();
        panel.findViewById(R.id.ll_sticker_options_switch).performClick();
        panel.findViewById(R.id.rv_close_sticker).performClick();
        ImageView close = panel.findViewById(R.id.iv_close_sticker);
        // getCreatedFromResId gives the drawable resource the background was loaded from, so this
        // checks that the selected image is shown.
        assertEquals(R.drawable.close_sticker_selected, shadowOf(close.getBackground()).getCreatedFromResId());
    }

    /**
     * Holds the same setup steps as the start of the first test, but does not keep a reference to
     * the manager.
     */
    private View openPanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View panel = LayoutInflater.from(activity).inflate(R.layout.tool_interaction, null);
        activity.setContentView(panel);
        new StikerFilterManager(new TextureDisplayDoubleInputMultithread(activity)).attachToView(activity, panel, false);
        ShadowLooper.idleMainLooper();
        return panel;
    }
}

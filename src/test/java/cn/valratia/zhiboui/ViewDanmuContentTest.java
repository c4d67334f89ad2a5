/*
 * Covers the danmaku layer from two sides. The first test builds a bare activity whose content is
 * a RelativeLayout layer holding a LinearLayout for SmallOddsDanmu. It wraps both in
 * ViewDanmuContent, records each child later added to the layer through a hierarchy listener, and
 * feeds in one broadcast. It then checks the single added view's text and nick. The second test
 * uses CrsSuperDanmuBroadcast.getTextSpan alone to check placeholder filling and the colour spans.
 */
package cn.valratia.zhiboui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.crs.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.valratia.activity.custom.MyApplication;

/** The rooms' danmaku layer (ViewDanmuContent over fl_biggift_all): a room danmaku slides in with its sender and text. */
@RunWith(RobolectricTestRunner.class)
public class ViewDanmuContentTest {

    @Test
    public void aRoomDanmakuShowsItsSenderAndText() {
        // setup() takes the activity through create, start and resume, so it has a window that
        // accepts content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the app configures the image loader at start (MyApplication.init), before any room
        MyApplication.application.initImageLoader();
        RelativeLayout layer = new RelativeLayout(activity);
        LinearLayout odds = new LinearLayout(activity);
        // odds joins the layer before the listener is set, so it never shows up in shown.
        layer.addView(odds);
        activity.setContentView(layer);
        // as the room windows build it
        ViewDanmuContent danmu = new ViewDanmuContent(activity, layer, "CN", new SmallOddsDanmu(activity, odds));

        final List<View> shown = new ArrayList<>();
        // Set after ViewDanmuContent is built, so only children added from then on are recorded.
        layer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                shown.add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        CrsSuperDanmuBroadcast line = new CrsSuperDanmuBroadcast();
        line.setDistype(3);
        line.setFid(10002);
        line.setFname("Cat");
        line.setGcontent("big hello");
        danmu.addBroadcast(line);
        // Runs anything the add queued on the main looper before the assertions look at the layer.
        ShadowLooper.idleMainLooper();

        // Exactly one view must be added for one broadcast.
        assertEquals(1, shown.size());
        String text = ((TextViewEx) shown.get(0).findViewById(R.id.tv_contect)).getText().toString();
        // Uses contains, not equals, so only the broadcast's text has to be present in the view.
        assertTrue(text, text.contains("big hello"));
        assertEquals("Cat", ((TextView) shown.get(0).findViewById(R.id.tv_user_nick)).getText().toString());
    }

    @Test
    public void anAwardDanmakuNamesTheSenderOnceAndColoursIt() {
        // the sender's name is filled in at $2, the gift's at $7
        CrsSuperDanmuBroadcast line = new CrsSuperDanmuBroadcast();
        // The name ends in "$", and the expected text shows it once, so a "$" brought in by a name
        // is not read as another placeholder.
        line.setFname("Ann$");
        line.setTname("Bob");
        line.setGname("Rose");
        line.setGcontent("$2 won $7");
        // the text that the award and gift lines show (bindGiftDanmu, bindWinPackage)
        Spanned text = line.getTextSpan(0, "");
        // "$2" becomes the sender's name and "$7" the gift's, while tname is left out: "Ann$ won
        // Rose".
        assertEquals("Ann$ won Rose", text.toString());
        ForegroundColorSpan[] coloured = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, coloured.length);
        assertEquals(0, text.getSpanStart(coloured[0]));
        // "Ann$" is 4 characters starting at 0, so the first colour span covers exactly the
        // sender's name; only that span's range is checked.
        assertEquals(4, text.getSpanEnd(coloured[0]));
    }
}

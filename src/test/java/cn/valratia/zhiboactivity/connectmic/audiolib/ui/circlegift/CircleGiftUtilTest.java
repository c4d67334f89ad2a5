/*
 * Tests CircleGiftUtil on an inflated layout_circle_gift inside a bare activity, with gifts served
 * by the platform test server. Gifts load asynchronously, so each test polls with await. One test
 * binds a row by hand through the adapter; the other lays out the whole window until the list has
 * children. The count picker is the latest popup window, laid out by hand before one of its rows
 * is clicked. Chosen gifts reach the test through OnCircleGiftListener.onGiftChosen and are
 * recorded in a list.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import platform.PlatformTestBase;

/**
 * The gift circle of a mic room (a tap on a seat opens it for the seated user): it shows the
 * platform's gift list and hands the tapped gift on for that user, in the count picked.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleGiftUtilTest extends PlatformTestBase {

    @Test
    public void tappedGiftGoesToTheSeatedUser() throws Exception {
        // Seeds gift 12, named Rose; the circle's first row is expected to show it.
        server.addGift(12, "Rose", 10);
        AppKernelManager.currentUser = new InfoLocalUser(); // a viewer of the room
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout circle = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_circle_gift, null);
        activity.setContentView(circle);
        final List<Object[]> chosen = new ArrayList<>();
        CircleGiftUtil util = new CircleGiftUtil(circle);
        util.setGiftListener(new CircleGiftUtil.OnCircleGiftListener() {
            // Records the gift and its receiver; liveType is not checked.
            public void onGiftChosen(ZhiboGift gift, long receiver, int liveType) {
                chosen.add(new Object[]{gift, receiver});
            }

            public void onShown() {
            }

            public void onDismiss() {
            }
        });

        // 8L is the receiver that onGiftChosen is expected to hand back.
        util.show(0, 8L, "Bob", "");
        final RecyclerView gifts = util.getRecyclerView();
        final View[] item = new View[1];
        await(() -> {
            // a row of the circle as the list binds it
            RecyclerView.ViewHolder row = gifts.getAdapter().createViewHolder(gifts, 0);
            gifts.getAdapter().bindViewHolder(row, 0);
            item[0] = row.itemView;
            return ((TextView) item[0].findViewById(R.id.tv_content)).getText().length() > 0;
        });
        assertEquals("Rose", ((TextView) item[0].findViewById(R.id.tv_content)).getText().toString());
        // the count picker's second count (520) goes with the gift
        circle.findViewById(R.id.rela_gift_num_sel).performClick();
        // The picker is the popup opened by the count selector click just above.
        View picker = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // measure(0, 0) measures both sides unspecified, so the picker's list lays out its rows
        // and getChildAt(1) exists.
        picker.measure(0, 0);
        picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());
        ((RecyclerView) picker.findViewById(R.id.recy_list)).getChildAt(1).findViewById(R.id.rela_num).performClick();
        assertEquals("520", ((TextView) circle.findViewById(R.id.tv_select_num)).getText().toString());
        item[0].findViewById(R.id.sdv_gift_icon).performClick();

        // Exactly one callback: gift 12 with count 520 for receiver 8.
        assertEquals(1, chosen.size());
        assertEquals(12, ((ZhiboGift) chosen.get(0)[0]).getGift_id());
        assertEquals(520, ((ZhiboGift) chosen.get(0)[0]).getGiftNum());
        assertEquals(8L, chosen.get(0)[1]);
        util.hide();
    }

    @Test
    public void giftTurnedToAfterACountGoesAsOne() throws Exception {
        server.addGift(12, "Rose", 10);
        server.addGift(13, "Kiss", 20);
        AppKernelManager.currentUser = new InfoLocalUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout circle = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_circle_gift, null);
        activity.setContentView(circle);
        final List<ZhiboGift> chosen = new ArrayList<>();
        CircleGiftUtil util = new CircleGiftUtil(circle);
        util.setGiftListener(new CircleGiftUtil.OnCircleGiftListener() {
            public void onGiftChosen(ZhiboGift gift, long receiver, int liveType) {
                chosen.add(gift);
            }

            public void onShown() {
            }

            public void onDismiss() {
            }
        });
        util.show(0, 8L, "Bob", "");
        final RecyclerView gifts = util.getRecyclerView();
        // Unlike the first test, the real list is used here, so the decor view is measured and
        // laid out on each poll until a child shows a name.
        View root = activity.getWindow().getDecorView();
        await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return gifts.getChildCount() > 0 && ((TextView) gifts.getChildAt(0).findViewById(R.id.tv_content)).getText().length() > 0;
        });
        circle.findViewById(R.id.rela_gift_num_sel).performClick();
        View picker = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        picker.measure(0, 0);
        picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());
        ((RecyclerView) picker.findViewById(R.id.recy_list)).getChildAt(1).findViewById(R.id.rela_num).performClick();
        assertEquals("520", ((TextView) circle.findViewById(R.id.tv_select_num)).getText().toString());

        // the circle turns on by one gift: the count shown goes back to 1, and so does the gift's
        gifts.smoothScrollBy(gifts.getChildAt(0).getWidth(), 0);
        // Advancing the clock two seconds lets the smooth scroll and its settle callbacks finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1", ((TextView) circle.findViewById(R.id.tv_select_num)).getText().toString());
        gifts.getChildAt(0).findViewById(R.id.sdv_gift_icon).performClick();
        // The gift under the first visible child carries count 1, not the 520 picked before the
        // turn.
        assertEquals(1, chosen.get(0).getGiftNum());
        util.hide();
    }

    @Test
    public void lineIsRedrawnWhenTheCircleMovesToAnotherSeat() throws Exception {
        AppKernelManager.currentUser = new InfoLocalUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The room is a FrameLayout holding the circle and two 150 px seats pinned to opposite top
        // corners, so the line has to move between them.
        FrameLayout room = new FrameLayout(activity);
        RelativeLayout circle = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_circle_gift, room, false);
        View first = new View(activity);
        View second = new View(activity);
        room.addView(circle);
        room.addView(first, new FrameLayout.LayoutParams(150, 150, Gravity.TOP | Gravity.START));
        room.addView(second, new FrameLayout.LayoutParams(150, 150, Gravity.TOP | Gravity.END));
        activity.setContentView(room);
        CircleGiftUtil util = new CircleGiftUtil(circle);
        util.show(0, 8L, "Bob", "");
        util.showFrom(first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View line = null;
        for (int i = 0; i < circle.getChildCount(); i++) {
            // Takes the GiftLineView child of the circle; if there are several, the last one is
            // used.
            if (circle.getChildAt(i) instanceof GiftLineView) line = circle.getChildAt(i);
        }
        // Clearing the flag makes the later wasInvalidated reflect only the move to the second
        // seat.
        shadowOf(line).clearWasInvalidated();

        util.showFrom(second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(line).wasInvalidated());
        util.hide();
    }
}

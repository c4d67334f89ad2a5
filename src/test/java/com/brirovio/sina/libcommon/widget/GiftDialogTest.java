package com.brirovio.sina.libcommon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.webkit.WebView;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.GiftCount;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The room's gift dialog: the room's gift list, pick a gift and a count, send it to the anchor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftDialogTest {

    /** The room's gift catalog as the gift manager cached it from its last fetch. */
    public static final String GIFTS = "[{\"category_id\":1,\"category_name\":\"Hot\",\"gift_item\":["
            + "{\"gift_id\":11,\"gift_name\":\"Rose\",\"gift_image\":\"rose.png\",\"gift_price\":10},"
            + "{\"gift_id\":12,\"gift_name\":\"Car\",\"gift_image\":\"car.png\",\"gift_price\":500}]}]";

    /** Opens the gift dialog for anchor 1001 as a room does, with GIFTS as the cached gift catalog. */
    public static GiftDialog showGiftDialog(Activity activity, GiftDialog.OnGiftDialogListener listener) throws Exception {
        // The catalog has one category, "Hot", holding Rose (id 11, price 10) at position 0 and
        // Car (id 12, price 500) at position 1.
        return showGiftDialog(activity, listener, GIFTS);
    }

    /** The same, with the given gift catalog. */
    static GiftDialog showGiftDialog(Activity activity, GiftDialog.OnGiftDialogListener listener, String gifts) throws Exception {
        // the gift manager is one per process and keeps the cache folder of the app it first met:
        // each test's app starts with a fresh one
        Field manager = GiftMananger.class.getDeclaredField("instance");
        // Clearing the static field makes the next call build a new manager for this test's app.
        manager.setAccessible(true);
        manager.set(null, null);
        // so is the event bus: an earlier test's room would hear this dialog's events, and a main-thread
        // delivery that test's end cut off would hold back the gift list; each dialog starts with a fresh one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Fresco keeps state for the whole process, so it is initialized only the first time.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(activity.getApplicationContext());
        }
        ACache cache = ACache.get(activity.getApplicationContext());
        // The catalog and its fetch time, in milliseconds as a string, under the keys the gift
        // manager reads.
        cache.put("GIFTCACHE0", gifts);
        cache.put("GET_GIFT_TIME0", String.valueOf(System.currentTimeMillis()));
        GiftDialog dialog = new GiftDialog(activity);
        // With a null listener none is set, as the recharge test needs.
        if (listener != null) {
            dialog.setGiftListener(listener);
        }
        // Anchor 1001 and room mode 0 are the values onGiftSend reports back.
        dialog.setRecipient(1001L, "Anchor", 0);
        dialog.show();
        return dialog;
    }

    @Test
    public void pickedGiftAndCountAreSentToTheAnchor() throws Exception {
        InfoLocalUser user = new InfoLocalUser();
        user.setAiUserId(7L);
        AppKernelManager.currentUser = user;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The slots hold the gift, the anchor id and the room mode, in that order.
        final Object[] sent = new Object[3];
        GiftDialog dialog = showGiftDialog(activity, new GiftDialog.OnGiftDialogListener() {
            @Override
            public void onGiftSend(ZhiboGift gift, long anchorId, int roomMode) {
                sent[0] = gift;
                sent[1] = anchorId;
                sent[2] = roomMode;
            }

            @Override
            public void onDialogShown(DialogInterface dialogInterface) {
            }

            @Override
            public void onDialogDismissed(DialogInterface dialogInterface, ZhiboGift gift) {
            }
        });

        ViewPager outer = dialog.findViewById(R.id.vp_out);
        // The gift list arrives off the main thread. This sleeps and drains the main looper for up
        // to 100 rounds of 20 ms, about 2 s, until the outer pager has a page.
        for (int i = 0; i < 100 && (outer.getAdapter() == null || outer.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One category gives one outer page.
        assertEquals(1, outer.getAdapter().getCount());
        // One more drain lets the inner pager create its first page.
        ShadowLooper.idleMainLooper();

        // tapping the second gift twice picks it with a count of 11
        RecyclerView grid = ((ViewPager) outer.getChildAt(0)).getChildAt(0).findViewById(R.id.recyclerview);
        // The grid is not laid out in Robolectric. A fixed 1080 by 800 measure and layout makes it
        // bind view holders, so position 1 has one.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 800);
        View second = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cly_gift);
        second.performClick();
        second.performClick();

        dialog.findViewById(R.id.fly_send_gift).performClick();
        ZhiboGift gift = (ZhiboGift) sent[0];
        assertNotNull(gift);
        assertEquals(12, gift.getGift_id());
        assertEquals(GiftCount._11, gift.getGiftCountEnum());
        assertEquals(1001L, sent[1]);
        assertEquals(0, sent[2]);
    }

    @Test
    public void reopenedWithAnEmptyFirstCategoryTheDialogStillSends() throws Exception {
        InfoLocalUser user = new InfoLocalUser();
        user.setAiUserId(7L);
        AppKernelManager.currentUser = user;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ZhiboGift[] sent = new ZhiboGift[1];
        // the first category (the backpack's) comes with no gift items
        GiftDialog dialog = showGiftDialog(activity, new GiftDialog.OnGiftDialogListener() {
            @Override
            public void onGiftSend(ZhiboGift gift, long anchorId, int roomMode) {
                sent[0] = gift;
            }

            @Override
            public void onDialogShown(DialogInterface dialogInterface) {
            }

            @Override
            public void onDialogDismissed(DialogInterface dialogInterface, ZhiboGift gift) {
            }
        }, "[{\"category_id\":2,\"category_name\":\"Pack\"}," + GIFTS.substring(1));
        ViewPager outer = dialog.findViewById(R.id.vp_out);
        for (int i = 0; i < 100 && (outer.getAdapter() == null || outer.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The empty category still takes an outer page: two in all.
        assertEquals(2, outer.getAdapter().getCount());

        // pick the car in the second category, close the dialog and open it again
        outer.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        giftCell(outer, 1).performClick();
        dialog.dismiss();
        // 100 ms of looper time lets the dismissal finish before the dialog is shown again.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        dialog.show();
        ShadowLooper.idleMainLooper();

        outer.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        // After reopening, the rose at position 0 is picked and sent: id 11, not the car picked
        // before.
        giftCell(outer, 0).performClick();
        dialog.findViewById(R.id.fly_send_gift).performClick();
        assertEquals(11, sent[0].getGift_id());
    }

    /** The gift cell at the position on the first page of the outer pager's only filled category. */
    private static View giftCell(ViewPager outer, int position) {
        // Only the shown, filled category's inner pager has children. The empty one has none, and
        // with no filled page this throws.
        for (int i = 0; i < outer.getChildCount(); i++) {
            ViewPager inner = (ViewPager) outer.getChildAt(i);
            if (inner.getChildCount() > 0) {
                RecyclerView grid = inner.getChildAt(0).findViewById(R.id.recyclerview);
                grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 1080, 800);
                return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cly_gift);
            }
        }
        throw new AssertionError("no gift page");
    }

    @Test
    public void rechargeButtonOpensTheInRoomRechargePage() throws Exception {
        InfoLocalUser user = new InfoLocalUser();
        user.setAiUserId(7L);
        // The token is set so the recharge page has a signed-in user to build its address from.
        user.setToken("t7");
        AppKernelManager.currentUser = user;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GiftDialog dialog = showGiftDialog(activity, null);

        dialog.findViewById(R.id.tv_recharge_btn).performClick();
        // The recharge page opens as a new dialog, the latest one shown.
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue(recharge instanceof RoomChongWebDialog);
        assertTrue(recharge.isShowing());
        WebView page = recharge.findViewById(R.id.web_chong);
        // The trailing "&" makes sure the id ends there, so a user 70 would not match.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("user_id=7&"));
    }
}

/*
 * Opens GiftDialog's shop tab against the platform server and buys a VIP item that has two terms,
 * then checks the server's balance and cards. The test subscribes on EventBus for
 * EventShowBlanceDialog and collects each event in balancePrompts, so a purchase the balance
 * cannot cover shows up as an event and not as a change on the server. openDetail clicks buy,
 * requires a GoodsDetailDialog, and lays out its term list so that its rows exist to click.
 */
package com.brirovio.sina.libcommon.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.event.EventShowBlanceDialog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.GiftDialog;
import com.brirovio.sina.libcommon.widget.GiftDialogTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import platform.PlatformHttpServer;
import platform.PlatformTestBase;

/** The gift dialog's shop: the platform's goods are listed, a card bought for a picked term, and a short balance sends to recharge. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingWrapTest extends PlatformTestBase {
    /**
     * Gets one entry for each low-balance event received while the test is registered.
     */
    private final List<Object> balancePrompts = new ArrayList<>();

    @Subscribe
    public void onLowBalance(EventShowBlanceDialog event) {
        balancePrompts.add(event);
    }

    @Test
    public void aVipCardIsBoughtForThePickedTermUntilTheBalanceRunsShort() throws Exception {
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        amy.balance = 120;
        // Both entries share the id vip1, so the shop lists one item whose detail offers two
        // terms: 7 days for 30, then 30 days for 100.
        server.addGoods("vip1", 2, "VIP", 7, 30);
        server.addGoods("vip1", 2, "VIP", 30, 100);
        login("13800000001", "pass-123");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZhiboUIUtils.getScreenHeight(activity); // as the main screen does at start, before any toast
        GiftDialog dialog = GiftDialogTest.showGiftDialog(activity, null);
        // Registered only now, so events posted before this point are not counted.
        EventBus.getDefault().register(this);

        dialog.findViewById(R.id.rdobtn_shop).performClick();
        final RecyclerView goods = dialog.findViewById(R.id.tv_goods_list);
        await(() -> goods.getAdapter().getItemCount() == 1);
        // the bar shows the first term's price
        assertEquals("30", ((TextView) dialog.findViewById(R.id.tv_goods_jiage)).getText().toString());

        // buy: the detail dialog lists the terms; the 30-day one is picked
        Dialog detail = openDetail(dialog);
        RecyclerView terms = detail.findViewById(R.id.rv_ride_price_list);
        assertEquals(2, terms.getAdapter().getItemCount());
        // Row 1 is the second term, 30 days for 100, so 120 − 100 leaves 20.
        terms.getChildAt(1).performClick();
        detail.findViewById(R.id.tv_confirm).performClick();
        await(() -> amy.cards.size() == 1);
        assertEquals(20, amy.balance);
        assertEquals(2, amy.cards.get(0).get("card_type"));
        await(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast);
        assertEquals(activity.getString(R.string.goods_mai_suc, "VIP"), toast.getText().toString());

        // the 7-day term costs more than is left: the room is asked to show its recharge prompt
        openDetail(dialog).findViewById(R.id.tv_confirm).performClick();
        // The default first term, 7 days for 30, costs more than the 20 left, so nothing is bought
        // and the balance and cards stay as they were.
        await(() -> balancePrompts.size() == 1);
        assertEquals(20, amy.balance);
        assertEquals(1, amy.cards.size());
    }

    @Test
    public void buyWithNoGoodsListedOpensNothing() throws Exception {
        server.addUser("13800000001", "pass-123", "Amy");
        login("13800000001", "pass-123");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GiftDialog dialog = GiftDialogTest.showGiftDialog(activity, null);
        dialog.findViewById(R.id.rdobtn_shop).performClick();
        // No goods exist on the server, so the buy click has no item to show details for.
        dialog.findViewById(R.id.fly_goumai).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof GoodsDetailDialog);
    }

    /**
     * Rows exist only after layout, so the term list is measured and laid out at 1080x600 before
     * callers use getChildAt.
     */
    private static Dialog openDetail(GiftDialog dialog) {
        dialog.findViewById(R.id.fly_goumai).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof GoodsDetailDialog);
        RecyclerView terms = detail.findViewById(R.id.rv_ride_price_list);
        terms.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        terms.layout(0, 0, 1080, 600);
        return detail;
    }
}

/*
 * Drives GiftDialog's backpack and shop against the platform server from PlatformTestBase, then
 * checks that server's user records. A shrinking owner.cards shows that a card was spent, and
 * owner.effects holds the VIP end time in seconds, keyed by level. useTheCardOnMyself gives a user
 * one card, logs in, and clicks through to ExperienceCardUseDialog. Each test then awaits the
 * server-side change, because the requests complete asynchronously. cardGrid finds the backpack's
 * card grid by adapter type rather than by id.
 */
package com.brirovio.sina.libcommon.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.beibao.BeibaoManger;
import com.brirovio.sina.libcommon.beibao.adapter.BeibaoCardGridAdapter;
import com.brirovio.sina.libcommon.shopping.help.CardMoreThan30DaysDialog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.GiftDialog;
import com.brirovio.sina.libcommon.widget.GiftDialogTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import platform.PlatformHttpServer;
import platform.PlatformTestBase;

/** A VIP experience card of the backpack, used on oneself or given through the card dialog (platform stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ExperienceCardUseDialogTest extends PlatformTestBase {
    /**
     * The same value is the card's target_data and the key in owner.effects, so the checks read
     * the level the card grants.
     */
    private static final int VIP_LEVEL = 2;
    private PlatformHttpServer.User owner;
    private Activity activity;

    /** A signed-in user holding one 7-day VIP card opens it from the gift dialog's backpack and takes it for himself. */
    private void useTheCardOnMyself(long vipUntil) throws Exception {
        owner = server.addUser("13800000041", "pass-41", "Eve");
        Map<String, Object> card = new HashMap<>();
        card.put("card_id", 5);
        card.put("card_name", "VIP 2");
        card.put("card_type", 2);
        card.put("target_data", VIP_LEVEL);
        // 7 * 24 = 168; the seven-day checks below pair with this term.
        card.put("invalid_time", 7 * 24);
        card.put("gift_num", 1);
        owner.cards.add(card);
        // A positive vipUntil gives the user VIP already running until that time in seconds, so
        // the card's days are added onto it; 0 leaves the user without VIP.
        if (vipUntil > 0) {
            owner.effects.put(VIP_LEVEL, vipUntil);
        }
        login("13800000041", "pass-41");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZhiboUIUtils.getScreenHeight(activity); // as the main screen does at start, before any toast
        GiftDialog dialog = GiftDialogTest.showGiftDialog(activity, null);
        dialog.findViewById(R.id.rdobtn_beibao).performClick();
        // Waits until BeibaoManger holds a non-empty card list, which the backpack tab loads after
        // the click.
        await(() -> BeibaoManger.getInstance().getGiftCardList() != null
                && !BeibaoManger.getInstance().getGiftCardList().isEmpty());
        // The backpack page is reached as the parent of its description view; the card tests use
        // ViewPager page 1.
        View backpack = (View) dialog.findViewById(R.id.tv_beibao_des).getParent();
        ((ViewPager) backpack.findViewById(R.id.vp_out)).setCurrentItem(1);
        backpack.findViewById(R.id.fly_send_gift).performClick();

        // The latest dialog must be the use dialog that the send button opened.
        Dialog use = ShadowDialog.getLatestDialog();
        assertTrue(use instanceof ExperienceCardUseDialog);
        // Picks use on oneself before confirming.
        use.findViewById(R.id.tv_use_self_id).performClick();
        use.findViewById(R.id.tv_confirm).performClick();
    }

    /** The VIP level runs seven days from when the card was used (between now and this check). */
    private void assertVipForSevenDaysFrom(long now) {
        long until = owner.effects.get(VIP_LEVEL);
        // The bounds are in seconds. The end time is at least the start plus 604800 (7 * 24 *
        // 3600) and at most now plus 604800, so the seven days began somewhere between the two.
        assertTrue(until >= now + 7 * 24 * 3600 && until <= System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
    }

    private static String toast() {
        // The toast carries a custom view, so its text is read from that view's tvTextToast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast)).getText().toString();
    }

    @Test
    public void aVipCardUsedOnMyselfMakesMeVipForItsDays() throws Exception {
        // Taken before the card is used, so it is a lower bound for when the VIP started.
        long before = System.currentTimeMillis() / 1000;
        useTheCardOnMyself(0);
        // The card leaving owner.cards shows that the server handled the use.
        await(() -> owner.cards.isEmpty());
        assertVipForSevenDaysFrom(before);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.vip_card_self_user_suc), toast());
    }

    @Test
    public void cardsBoughtInTheShopAreUsedAndGiven() throws Exception {
        owner = server.addUser("13800000042", "pass-42", "Fay");
        PlatformHttpServer.User friend = server.addUser("13800000043", "pass-43", "Gus");
        owner.balance = 100;
        // Each goods item is 7 days for 30, so two buys take the balance from 100 to 40.
        server.addGoods("" + VIP_LEVEL, 2, "VIP", 7, 30);
        login("13800000042", "pass-42");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZhiboUIUtils.getScreenHeight(activity); // as the main screen does at start, before any toast
        GiftDialog dialog = GiftDialogTest.showGiftDialog(activity, null);
        dialog.findViewById(R.id.rdobtn_shop).performClick();
        final RecyclerView goods = dialog.findViewById(R.id.tv_goods_list);
        await(() -> goods.getAdapter().getItemCount() == 1);
        // Each round buys once and waits until the server holds that many cards. The value is
        // copied into cards because a lambda needs an effectively final variable.
        for (int bought = 1; bought <= 2; bought++) {
            dialog.findViewById(R.id.fly_goumai).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            final int cards = bought;
            await(() -> owner.cards.size() == cards);
        }
        assertEquals(40, owner.balance);

        // the first card, used on myself: seven days of VIP
        long now = System.currentTimeMillis() / 1000;
        dialog.findViewById(R.id.rdobtn_beibao).performClick();
        // Both bought cards must be in the backpack list before the backpack is used.
        await(() -> BeibaoManger.getInstance().getGiftCardList() != null
                && BeibaoManger.getInstance().getGiftCardList().size() == 2);
        View backpack = (View) dialog.findViewById(R.id.tv_beibao_des).getParent();
        ((ViewPager) backpack.findViewById(R.id.vp_out)).setCurrentItem(1);
        backpack.findViewById(R.id.fly_send_gift).performClick();
        Dialog use = ShadowDialog.getLatestDialog();
        use.findViewById(R.id.tv_use_self_id).performClick();
        use.findViewById(R.id.tv_confirm).performClick();
        await(() -> owner.cards.size() == 1);
        assertVipForSevenDaysFrom(now);

        // the other, picked in the backpack and given to a friend by id (once the app has the answer)
        await(() -> cardGrid(backpack).getAdapter().getItemCount() == 1);
        RecyclerView grid = cardGrid(backpack);
        // Measured and laid out so that findViewHolderForAdapterPosition(0) has a holder; without
        // layout it would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 600);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Selects the remaining card. The send button then opens a dialog with an id input instead
        // of the use choice.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cly_gift).performClick();
        backpack.findViewById(R.id.fly_send_gift).performClick();
        Dialog give = ShadowDialog.getLatestDialog();
        ((EditText) give.findViewById(R.id.et_input_id)).setText("" + friend.id);
        give.findViewById(R.id.tv_confirm).performClick();
        await(() -> owner.cards.isEmpty());
        assertEquals(1, friend.cards.size());
        // The friend's card keeps target_data 2, the VIP level, which shows the card itself moved.
        assertEquals(VIP_LEVEL, friend.cards.get(0).get("target_data"));
        await(() -> ShadowToast.getLatestToast() != null && activity.getString(R.string.send_suc_info).equals(toast()));
    }

    /**
     * Depth-first search of the view tree for the first RecyclerView whose adapter is a
     * BeibaoCardGridAdapter. It returns null when the subtree has none, for example a leaf view
     * that is not such a grid.
     */
    private static RecyclerView cardGrid(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BeibaoCardGridAdapter) {
            return (RecyclerView) view;
        }
        // For a view that is not a ViewGroup the loop condition fails at once, so the search falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView grid = cardGrid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    @Test
    public void addingTheCardToMoreThan30DaysOfVipAsksFirst() throws Exception {
        // 29 days left plus the card's 7 days comes to 36, which is more than 30, so using the
        // card must ask first.
        long until = System.currentTimeMillis() / 1000 + 29 * 24 * 3600;
        useTheCardOnMyself(until);
        await(() -> ShadowDialog.getLatestDialog() instanceof CardMoreThan30DaysDialog);
        // The card is still held while the question is open.
        assertEquals(1, owner.cards.size());

        // tv_go agrees to go on. The seven days are added to the existing end rather than to now,
        // giving until + 604800.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go).performClick();
        await(() -> owner.cards.isEmpty());
        assertEquals(until + 7 * 24 * 3600, (long) owner.effects.get(VIP_LEVEL));
    }
}

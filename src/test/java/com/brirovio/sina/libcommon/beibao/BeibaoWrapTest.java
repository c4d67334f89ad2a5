/*
 * Drives the gift dialog's backpack tab against the fake platform server. Each test seeds a server
 * user with held gifts or cards, signs that user in by putting the matching id and token into
 * AppKernelManager.currentUser, shows the dialog and clicks the backpack radio button. The loaded
 * lists sit in BeibaoManger, which the tests poll through await before reading the grid the dialog
 * builds. heldGrid finds that grid in the first page of the dialog's inner pager, while the outer
 * pager, reached through the description text's parent, switches between held gifts and cards.
 */
package com.brirovio.sina.libcommon.beibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.CrsGiftBeibaoNewResult;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.shopping.ExperienceCardUseDialog;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.widget.GiftDialog;
import com.brirovio.sina.libcommon.widget.GiftDialogTest;
import com.brirovio.sina.libcommon.zhiboentity.GiftBeibaoBean;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import platform.PlatformHttpServer;
import platform.PlatformTestBase;

/** The backpack tab of the room's gift dialog: the gifts and cards the user holds, from the platform. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeibaoWrapTest extends PlatformTestBase {

    @Test
    public void backpackTabListsTheHeldGiftsWithTheirCounts() throws Exception {
        PlatformHttpServer.User owner = server.addUser("13800000031", "pw", "Ann");
        owner.token = "tk31";
        // The bag maps gift id to count: here three of gift 11, which the assertions below read
        // back as gift_id 11 and gift_num 3.
        owner.bag.put(11, 3);
        InfoLocalUser user = new InfoLocalUser();
        user.setAiUserId(owner.id);
        user.setToken("tk31");
        AppKernelManager.currentUser = user;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final GiftDialog dialog = GiftDialogTest.showGiftDialog(activity, null);
        // Waiting for gift 11 in the gift catalogue means the backpack is opened only after the
        // dialog's gift list has loaded.
        await(() -> GiftMananger.getInstance().getGift(11) != null);

        dialog.findViewById(R.id.rdobtn_beibao).performClick();
        await(() -> BeibaoManger.getInstance().getGiftBeibaoList() != null
                && !BeibaoManger.getInstance().getGiftBeibaoList().isEmpty());
        // The list can be filled before the grid gets its adapter, so the grid is awaited on its
        // own.
        await(() -> heldGrid(dialog).getAdapter() != null);

        RecyclerView grid = heldGrid(dialog);
        // One bag entry gives exactly one grid item.
        assertEquals(1, grid.getAdapter().getItemCount());
        GiftBeibaoBean held = BeibaoManger.getInstance().getGiftBeibaoList().get(0);
        assertEquals(11, held.getGift_id());
        assertEquals(3, held.getGift_num());
    }

    @Test
    public void aGiftUsedUpStaysGoneWhenTheTabComesBack() throws Exception {
        PlatformHttpServer.User owner = server.addUser("13800000033", "pw", "Cy");
        owner.token = "tk33";
        owner.bag.put(11, 1);
        owner.bag.put(12, 2);
        InfoLocalUser user = new InfoLocalUser();
        user.setAiUserId(owner.id);
        user.setToken("tk33");
        AppKernelManager.currentUser = user;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final GiftDialog dialog = GiftDialogTest.showGiftDialog(activity, null);
        await(() -> GiftMananger.getInstance().getGift(11) != null);
        dialog.findViewById(R.id.rdobtn_beibao).performClick();
        await(() -> heldGrid(dialog).getAdapter() != null && heldGrid(dialog).getAdapter().getItemCount() == 2);
        // Taking the id from the loaded list, rather than assuming 11 or 12, keeps the test
        // independent of the order the server returns the two entries in.
        int used = BeibaoManger.getInstance().getGiftBeibaoList().get(0).getGift_id(); // the picked one

        // the room's answer (5691) to sending the picked gift's last one, as the room hands it on
        EventBus.getDefault().post(new Gson().fromJson("{\"ret\":1,\"propid\":" + used + ",\"bagremain\":0,\"usebag\":1}",
                CrsGiftBeibaoNewResult.class));
        // The posted event is handled on the main looper, so it is idled before the tab is
        // switched.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager tabs = ((View) dialog.findViewById(R.id.tv_beibao_des).getParent()).findViewById(R.id.vp_out);
        tabs.setCurrentItem(1);
        // Moving to page 1 and back to page 0 makes the backpack tab come back, so the count
        // checked is what the returning tab shows.
        tabs.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        // Two entries went in and one was used up with bagremain 0, so one item is left: the used
        // gift does not return.
        assertEquals(1, heldGrid(dialog).getAdapter().getItemCount());
    }

    private static RecyclerView heldGrid(GiftDialog dialog) {
        ViewPager pages = dialog.findViewById(R.id.viewpager);
        // Before the dialog's pager has a page there is nothing to search, so a new RecyclerView
        // with no adapter is returned and callers' getAdapter() checks stay false instead of
        // throwing.
        if (pages == null || pages.getChildCount() == 0) {
            return new RecyclerView(dialog.getContext());
        }
        View page = pages.getChildAt(0);
        return page.findViewById(R.id.recyclerview);
    }

    @Test
    public void usingAVipCardAsksWhoGetsIt() throws Exception {
        PlatformHttpServer.User owner = server.addUser("13800000032", "pw", "Bo");
        owner.token = "tk32";
        Map<String, Object> vipCard = new HashMap<>();
        vipCard.put("card_id", 5);
        vipCard.put("card_name", "VIP 2");
        vipCard.put("card_type", 2);
        vipCard.put("target_data", 2);
        vipCard.put("gift_num", 1);
        owner.cards.add(vipCard);
        InfoLocalUser user = new InfoLocalUser();
        user.setAiUserId(owner.id);
        user.setToken("tk32");
        AppKernelManager.currentUser = user;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final GiftDialog dialog = GiftDialogTest.showGiftDialog(activity, null);

        dialog.findViewById(R.id.rdobtn_beibao).performClick();
        await(() -> BeibaoManger.getInstance().getGiftCardList() != null
                && !BeibaoManger.getInstance().getGiftCardList().isEmpty());
        View backpack = (View) dialog.findViewById(R.id.tv_beibao_des).getParent();
        ((ViewPager) backpack.findViewById(R.id.vp_out)).setCurrentItem(1);
        // With a VIP card held on the cards page, pressing send opens the card-use dialog checked
        // below.
        backpack.findViewById(R.id.fly_send_gift).performClick();

        Dialog use = ShadowDialog.getLatestDialog();
        assertTrue(use instanceof ExperienceCardUseDialog);
        assertTrue(use.isShowing());
        EditText receiver = use.findViewById(R.id.et_input_id);
        // The receiver field starts editable and empty, so the user chooses who gets the card.
        assertTrue(receiver.isEnabled());
        assertEquals("", receiver.getText().toString());
    }
}

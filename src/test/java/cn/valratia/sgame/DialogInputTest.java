package cn.valratia.sgame;

import android.app.Activity;
import android.view.View;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.MsgCheckUtil;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The in-room input's send limit: quick sends in a row are counted, and the fourth is refused.
 * Bullet mode can be turned on before the bullet prices have loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogInputTest {

    @Test
    public void fourthQuickSendIsRefused() {
        AppKernelManager.currentUser = new InfoLocalUser();
        // MsgCheckUtil is a shared instance: a zero count and send time keep earlier sends from
        // counting toward the limit.
        MsgCheckUtil.getInstance().setCount(0);
        MsgCheckUtil.getInstance().setLastSendTime(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogInput input = new DialogInput(activity);

        assertFalse(input.isSendRateLimited());
        assertFalse(input.isSendRateLimited());
        assertFalse(input.isSendRateLimited());
        // Three quick sends in a row pass; the fourth is refused.
        assertTrue(input.isSendRateLimited());
    }

    @Test
    public void bulletModeBeforeThePricesHaveLoaded() {
        AppKernelManager.currentUser = new InfoLocalUser();
        // The room info is new and empty, so bullet mode must turn on without any prices in it.
        AppKernelManager.currentUser.setInfoRoom(new InfoRoomLocal());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogInput input = new DialogInput(activity);
        input.show();

        input.findViewById(R.id.chat_send_switch_btn).performClick();

        assertEquals(View.VISIBLE, input.findViewById(R.id.lly_danmu_control).getVisibility());
        // The switch shows the bullet controls and leaves the dialog open, with no failure on the
        // missing prices.
        assertTrue(input.isShowing());
    }
}

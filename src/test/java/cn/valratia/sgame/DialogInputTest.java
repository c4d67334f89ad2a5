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
 * The in-room input's send limit: quick sends in a row are counted, and the fourth is refused;
 * a send after the interval starts the count again.
 * Bullet mode can be turned on before the bullet prices have loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogInputTest {

    @Test
    public void fourthQuickSendIsRefused() {
        AppKernelManager.currentUser = new InfoLocalUser();
        MsgCheckUtil.getInstance().setCount(0);
        MsgCheckUtil.getInstance().setLastSendTime(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogInput input = new DialogInput(activity);

        assertFalse(input.isSendRateLimited());
        assertFalse(input.isSendRateLimited());
        assertFalse(input.isSendRateLimited());
        assertTrue(input.isSendRateLimited());
    }

    @Test
    public void aSendAfterTheIntervalStartsTheCountAgain() {
        AppKernelManager.currentUser = new InfoLocalUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogInput input = new DialogInput(activity);

        // two quick sends earlier in the session, then a pause and two more quick ones
        MsgCheckUtil.getInstance().setCount(2);
        MsgCheckUtil.getInstance().setLastSendTime(System.currentTimeMillis() - 10000);
        assertFalse(input.isSendRateLimited());
        assertFalse(input.isSendRateLimited());
        // blocked earlier, and the send after the pause goes through
        MsgCheckUtil.getInstance().setCount(3);
        MsgCheckUtil.getInstance().setLastSendTime(System.currentTimeMillis() - 10000);
        assertFalse(input.isSendRateLimited());
    }

    @Test
    public void bulletModeBeforeThePricesHaveLoaded() {
        AppKernelManager.currentUser = new InfoLocalUser();
        AppKernelManager.currentUser.setInfoRoom(new InfoRoomLocal());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogInput input = new DialogInput(activity);
        input.show();

        input.findViewById(R.id.chat_send_switch_btn).performClick();

        assertEquals(View.VISIBLE, input.findViewById(R.id.lly_danmu_control).getVisibility());
        assertTrue(input.isShowing());
    }
}

package cn.valratia.zhiboutil;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import cn.valratia.zhiboui.RoomChongWebDialog;
import cn.valratia.zhiboui.ToastTextDialog;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Pay by WeChat from the room's recharge page: the page's pay:// link hands the order to the WeChat
 * SDK; with no WeChat on the device nothing is paid and the user is told to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayUtilTest {

    @After
    public void tearDown() {
        AppKernelManager.currentUser = null;
    }

    @Test
    public void weChatOrderWithoutWeChatPaysNothing() {
        AppKernelManager.currentUser = new InfoLocalUser();
        AppKernelManager.currentUser.setAiUserId(7L);
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        RoomChongWebDialog recharge = new RoomChongWebDialog(room, R.style.MyDialog2);
        recharge.show();
        WebView page = recharge.findViewById(R.id.web_chong);
        // a pay link whose order came url-encoded carries no order to read: it pays nothing and the page stays
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "pay://%7B%22pay_type%22%3A%22heliApp%22%7D");
        assertTrue(recharge.isShowing());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "pay://{\"pay_type\":\"heliApp\",\"appId\":\"wx1\","
                + "\"partnerId\":\"p1\",\"prepayId\":\"pre1\",\"packages\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"paySign\":\"s\"}");

        assertTrue(ShadowDialog.getLatestDialog() instanceof ToastTextDialog);
        assertNull(shadowOf(room).getNextStartedActivity());
    }
}

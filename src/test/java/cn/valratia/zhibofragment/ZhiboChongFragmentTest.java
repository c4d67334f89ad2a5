/*
 * Signs a test user in, opens the recharge screen and clicks the first amount in its list. With
 * the agreement box ticked, the test polls for the started web activity and checks the pay URL it
 * carries. Without the box ticked, a toast appears, and no activity starts and no server order is
 * created.
 */
package cn.valratia.zhibofragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.ZhiboMoneyActivity;
import cn.valratia.zhiboactivity.ZhiboWebActivity;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformHttpServer;
import platform.PlatformTestBase;

/** Recharge: the chosen amount opens the platform's pay page with the platform's pay type; nothing is paid, so the balance stays. Without the agreement nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class ZhiboChongFragmentTest extends PlatformTestBase {

    @Test
    public void chosenAmountOpensThePayPageUnpaid() throws Exception {
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass-123", "Amy");
        // The pay type set on the server comes back in the URL as pay_type=2.
        server.payType = 2;
        login("13800000001", "pass-123");
        MyApplication.application.init();
        ZhiboMoneyActivity activity = Robolectric.buildActivity(ZhiboMoneyActivity.class).setup().get();

        ((CheckBox) activity.findViewById(R.id.chb_protocol)).setChecked(true);
        RecyclerView amounts = activity.findViewById(R.id.recy_balance);
        amounts.measure(0, 0);
        amounts.layout(0, 0, 1080, 1920);
        // The first amount row is the one whose URL carries point=10.
        amounts.findViewHolderForAdapterPosition(0).itemView.performClick();

        // A one-element array lets the lambda keep the intent it finds, because
        // getNextStartedActivity removes the intent from the queue and cannot be called again to
        // read it.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ZhiboWebActivity.class.getName(), started[0].getComponent().getClassName());
        String pay = started[0].getStringExtra("href");
        assertTrue(pay, pay.startsWith(ZhiboContext.URL_H5_PAY + "?user_id=" + amy.id + "&u=2&point=10&"));
        assertTrue(pay, pay.contains("&pay_type=2&"));
        // Opening the page charges nothing, so the server balance is still 0.
        assertEquals(0, amy.balance);
    }

    @Test
    public void amountWithoutTheAgreementOpensNothing() throws Exception {
        server.addUser("13800000001", "pass-123", "Amy");
        login("13800000001", "pass-123");
        MyApplication.application.init();
        ZhiboMoneyActivity activity = Robolectric.buildActivity(ZhiboMoneyActivity.class).setup().get();

        RecyclerView amounts = activity.findViewById(R.id.recy_balance);
        amounts.measure(0, 0);
        amounts.layout(0, 0, 1080, 1920);
        amounts.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The toast asks the user to agree to the recharge agreement first.
        assertEquals("请先同意充值协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(server.orders().isEmpty());
    }
}

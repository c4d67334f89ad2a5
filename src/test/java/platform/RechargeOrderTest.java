package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brirovio.sina.libcommon.utils.billing.SkuDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valratia.zhiboactivity.AbroadRechargeActivity;

/** The recharge screen makes an order for the chosen product; nobody pays it, so no coins come. */
@RunWith(RobolectricTestRunner.class)
public class RechargeOrderTest extends PlatformTestBase {

    @Test
    public void chosenProductMakesAnUnpaidOrder() throws Exception {
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass", "Amy");
        login("13800000001", "pass");
        AbroadRechargeActivity activity = Robolectric.buildActivity(AbroadRechargeActivity.class).setup().get();

        activity.createServerOrderId(new SkuDetails("{\"productId\":\"coins_300\",\"title\":\"300 U coin\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}"), "1");
        await(() -> server.orders().size() == 1);

        PlatformHttpServer.Order order = server.orders().get(0);
        assertEquals(amy.id, order.userId);
        assertEquals(300, order.coins);
        assertEquals("coins_300", order.sku);
        assertFalse(order.paid);
        assertEquals(0, amy.balance);
    }
}

/*
 * Drives AbroadRechargeActivity two ways. The first calls createServerOrderId directly with a
 * hand-built SkuDetails. The second runs the store flow: the product service the activity starts
 * is handled by hand, the list is laid out, and the confirm button is clicked. Both end by reading
 * the platform server's orders and the user's balance, which stays 0 because no payment is
 * confirmed.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.billing.SkuDetails;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.valratia.zhiboactivity.AbroadRechargeActivity;
import cn.valratia.zhiboservice.GooglePayService;

/** The recharge screen lists the store's products and makes an order for the chosen one; nobody pays it, so no coins come. */
@RunWith(RobolectricTestRunner.class)
public class RechargeOrderTest extends PlatformTestBase {

    @Test
    public void chosenProductMakesAnUnpaidOrder() throws Exception {
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass", "Amy");
        login("13800000001", "pass");
        AbroadRechargeActivity activity = Robolectric.buildActivity(AbroadRechargeActivity.class).setup().get();

        // The order's coins match the number in the product id, 300 here and 60 in the second
        // test; the price is 990000 micros, that is 0.99 USD.
        activity.createServerOrderId(new SkuDetails("{\"productId\":\"coins_300\",\"title\":\"300 U coin\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}"), "1");
        // The order request answers asynchronously, so the checks wait for the server to hold
        // exactly one order.
        await(() -> server.orders().size() == 1);

        PlatformHttpServer.Order order = server.orders().get(0);
        assertEquals(amy.id, order.userId);
        assertEquals(300, order.coins);
        assertEquals("coins_300", order.sku);
        assertFalse(order.paid);
        assertEquals(0, amy.balance);
    }

    @Test
    public void theStoreListsThePlatformsProductsAndTheChosenOneStaysUnpaid() throws Exception {
        PlatformHttpServer.User amy = server.addUser("13800000001", "pass", "Amy");
        // Two product ids are registered, which is why the list below has to reach exactly 2
        // items.
        server.products.add("coins_60");
        server.products.add("coins_300");
        login("13800000001", "pass");
        AbroadRechargeActivity activity = Robolectric.buildActivity(AbroadRechargeActivity.class).setup().get();
        ZhiboUIUtils.getScreenHeightRefreshed(activity, true); // as the splash does: the app's toasts need it
        // the page has no product list yet: the product ids come from the platform, the products from the store
        Intent start = shadowOf(activity).getNextStartedService();
        Robolectric.buildIntentService(GooglePayService.class, start).create().handleIntent();
        final RecyclerView products = activity.findViewById(R.id.recyclerview);
        await(() -> products.getAdapter().getItemCount() == 2);
        // Without a measure and layout pass the RecyclerView binds no item views.
        products.measure(0, 0);
        products.layout(0, 0, 1080, 1920); // the first product shows chosen

        activity.findViewById(R.id.cv_confirm).performClick();
        // Both the order and the toast are awaited, since the toast comes only after the store's
        // unpaid answer.
        await(() -> server.orders().size() == 1 && ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast);
        assertEquals(activity.getString(R.string.pay_lose), toast.getText().toString()); // the store answers unpaid
        // The first listed product, coins_60, is the one ordered, giving 60 coins.
        assertEquals("coins_60", server.orders().get(0).sku);
        assertEquals(60, server.orders().get(0).coins);
        assertFalse(server.orders().get(0).paid);
        assertEquals(0, amy.balance);
    }
}

/*
 * Drives IabHelper with no billing service behind it. launchPurchaseFlow, queryInventoryAsync and
 * consumeAsync have called their listeners by the time they return, so each result is read right
 * after the call. The static purchase set through setTestPurchase decides the outcome, and
 * clearStore resets it after every test so it cannot carry into the next. Without a test purchase
 * a buy fails as billing unavailable. With one, the purchase is in the inventory and buys succeed,
 * and after consume a buy fails again.
 */
package com.brirovio.sina.libcommon.utils.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The store stand-in behind the overseas recharge screen: nothing is paid unless a test says so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IabHelperTest {

    /**
     * One-element arrays let the anonymous listeners store results that the test reads afterwards,
     * while the fields themselves stay final.
     */
    private final IabResult[] result = new IabResult[1];
    private final Purchase[] bought = new Purchase[1];

    @After
    public void clearStore() {
        IabHelper.setTestPurchase(null);
    }

    private void buy(IabHelper helper, String sku) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // order-1 is passed as the payload and matches the developerPayload in the test purchase's
        // JSON.
        helper.launchPurchaseFlow(activity, sku, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult r, Purchase p) {
                result[0] = r;
                bought[0] = p;
            }
        }, "order-1");
    }

    @Test
    public void aPurchaseAnswersUnpaid() throws Exception {
        // No test purchase is set here, so the flow ends with a failure result and a null
        // purchase.
        IabHelper helper = new IabHelper(Robolectric.buildActivity(Activity.class).get(), "");
        buy(helper, "coins_60");
        assertTrue(result[0].isFailure());
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, result[0].getResponseCode());
        assertNull(bought[0]);
    }

    @Test
    public void aTestPurchaseIsOwnedUntilConsumed() throws Exception {
        Purchase purchase = new Purchase(IabHelper.ITEM_TYPE_INAPP,
                "{\"productId\":\"coins_60\",\"orderId\":\"GPA.1\",\"developerPayload\":\"order-1\"}", "sig");
        IabHelper.setTestPurchase(purchase);
        IabHelper helper = new IabHelper(Robolectric.buildActivity(Activity.class).get(), "");
        final Inventory[] inventory = new Inventory[1];
        helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult r, Inventory inv) {
                inventory[0] = inv;
            }
        });
        // assertSame shows that the inventory holds the very object that was set, not one rebuilt
        // from its JSON.
        assertSame(purchase, inventory[0].getPurchase("coins_60"));

        buy(helper, "coins_60");
        assertTrue(result[0].isSuccess());
        // getGpaId returns the JSON orderId, GPA.1.
        assertEquals("GPA.1", bought[0].getGpaId());
        assertEquals("order-1", bought[0].getDeveloperPayload());

        helper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase p, IabResult r) {
                result[0] = r;
            }
        });
        // Consuming removes the owned purchase, so buying the same sku again fails.
        assertTrue(result[0].isSuccess());
        buy(helper, "coins_60");
        assertTrue(result[0].isFailure());
    }
}

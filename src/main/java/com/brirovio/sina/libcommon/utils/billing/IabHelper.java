/*
 * Stand-in for the app store's in-app billing service, which is not part of this app and is not
 * rebuilt. Setup succeeds; an inventory query lists the products it is asked about (the ids the
 * platform names), each titled with the coins its id holds ("coins_300": "300 U coin") and no
 * price, and no purchases; a purchase flow answers that billing is unavailable (unpaid). Only a
 * test's own call to setTestPurchase may put a purchase into the store.
 */
package com.brirovio.sina.libcommon.utils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * Static: one store for every helper in the process.
	 */
	private static Purchase testPurchase;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	/**
	 * The context and key are not used.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the purchase that the store then reports as owned and as bought. */
	public static void setTestPurchase(Purchase purchase) {
		testPurchase = purchase;
	}

	public void enableDebugLogging(boolean enable) {
	}

	public static String getResponseDesc(int code) {
		switch (code) {
			case BILLING_RESPONSE_RESULT_OK: return "OK";
			case BILLING_RESPONSE_RESULT_USER_CANCELED: return "User Canceled";
			case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "Billing Unavailable";
			case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: return "Item unavailable";
			case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "Item Already Owned";
			case IABHELPER_USER_CANCELLED: return "User cancelled";
			default: return "Unknown response code: " + code;
		}
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// Answers before returning, on the caller's thread.
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	private Inventory inventory(List<String> skus) {
		Inventory inventory = new Inventory();
		for (int i = 0; skus != null && i < skus.size(); i++) {
			// All digits of the id are kept, in order: "coins_300" gives "300", "pack2_500" gives
			// "2500". An id without digits becomes its own title.
			String coins = skus.get(i).replaceAll("\\D+", "");
			try {
				// sort_order is the id's position in the list asked for.
				inventory.addSkuDetails(new SkuDetails(new JSONObject().put("productId", skus.get(i))
						.put("title", coins.isEmpty() ? skus.get(i) : coins + " U coin").put("sort_order", i).toString()));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		// The test purchase is listed even when no products were asked for.
		if (testPurchase != null) {
			inventory.addPurchase(testPurchase);
		}
		return inventory;
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
									QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		// The listener runs before this returns. Without querySkuDetails the catalogue is empty.
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
				inventory(querySkuDetails ? moreItemSkus : null));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		queryInventoryAsync(false, null, null, listener);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
								   OnIabPurchaseFinishedListener listener, String extraData)
			throws IabAsyncInProgressException {
		Purchase purchase = testPurchase;
		// Only the same product id succeeds. The purchase stays in the store, so buying it again
		// succeeds again until it is consumed.
		if (purchase != null && purchase.getSku().equals(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else {
			// This code comes with no message and no purchase.
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null), null);
		}
	}

	/**
	 * No activity result is claimed by this helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** The consumed purchase leaves the store. */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		// Identity, not equality: a Purchase rebuilt from the same JSON is not found.
		if (testPurchase != null && testPurchase == purchase) {
			testPurchase = null;
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume"));
		} else {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, null));
		}
	}

	/** Nothing is held open with the store. */
	public void dispose() {
	}
}

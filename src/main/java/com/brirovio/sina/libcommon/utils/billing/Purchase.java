package com.brirovio.sina.libcommon.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase as the store reports it: its JSON, the store's signature and the fields read from it. */
public class Purchase {
	private final String itemType;
	private final String originalJson;
	private final String signature;
	private final String sku;
	private final String orderId;
	private final String developerPayload;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		// Invalid JSON throws; missing fields read as "".
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		sku = o.optString("productId");
		orderId = o.optString("orderId");
		developerPayload = o.optString("developerPayload");
	}

	public String getItemType() {
		return itemType;
	}

	public String getSku() {
		return sku;
	}

	/** The store's order id ("GPA.…"). */
	public String getGpaId() {
		return orderId;
	}

	/** The app's own order id, handed to the store when the purchase started. */
	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		// The whole purchase JSON goes into the text; the signature does not.
		return "PurchaseInfo(type:" + itemType + "):" + originalJson;
	}
}

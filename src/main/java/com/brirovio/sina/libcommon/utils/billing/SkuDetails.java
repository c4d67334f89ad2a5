/*
 * Parses one product's JSON into fields read once in the constructor. A missing key gives the
 * empty string or zero from the opt getters rather than throwing, so only malformed JSON raises
 * JSONException.
 */
package com.brirovio.sina.libcommon.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** One product of the store's catalogue: its id, title and price. */
public class SkuDetails {
	private final String sku;
	private final String title;
	private final String price;
	private final long priceAmountMicros;
	private final String currency;
	private final int sortOrder;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		JSONObject o = new JSONObject(jsonSkuDetails);
		sku = o.optString("productId");
		title = o.optString("title");
		price = o.optString("price");
		// Price in millionths of the currency unit, so 1990000 means 1.99.
		priceAmountMicros = o.optLong("price_amount_micros");
		currency = o.optString("price_currency_code");
		sortOrder = o.optInt("sort_order");
	}

	public String getSku() {
		return sku;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	public String getCurrency() {
		return currency;
	}

	public int getSortOrder() {
		return sortOrder;
	}
}

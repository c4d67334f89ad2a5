/*
 * Holds SKU details and purchases in two maps keyed by SKU, filled through the package-private add
 * methods and read through lookups and list views. Each list method builds a new list, so callers
 * can change it without touching the maps.
 */
package com.brirovio.sina.libcommon.utils.billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU details and purchases.
 */
public class Inventory {
	/**
	 * Keyed by SKU, so adding a second entry with the same SKU replaces the first.
	 */
	Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	Inventory() {

	}

	void addSkuDetails(SkuDetails d) {
		skuDetailsMap.put(d.getSku(), d);
	}

	void addPurchase(Purchase p) {
		purchaseMap.put(p.getSku(), p);
	}

	/**
	 * Returns all SKU details sorted in ascending order.
	 */
	public List<SkuDetails> getAllSkuDetails() {
		ArrayList<SkuDetails> result = new ArrayList<>(skuDetailsMap.values());
		// Ascending by sort order: orders 3, 1, 2 come out as 1, 2, 3. Entries with equal order
		// keep HashMap iteration order, which is unspecified.
		Collections.sort(result, new Comparator<SkuDetails>() {
			@Override
			public int compare(SkuDetails lhs, SkuDetails rhs) {
				if (lhs.getSortOrder() > rhs.getSortOrder()) {
					return 1;
				}
				return lhs.getSortOrder() < rhs.getSortOrder() ? -1 : 0;
			}
		});

		return result;
	}

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(purchaseMap.keySet());
	}

	List<String> getAllOwnedSkusOfType(String type) {
		List<String> result = new ArrayList<String>();

		// Keeps SKUs whose purchase item type equals type, in HashMap iteration order.
		Iterator<Purchase> iterator = purchaseMap.values().iterator();

		while (iterator.hasNext()) {
			Purchase purchase = iterator.next();
			String sTemp = purchase.getItemType();

			if (sTemp.equals(type)) {
				result.add(purchase.getSku());
			}
		}

		return result;
	}

	/**
	 * Returns null when no purchase for that SKU has been added.
	 */
	public Purchase getPurchase(String sku) {
		return purchaseMap.get(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuDetailsMap.get(sku);
	}

}

/*
 * Keyed by SKU, so a second purchase with the same SKU replaces the first and keeps its position;
 * getAllPurchases returns a new list in insertion order.
 */
package com.zalnodor.warawara.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The items that the store says are owned, by SKU.
 */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<>();

	public List<Purchase> getAllPurchases() {
		return new ArrayList<>(mPurchaseMap.values());
	}

	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}

// Stand-in for the Play Store's billing service: an unpaid store that owns nothing and signs nothing; only a test's own call (own, sell) hands out an item.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreService extends IInAppBillingService.Stub {
	private static final String TAG = "PlayStore";
	private final Context context;
	private final Map<String, JSONObject> owned = new LinkedHashMap<>();
	private String pendingSku;
	private String pendingPayload;

	public StoreService(Context context) {
		this.context = context;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", owned.containsKey(sku) ? 7 : 0);
		if (!owned.containsKey(sku)) {
			pendingSku = sku;
			pendingPayload = developerPayload;
			Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		}
		Log.d(TAG, "buy intent for " + sku + ": " + answer.getInt("RESPONSE_CODE"));
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<>(owned.keySet()), data = new ArrayList<>(), signatures = new ArrayList<>();
		for (JSONObject purchase : owned.values()) {
			data.add(purchase.toString());
			// Each purchase gets an empty signature, whereas the real store signs each purchase's
			// data.
			signatures.add("");
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		Log.d(TAG, "owned: " + skus);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		boolean consumed = owned.values().removeIf(purchase -> purchase.optString("purchaseToken").equals(purchaseToken));
		Log.d(TAG, "consume " + purchaseToken + ": " + (consumed ? "consumed" : "not owned"));
		return consumed ? 0 : 8;
	}

	/** A test's own call: the store comes to own sku, unsigned. */
	public void own(String sku) throws JSONException {
		owned.put(sku, purchase(sku, null));
	}

	/** A test's own call: the pending purchase is sold, unsigned; returns the purchase screen's answer. */
	public Intent sell() throws JSONException {
		JSONObject purchase = purchase(pendingSku, pendingPayload);
		owned.put(pendingSku, purchase);
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString()).putExtra("INAPP_DATA_SIGNATURE", "");
	}

	private JSONObject purchase(String sku, String developerPayload) throws JSONException {
		return new JSONObject().put("orderId", UUID.randomUUID().toString()).put("packageName", context.getPackageName())
				.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", developerPayload).put("purchaseToken", UUID.randomUUID().toString());
	}
}

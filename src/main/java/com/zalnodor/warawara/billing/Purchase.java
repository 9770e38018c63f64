/*
 * Parses the JSON once, in the constructor, and keeps the original text, because the signature
 * covers that exact text.
 */
package com.zalnodor.warawara.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON and the store's signature of that JSON.
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// optString gives "" for a missing productId or purchaseToken, so consumeAsync sees an
		// empty token, never null.
		mSku = o.optString("productId");
		// The null fallback keeps a missing payload apart from an empty one; BillingTest's payload
		// checks expect null for "{}".
		mDeveloperPayload = o.optString("developerPayload", null);
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo: " + mOriginalJson;
	}
}

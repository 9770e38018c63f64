/*
 * The caller constructs the helper with the key, calls startSetup and waits for its listener.
 * After that it uses launchPurchaseFlow paired with handleActivityResult, queryInventoryAsync and
 * consumeAsync, and finally calls dispose. mSetupDone gates the purchase flow, mAsyncInProgress
 * marks the running operation, and mDisposed makes late callbacks return without answering.
 * Inventory and consume work is posted to a main-looper Handler, so it runs later on the main
 * thread, not on a worker. Every outcome reaches its listener as an IabResult that holds either
 * the store's response code or one of the negative IABHELPER codes.
 */
package com.zalnodor.warawara.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Talks to the Play Store's in-app billing service (version 3): set-up, inventory, purchase flow and
 * consumption. Each asynchronous operation answers its listener on the main looper. A purchase is
 * accepted only when its signature verifies against the Base64 public key given to the constructor.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";

	/**
	 * Only the store codes that are checked here are named; any other store code is passed through
	 * unchanged inside IabResult.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * The helper's own codes are negative, which keeps them apart from the store's response codes,
	 * which are zero or more.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;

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

	/** Set from the start of a purchase flow, inventory query or consumption until it ends. */
	public boolean mAsyncInProgress = false;
	/**
	 * Name of the running operation; it is used only in debug log lines.
	 */
	private String mAsyncOperation = "";
	private boolean mDebugLog = false;
	/**
	 * True only after the connected service answered isBillingSupported with OK;
	 * launchPurchaseFlow refuses to start without it.
	 */
	private boolean mSetupDone = false;
	/**
	 * Set by dispose. The service callback and the posted inventory and consume tasks check it and
	 * return without calling their listeners.
	 */
	private boolean mDisposed = false;
	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Posting to the main looper keeps every listener call on the UI thread, whatever thread
	 * started the operation.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set in onServiceConnected and cleared on disconnect or dispose.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Request code of the purchase screen in flight; handleActivityResult ignores results that
	 * carry any other code.
	 */
	private int mRequestCode;
	/**
	 * Set when the purchase screen starts and cleared by handleActivityResult or dispose; a result
	 * that arrives while it is null is not taken, so one purchase is answered only once.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * The key is kept as text and decoded on every verification, so a malformed key shows up only
	 * as failed verifications.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** Binds the store's billing service; the listener hears whether it supports in-app billing. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The connection is kept in a field so that dispose can unbind it.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A connection that arrives after dispose is ignored, and the set-up listener is
				// then never called.
				if (mDisposed) return;
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// If the store answers but does not support in-app items, its own response
					// code goes to the listener and mSetupDone stays false.
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				logDebug("Billing service connected, response " + response);
				listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Error checking for billing v3 support."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		// The explicit package pins the bind to the Play Store app; Android 5 and later reject
		// implicit service intents.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// When bindService returns false, nothing was bound, so the listener hears code 3 at once
		// and dispose has nothing to unbind.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	/** Unbinds the store; the helper is not to be used after this. */
	public void dispose() {
		logDebug("Disposing.");
		// Unbinds only when a bind was made, because unbinding a connection that was never
		// registered throws.
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mDisposed = true;
		mSetupDone = false;
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * Starts the store's purchase screen for result with requestCode; the result is to be handed to
	 * handleActivityResult, which answers the listener.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		IabResult result;
		// Without set-up the listener is answered at once with code 3, and the async flag is never
		// raised.
		if (!mSetupDone) {
			result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
		} else {
			// The flag goes up before the remote call, so the caller sees a purchase in progress;
			// every path except a successful launch lowers it again below.
			flagStartAsync("launchPurchaseFlow");
			try {
				Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
				int response = getResponseCode(buyIntentBundle);
				if (response == BILLING_RESPONSE_RESULT_OK) {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					// The async flag stays up after this return; only handleActivityResult lowers
					// it when the purchase screen answers.
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				}
				// A non-OK answer from getBuyIntent is passed to the listener unchanged.
				result = new IabResult(response, "Unable to buy item");
			} catch (IntentSender.SendIntentException e) {
				result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
			} catch (RemoteException e) {
				result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
			}
			flagEndAsync();
		}
		Log.e(TAG, "In-app billing error: " + result);
		// The listener may be null, and then the failure is only logged.
		if (listener != null) listener.onIabPurchaseFinished(result, null);
	}

	/**
	 * Takes the purchase screen's result: returns false for another request code. The purchase
	 * flow ends here; a cancel answers IABHELPER_USER_CANCELLED.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Both checks matter. The code picks out purchase results from other screens' results, and
		// the listener check makes a repeated or late result return false instead of answering
		// twice.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// The flag goes down before the listener runs, so the listener can start a new purchase at
		// once.
		flagEndAsync();

		IabResult result;
		Purchase purchase = null;
		// RESULT_CANCELED is checked before the data, so a cancel with null data answers -1005,
		// not the null-data error.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
		} else {
			int response = getResponseCode(data.getExtras());
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			// A non-OK response code is reported as it is, and OK with a non-OK resultCode becomes
			// -1006. Because getResponseCode treats a missing code as OK, RESULT_OK data without
			// RESPONSE_CODE goes on to the signature checks.
			if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Problem purchasing item.");
			} else if (purchaseData == null || dataSignature == null) {
				result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
			} else if (!verifyPurchase(purchaseData, dataSignature)) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			} else {
				try {
					// Signed text that is not JSON still fails here; it is reported as -1002 and
					// the listener gets no purchase.
					purchase = new Purchase(purchaseData, dataSignature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		logDebug("Purchase result: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** Asks the store for the owned items; any of them without a valid signature fails the query. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// The flag goes up now, but the work runs only when the main looper reaches the posted
		// task, after this method has returned.
		flagStartAsync("refresh inventory");
		mHandler.post(() -> {
			// After dispose the task ends without answering the listener.
			if (mDisposed) return;
			// The listener always receives this inventory, which also holds the items added before
			// a failure.
			Inventory inventory = new Inventory();
			IabResult result;
			try {
				result = queryPurchases(inventory);
			} catch (RemoteException e) {
				result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
			}
			flagEndAsync();
			listener.onQueryInventoryFinished(result, inventory);
		});
	}

	/**
	 * Pages through the owned items. Each call returns a batch and a continuation token, and the
	 * loop repeats while the token is not empty. A non-OK page or an unverifiable item ends the
	 * query with that result, and the items added earlier stay in the inventory.
	 */
	private IabResult queryPurchases(Inventory inventory) throws RemoteException, JSONException {
		String continueToken = null;
		do {
			// The first call passes a null token to get the first page.
			Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCode(ownedItems);
			if (response != BILLING_RESPONSE_RESULT_OK) return new IabResult(response, "Error refreshing inventory (querying owned items).");
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Entry i of the signature list is the signature of entry i of the data list.
			for (int i = 0; i < purchaseDataList.size(); i++) {
				// One bad signature fails the whole query, not just that item; BillingTest's
				// unsigned owned item depends on this.
				if (!verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
					return new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for an owned item.");
				}
				inventory.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
			}
			// TextUtils.isEmpty counts null as empty, so a missing token ends the loop just as an
			// empty one does.
			continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continueToken));
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	/** Consumes an owned purchase, so that it can be bought again. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		flagStartAsync("consume");
		mHandler.post(() -> {
			if (mDisposed) return;
			IabResult result;
			try {
				// An empty token gives -1007 without calling the store.
				int response = TextUtils.isEmpty(purchase.getToken()) ? IABHELPER_MISSING_TOKEN
						: mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
				// Any store code other than OK is passed through in the result, and the listener
				// always gets back the purchase it was given.
				result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
			} catch (RemoteException e) {
				result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
			}
			flagEndAsync();
			listener.onConsumeFinished(purchase, result);
		});
	}

	/** True when signature is the store's valid SHA1withRSA signature of signedData under the public key. */
	boolean verifyPurchase(String signedData, String signature) {
		// Any empty input fails at once, so a purchase without a signature, or a helper without a
		// key, never verifies.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) return false;
		try {
			// The key is parsed from X.509 SubjectPublicKeyInfo bytes on every call.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes());
			// A signature that is not Base64, or a key that does not parse, ends in the catch and
			// counts as unverified.
			return sig.verify(Base64.decode(signature));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	/**
	 * Public, so code outside the helper can also lower the flag; the operation name is reset
	 * along with it.
	 */
	public void flagEndAsync() {
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}

	private void flagStartAsync(String operation) {
		mAsyncOperation = operation;
		mAsyncInProgress = true;
		logDebug("Starting async operation: " + operation);
	}

	/**
	 * A null bundle gives -1002. A bundle without a numeric RESPONSE_CODE counts as OK, and an
	 * Integer or a Long code both pass the Number check.
	 */
	private static int getResponseCode(Bundle bundle) {
		if (bundle == null) return IABHELPER_BAD_RESPONSE;
		Object code = bundle.get(RESPONSE_CODE);
		return code instanceof Number ? ((Number) code).intValue() : BILLING_RESPONSE_RESULT_OK;
	}

	private void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}
}

/*
 * Hosts the native game engine on Android and bridges it to platform services: native code calls
 * the static methods here for in-app billing, Facebook login, friends and game requests, Google
 * Play Games sign-in, achievements and leaderboards, AdMob ads, Firebase analytics, local alarms
 * and an embedded web view. Results go back through native methods, which are posted to the GL
 * thread with runOnGLThread, while Android UI work is posted to the main thread with runOnUiThread
 * or a main-looper Handler. Many static methods reach the activity through s_instance, so onCreate
 * must run before they are called. Billing runs from helper setup through inventory query and
 * consumption to the native receipt call. Activity results from billing, Google sign-in and the
 * Facebook dialogs are routed by request code in onActivityResult.
 */
package com.zalnodor.warawara;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zalnodor.warawara.billing.Base64;
import com.zalnodor.warawara.billing.IabHelper;
import com.zalnodor.warawara.billing.IabResult;
import com.zalnodor.warawara.billing.Inventory;
import com.zalnodor.warawara.billing.Purchase;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements RewardedVideoAdListener itself, so admobInit can register s_instance as the
 * rewarded video listener; the onRewarded and onRewardedVideo overrides at the end of the class
 * receive those events.
 */
public class GameActivity extends Cocos2dxActivity implements RewardedVideoAdListener {
	private static final String TAG = "WARACVSKR";

	static {
		// Loads the native library named game when the class is initialized, so the native methods
		// declared here can be resolved before onCreate runs.
		System.loadLibrary("game");
	}

	/**
	 * Returns the activity stored by onCreate; it is null until onCreate has run.
	 */
	public static GameActivity Instance() {
		return s_instance;
	}

	/**
	 * Returns the same s_instance as Instance, but typed as Object.
	 */
	public static Object getJavaActivity() {
		return s_instance;
	}
	
	/**
	 * A full-screen container that onCreate adds. displayWebView adds the web view into it, and
	 * removeWebView takes it out again.
	 */
	private LinearLayout m_webLayout;
	
	private boolean READ_PHONE_STATE_PERMISSION = false;
	
	private static GameActivity s_instance;
	/**
	 * Set only through setDeviceID and read through getDeviceID; it stays null until it is set.
	 */
	private static String _deviceID;
	
	public static String gameVersion = "1.0.0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate has to run first, because addContentView below stacks the web layer over
		// the content that the superclass sets up.
		super.onCreate(savedInstanceState);

		Log.d( TAG, "onCreate!" );

		// Stores the instance for the static bridge methods. Those that dereference s_instance
		// throw a NullPointerException if they are called before this line runs.
		s_instance = this;
		// The process id is saved so that KillProcess can end this process later.
		s_process_id = android.os.Process.myPid();

		// The token arrives asynchronously. Until this listener fires, pushToken keeps its initial
		// value, and getPushToken sends that value.
		FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
			@Override
			public void onSuccess(InstanceIdResult instanceIdResult) {
				pushToken = instanceIdResult.getToken();

				Log.d(TAG, "push token received");
			}
		});

		m_webLayout = new LinearLayout(this);
		// This full-screen layer over the game view holds the web view from displayWebView.
		s_instance.addContentView(m_webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// Cached for CopyClipBoard, which reaches it through getClipBoardManager.
		_clipboardMgr =  (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		// Captures the Facebook SDK request codes for the login and game-request activities, so
		// onActivityResult can match incoming results against them.
		FBcallbackLoginCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
		FBcallbackRequestCode = CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Built with the default games sign-in options. loginGoogle, signInSilently and
		// logoutGoogle all use this client, so they need onCreate to have run.
		googleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

		Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

		AudienceNetworkInitializeHelper.initialize(this);
	}
	
	/**
	 * Only logs the result: it starts a thread whose sole work is to post a logging Runnable back
	 * to the UI thread.
	 */
	public void setResult(final String result) {
		new Thread(new Runnable() {
		    @Override
		    public void run() {
		        s_instance.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		            	Log.d(TAG, "Callback result : " + result);
		            }
		        });
		    }
		}).start();
	}

	/**
	 * Logs the Base64 SHA digest of each signing certificate of this app's package. A missing
	 * package or missing algorithm is silently ignored.
	 */
	public void CreateHashKeyForFacebook() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.zalnodor.warawara", PackageManager.GET_SIGNATURES);
			// A new digest is made for each certificate, so each logged hash covers only that
			// certificate's bytes.
			for (Signature signature : info.signatures) {
				MessageDigest messageDigest = MessageDigest.getInstance("SHA");
				messageDigest.update(signature.toByteArray());
				Log.d(TAG, "KeyHash - " + Base64.encode(messageDigest.digest()));

			}
		} catch (PackageManager.NameNotFoundException e)
		
			{} catch (NoSuchAlgorithmException e) {
		}
	}
	
	/**
	 * Logs, then calls length on the array; a null argument makes that call throw.
	 */
	public static void crashtest(JSONArray array) {
		Log.d(TAG, "crashtest: " );
		
		array.length();
	}
	
	/**
	 * Sends a fixed version string to native code through SetVersion. The gameVersion field plays
	 * no part in this.
	 */
	public static void GetVersion() {
		Log.d(TAG, "GetVersion: 1.4.11" );
		SetVersion("1.4.11");
	}

	private static native void SetVersion(String version);
	
	private ClipboardManager	_clipboardMgr		= null;
	
	public ClipboardManager getClipBoardManager()
	{
		return _clipboardMgr;
	}
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void CopyClipBoard(String a_content) {
		Log.d(TAG, "CopyClipBoard - content : "+a_content);
		
		// Below Honeycomb the legacy setText API is used. Newer versions get a plain-text ClipData
		// labelled Clip. Both paths need s_instance and the clipboard manager from onCreate.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			s_instance.getClipBoardManager().setText( a_content );
		}
		else
		{
			ClipData clip = ClipData.newPlainText("Clip", a_content);
	        s_instance.getClipBoardManager().setPrimaryClip(clip);
		}
	}
		
	// For Google
	static IabHelper mHelper;
	
	/**
	 * Runs after a successful setup has queried the inventory. Any purchase still owned here was
	 * bought but not consumed, so each one is consumed now, and mConsumeFinishedListener then
	 * forwards it to native code just like a fresh purchase.
	 */
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener =
			new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;
			
			// Is it a failure?
			if (result.isFailure()) {
				Log.d(TAG, "Failed to query inventory: " + result);
				return;
			}
			
		Log.d(TAG, "Check all items in inventory are purchased..");
			List<Purchase> allPurchases = inventory.getAllPurchases();
			
			// An empty inventory only logs; otherwise consumeAsync is started for each owned
			// purchase in turn.
			if ( !allPurchases.isEmpty() ) {
				for (Purchase purchase : allPurchases) {
					Log.d(TAG, "== " + purchase.getSku() + " == is purchased. But not consumed. Now consuming it..");
					
					mHelper.consumeAsync( purchase, mConsumeFinishedListener );
				}
			} else {
				Log.d(TAG, "Not have purchased item.");
			}
		Log.d(TAG, "Query inventory was successful.");
	   }
	};
	
	// Callback for when a purchase is finished
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Receives the outcome of launchPurchaseFlow. A failure or a payload mismatch reports
		// purchaseFailedGoogle. A good purchase is consumed first, and it is reported as a success
		// only when consumption finishes.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) return;

			if (result.isFailure()) {
				Log.d(TAG, "Purchase failed .." + result);
				purchaseFailedGoogle();
				
				// user cancelled the purchase flow
				if ( result.getResponse() == -1005 ) {
					// RequestBilling refuses new purchases while mHelper.mAsyncInProgress is set,
					// and for this response code the helper's async operation is ended here.
					mHelper.flagEndAsync();
				}
				
				return;
			}
			
			if (!verifyDeveloperPayload(purchase)) {
				Log.d(TAG, "Purchase failed .. Authenticity verification failed.");
				purchaseFailedGoogle();
				return;
			}

			// The item is consumed before it is credited. The native success call happens in
			// mConsumeFinishedListener, not here.
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);

			Log.d(TAG, "Purchase successful.. OnJava");
		}
	};
	
	// Called when consumption is complete
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Called for consumptions started from both the inventory query and the purchase flow. On
		// success, the original JSON, signature and SKU go to native code directly on the calling
		// thread. A failed consumption only logs.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) return;

			if (result.isSuccess()) {
				// successfully consumed, so hand the receipt over to the native side
				Log.d(TAG, "Consume success!");
				
				Log.d(TAG, "Receipt : received");
				Log.d(TAG, "Signature : " + purchase.getSignature());
				Log.d(TAG, "itemID : " + purchase.getSku());
				
				purchaseSuccessGoogle( purchase.getOriginalJson(), purchase.getSignature(), purchase.getSku() );
			}
		}
	};
	
	/**
	 * The key used to verify purchase signatures; it is set by SetPublicKey or SetUpIABHelper.
	 */
	static String base64EncodedPublicKey;
	static String m_receipt;
	/**
	 * Holds the payload from the latest RequestBilling call. verifyDeveloperPayload compares the
	 * returned purchase against it.
	 */
	static String m_developerPayload;
	
	/**
	 * Only stores the key. A helper already built by SetUpIABHelper keeps the string it was
	 * constructed with.
	 */
	public static void SetPublicKey(String _pubKey)
	{
		Log.d(TAG, "SetPublicKey : " + _pubKey);

		base64EncodedPublicKey = _pubKey;
	}

	/**
	 * Builds the helper once; later calls return at once, even if they pass a different key. Setup
	 * is asynchronous, and on success it queries the inventory so that leftover purchases get
	 * consumed.
	 */
	static void SetUpIABHelper(String _pubKey) {
		if(mHelper != null)
		{
			return;
		}

		base64EncodedPublicKey = _pubKey;
		Log.d(TAG, "public key : " + base64EncodedPublicKey);

		// Create the helper, passing it our context and the public key to verify signatures with
		mHelper = new IabHelper(s_instance, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) return;

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d(TAG, "Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}
	
	/**
	 * Starts a purchase for _itemID. The request is dropped with only a log when the helper is
	 * missing or another helper operation is in progress. The payload is stored before launch, so
	 * verifyDeveloperPayload can compare it when the result arrives.
	 */
	static public void RequestBilling(String _developerPayLoad, String _itemID)
	{
		Log.d(TAG, "==== RequestBilling on Java (itemID : " + _itemID + ") ====");
		Log.d(TAG, "developerPayLoad : " + _developerPayLoad);
		
		if(mHelper == null)
		{
			Log.d(TAG, "mHelper is null");
			return;
		}
		
		if(mHelper.mAsyncInProgress)
		{
			Log.d(TAG, "purchase is in progress");
			return;
		}
		
		m_developerPayload = _developerPayLoad;
		
		// Request code 10001 equals RC_REQUEST, which is how onActivityResult routes the purchase
		// result back to mHelper.
		mHelper.launchPurchaseFlow(s_instance, _itemID, 
                10001, mPurchaseFinishedListener, _developerPayLoad);
	}
	
	public static final int RC_REQUEST = 10001;
	/**
	 * The request codes the Facebook SDK uses for its login and game-request activities; onCreate
	 * fills them in.
	 */
	public static int FBcallbackLoginCode;
	public static int FBcallbackRequestCode;
	/**
	 * There is one callback manager per Facebook flow. Login, ShowFBRequest and
	 * ShowInviteFriendsFB each create theirs lazily on first use.
	 */
	public static CallbackManager FBcallbackLogin;
	public static CallbackManager FBcallbackRequest;
	public static CallbackManager FBcallbackInvite;
	public static AccessToken FBaccessToken;
	/**
	 * Set by ShowInviteFriendsFB and cleared after its result arrives. Invites and requests share
	 * one request code, so this flag decides which callback manager receives the result.
	 */
	public static boolean FBisRequestInvite;
	
	/**
	 * Dispatches by request code: 10001 goes to the billing helper, RC_SIGN_IN to Google sign-in,
	 * and the two Facebook codes to their callback managers. super.onActivityResult is called only
	 * when the billing helper declines a billing result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		//google
		if (requestCode == RC_REQUEST) {
			if(mHelper == null) {
				Log.d(TAG, "IABHelper is null");
				return;
			}
			// Pass on the activity result to the helper for handling
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to in-app
				// billing...
				super.onActivityResult(requestCode, resultCode, data);
			}
			else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}

		if (requestCode == RC_SIGN_IN) {
			// An unsuccessful task passes null to resultLoginGoogle, which only logs it.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			resultLoginGoogle(task.isSuccessful() ? task.getResult() : null);
		}

		//facebook
		if ( requestCode == FBcallbackLoginCode && FBcallbackLogin!=null) {
			Log.d(TAG, "onActivityResult : FBcallbackLogin.onActivityResult");
			FBcallbackLogin.onActivityResult(requestCode, resultCode, data);

			// On cancel, failure is reported to the native side on the GL thread and any session
			// is logged out.
			if(resultCode == RESULT_CANCELED) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						LoginResult(0, "");
					}
				});
				LogoutFacebook();
			}
		}
		
		if(requestCode == FBcallbackRequestCode) {
			if(FBisRequestInvite) { // facebook invite
				Log.d(TAG, "onActivityResult : FBcallbackInvite.onActivityResult");
				if(FBcallbackInvite!=null) {
					FBcallbackInvite.onActivityResult(requestCode, resultCode, data);
				}
				// Cleared after each invite result, so the next result on this code goes to
				// FBcallbackRequest.
				FBisRequestInvite = false;
			}
			else { // facebook request
				Log.d(TAG, "onActivityResult : FBcallbackRequest.onActivityResult");
				if(FBcallbackRequest!=null) {
					FBcallbackRequest.onActivityResult(requestCode, resultCode, data);
				}
			}
		}

	}
	
	/** Accepts a purchase only if its developer payload matches the one sent with the purchase request. */
	static boolean verifyDeveloperPayload(Purchase p) {
		if (p == null) return false;
		String payload = p.getDeveloperPayload();
		// Both sides map null to the empty string before comparing. Two nulls therefore match,
		// while a stored "a1" against a returned null fails.
		String expected = (m_developerPayload == null) ? "" : m_developerPayload;
		String actual = (payload == null) ? "" : payload;
		return expected.equals(actual);
	}
	
	/**
	 * Swallows key events while a web view is shown.
	 * @param keyCode the key that was pressed
	 * @param event the KeyEvent object, which contains information about the event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the key, so the superclass sees no keys, including back, until
		// removeWebView clears m_webView.
		if ( m_webView != null ) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		Log.d( TAG, "onResume" );

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// If the pause happens while the keyguard restricts input, the task is moved to the
		// background.
		KeyguardManager kg = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		if (kg.inKeyguardRestrictedInputMode()) {
			moveTaskToBack(true);
		}
	}
	
	public static native void GetPlayableOnAndroid(boolean ret);
	
	/**
	 * With interactive true it runs the Facebook login UI; with false it only checks the cached
	 * access token. Both report to native LoginResult on the GL thread: 1 and the token on
	 * success, or 0 and an empty string otherwise.
	 */
	static public void Login(boolean interactive)
	{
		Log.d(TAG, "Login Status : " + interactive);
		if ( interactive ) {
			if(FBcallbackLogin==null) {
				FBcallbackLogin = CallbackManager.Factory.create();
			}
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					// Clears the cached profile and sets b_facebook_wait before login starts;
					// GetMyProfile clears the flag when its profile request completes.
					s_user_id = "";
					s_user_nickname = "";
					s_user_thumbnail = "";
					b_facebook_wait = true;

					// Requests the public_profile and user_friends read permissions. The result
					// comes back through onActivityResult into FBcallbackLogin.
					LoginManager.getInstance().logInWithReadPermissions(Instance(), Arrays.asList("public_profile", "user_friends"));
					LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
					LoginManager.getInstance().registerCallback(
							FBcallbackLogin, new FacebookCallback<LoginResult>() {
								@Override
								public void onSuccess(LoginResult loginResult) {
									Instance().runOnGLThread(new Runnable(){
										@Override
										public void run() {
											FBaccessToken = AccessToken.getCurrentAccessToken();
											// Reads the token the SDK stored after login, not the
											// copy carried in loginResult.
											LoginResult(1, FBaccessToken.getToken());
										}
									});
								}

								@Override
								public void onCancel() {
									Toast.makeText(Instance(), "Login Cancel",
											Toast.LENGTH_LONG).show();
									// On the GL thread this reports nothing while b_facebook_wait
									// is still set. Otherwise it reports failure when no profile
									// id was loaded, or success with the stored token.
									Instance().runOnGLThread(new Runnable() {
										@Override
										public void run() {
											if (b_facebook_wait)
												return;

											if (s_user_id.equals(""))
												LoginResult(0, "");
											else
												LoginResult(1, FBaccessToken.getToken());
										}
									});
								}

								@Override
								public void onError(FacebookException exception) {
                        	        Toast.makeText(Instance(), exception.getMessage(),
                        	        		Toast.LENGTH_LONG).show();
                        	        Instance().runOnGLThread(new Runnable() {
										@Override
										public void run() {
											LoginResult(0, "");
										}
									});
								}
							});
				}
			}, 0);
			
		} else {
			// The silent path shows no UI; it checks only the token the SDK has cached.
			Instance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if(AccessToken.getCurrentAccessToken() != null) {
						FBaccessToken = AccessToken.getCurrentAccessToken();
						LoginResult(1, FBaccessToken.getToken());
					} else {
						LoginResult(0, "");
					}
				}
			});
		}
	}
	
    private static native void LoginResult(int result, String access_token);

	/**
	 * Paging state for GetFriendsList. The offset advances by the limit after each full page and
	 * is reset to 0 at the start of each friends load.
	 */
	public static int g_facebook_friends_offset = 0;
	public static int g_facebook_friends_limit = 25;

	/**
	 * Fetches one page of friends (id and name) with the stored FBaccessToken, sends each friend
	 * to native code, then either requests the next page or signals the end. With a limit of 25, a
	 * page of 25 moves the offset to 25 and calls this method again; a page of 10 ends the load.
	 */
	static public void GetFriendsList() {
		Log.d(TAG, "GetFriendsList : offset - " + g_facebook_friends_offset);

		GraphRequest request = GraphRequest.newMyFriendsRequest(FBaccessToken,
				new GraphRequest.GraphJSONArrayCallback() {
					@Override
					public void onCompleted(JSONArray jsonArray,
							GraphResponse response) {
						try {
							if (jsonArray != null && jsonArray.length() != 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);
									// Friend ids get a minus-sign prefix, the same form
									// GetMyProfile uses for the player's own id.
									String id  = "-" + obj.getString("id");
									String nickname = obj.getString("name");

									Log.d(TAG, "add friends " + id);

									// Each friend is passed to native code directly inside the
									// callback, while the end signal is posted with runOnGLThread.
									AddFriendForFacebook(id, nickname);
								}
								if (jsonArray.length() < g_facebook_friends_limit) {
									Log.d(TAG, "end friends");

									Instance().runOnGLThread(new Runnable() {
										@Override
										public void run() {
											EndFriendForKakao();
										}
									});
								} else {
									g_facebook_friends_offset += g_facebook_friends_limit;
									GetFriendsList();
								}

							} else {
								Log.d(TAG, "friends array 0");
								Instance().runOnGLThread(new Runnable() {
									@Override
									public void run() {
										EndFriendForKakao();
									}
								});
							}
						} catch (JSONException e) {
							// A malformed entry stops the paging but still sends the end signal.
							// Friends added before that entry stay added.
							Instance().runOnGLThread(new Runnable() {
								@Override
								public void run() {
									EndFriendForKakao();
								}
							});
						}
					}
				});
		Bundle param = new Bundle();
		param.putString("fields", "id,name");
		param.putInt("limit", g_facebook_friends_limit);
		param.putInt("offset", g_facebook_friends_offset);

		request.setParameters(param);
		request.executeAsync();

	}
	private native static void AddFriend(String id, String nickname, String thumbnail);
	private native static void AddFriendForFacebook(String id, String nickname);
	private native static void AddFriendForKakao(String p0, String p1, String p2, String p3, int p4, int p5);

	/**
	 * Resets the offset on the main thread and starts paging from the first page.
	 */
	static public void GetFriendsForKakao() {
		Log.d(TAG, "-----GetFriendsForKakao----------");
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				g_facebook_friends_offset = 0;
				GetFriendsList();
			}
		}, 0);

	}
	private native static void EndFriendForKakao();
	private native static void ReceiveMessageFromKakao(int result);

	public static String s_request_uid;
	public static String s_request_title;
	public static String s_request_msg;

	/**
	 * Shows a game-request dialog addressed to the single uid, with the given title and message.
	 * The outcome goes to native code on the GL thread: 0 for success, 1 for cancel or error.
	 */
	static public void ShowFBRequest(String uid, String title, String msg) {
		if(FBcallbackRequest==null) {
			FBcallbackRequest = CallbackManager.Factory.create();
		}
		// These are stored in statics that the posted Runnable reads when it runs on the main
		// thread.
		s_request_uid = uid;
		s_request_title = title;
		s_request_msg = msg;

		Log.d(TAG, "-----ShowFBRequest----------" + uid + msg);

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {

				// The dialog is built inside the main-looper Runnable because it shows UI.
				GameRequestDialog dialog = new GameRequestDialog(s_instance);

				dialog.registerCallback(FBcallbackRequest,
						new FacebookCallback<GameRequestDialog.Result>() {
							@Override
							public void onSuccess(
									GameRequestDialog.Result result) {
								Log.d(TAG, "FBRequest : Success");
								Instance().runOnGLThread(new Runnable() {
									@Override
									public void run() {
										ReceiveMessageFromKakao(0);
									}
								});
							}

							@Override
							public void onCancel() {
								Log.d(TAG, "FBRequest : Cancle");
								Instance().runOnGLThread(new Runnable() {
									@Override
									public void run() {
										ReceiveMessageFromKakao(1);
									}
								});
							}

							@Override
							public void onError(FacebookException error) {
								Log.d(TAG, "FBRequest : Error");
								Instance().runOnGLThread(new Runnable() {
									@Override
									public void run() {
										ReceiveMessageFromKakao(1);
									}
								});
							}
						});

				List<String> recipients = new ArrayList<String>();
				recipients.add(s_request_uid);

				GameRequestContent content = new GameRequestContent.Builder()
						.setMessage(s_request_msg).setTitle(s_request_title)
						.setRecipients(recipients).build();

				dialog.show(content);
			}
		}, 0);
	}

	/**
	 * Shows a game-request dialog with no fixed recipients, using the invite title and message
	 * from resources. On success each chosen recipient id goes to FbAddInviteFriend, and then
	 * FbRequestInviteFriends runs on the GL thread. Cancel and error report nothing to native
	 * code.
	 */
	static public void ShowInviteFriendsFB() {
		if(FBcallbackInvite==null) {
			FBcallbackInvite = CallbackManager.Factory.create();
		}

		// Set before the dialog opens, so onActivityResult hands the result to FBcallbackInvite
		// instead of FBcallbackRequest.
		FBisRequestInvite = true;

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				GameRequestDialog dialog = new GameRequestDialog(s_instance);
				dialog.registerCallback(FBcallbackInvite,
						new FacebookCallback<GameRequestDialog.Result>() {
							@Override
							public void onSuccess(
									GameRequestDialog.Result result) {
								// Recipient ids are passed as returned, without the minus prefix
								// used for friends and the player's profile.
								for (String id : result.getRequestRecipients()) {
									FbAddInviteFriend(id);
								}

								Instance().runOnGLThread(new Runnable() {
									@Override
									public void run() {
										FbRequestInviteFriends();
									}
								});

							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onError(FacebookException error) {
							}
						});

				GameRequestContent content = new GameRequestContent.Builder()
						.setMessage(s_instance.getString(R.string.invite_friends_msg))
						.setTitle(s_instance.getString(R.string.invite_friends_title))
						.build();

				dialog.show(content);
			}
		}, 0);

	}

	private native static void FbAddInviteFriend(String id);
	private native static void FbRequestInviteFriends();

	/**
	 * Logs out of Facebook, asks native code to restart on the GL thread, then removes all WebView
	 * cookies.
	 */
	static public void Logout() {
		Log.d(TAG, "LOGOUT");
		LogoutFacebook();
		Instance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Restart();
			}
		});
		CookieManager.getInstance().removeAllCookie();
	}

	private static native void Restart();
	
	/**
	 * Without a current token it returns at once. With one, it revokes the app's permissions by
	 * sending a DELETE to /me/permissions/, and it logs out locally only when that request
	 * completes, whatever the response.
	 */
	public static void LogoutFacebook()
	{
		if(LoginManager.getInstance() != null){
			Log.d(TAG, "FACEBOOK LOGOUT");
			if ( AccessToken.getCurrentAccessToken() == null) {
				return; // already logged out
			}

			new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
					.Callback() {
				@Override
				public void onCompleted(GraphResponse graphResponse) {
					LoginManager.getInstance().logOut();
				}
			}).executeAsync();


		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// The helper is disposed and set to null, so any billing listener that fires later sees
		// null and returns.
		super.onDestroy();
		if(mHelper != null) mHelper.dispose();
		mHelper = null;
	}
	
	
	/**
	 * The base for alarm PendingIntent request codes; Notification and CancelNotification both add
	 * notificationId to it.
	 */
	public static int g_start_alarm_uid = 500;
	/**
	 * True from Login(true) until GetMyProfile's response arrives. The Facebook cancel handler
	 * reports nothing while it is set.
	 */
	public static boolean b_facebook_wait;
	
	/**
	 * Requests id, name and picture for the logged-in Facebook user, fills the three s_user
	 * fields, and sends them to SetMyProfile on the GL thread. The profile source falls back from
	 * the callback's JSON object to the SDK's cached Profile, and then to the response's own JSON.
	 */
	public static void GetMyProfile()
	{
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				GraphRequest request = GraphRequest.newMeRequest(FBaccessToken,
						new GraphRequest.GraphJSONObjectCallback() {
							@Override
							public void onCompleted(JSONObject jsonObject, GraphResponse response) {
								b_facebook_wait = false;
								
								// s_user_id is reset before parsing, so a parse that fails on the
								// id reports an empty id. The nickname and thumbnail keep any
								// earlier values unless they are overwritten.
								s_user_id = "";
								
								if (jsonObject != null) {
									try {
										s_user_id = "-"+jsonObject.getString("id");
										s_user_nickname = jsonObject.getString("name");
										s_user_thumbnail = jsonObject.getJSONObject("picture").getJSONObject("data").getString("url");

										Log.d(TAG, " Facebook profile -object- received successfully" + " (id : " + s_user_id + "name : " + s_user_nickname + "thumbnail : " + s_user_thumbnail + ")");
									} catch (JSONException e) {
										Log.d(TAG, " Facebook profile receive failed..");
										e.printStackTrace();
									}
								} else if (Profile.getCurrentProfile() != null) {
									s_user_id = "-"+Profile.getCurrentProfile().getId();
									s_user_nickname = Profile.getCurrentProfile().getName();
									// The cached Profile supplies a 50 by 50 picture URI.
									s_user_thumbnail = Profile.getCurrentProfile().getProfilePictureUri(50, 50).toString();

									Log.d(TAG, " Facebook profile received successfully" + " (id : " + s_user_id + "name : " + s_user_nickname + "thumbnail : " + s_user_thumbnail + ")");
								} else if (response.getJSONObject() != null) {
									try {
										s_user_id = "-"+response.getJSONObject().getString("id");
										s_user_nickname = response.getJSONObject().getString("name");
										s_user_thumbnail = response.getJSONObject().getJSONObject("picture").getJSONObject("data").getString("url");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								// SetMyProfile is called on every completion, even when no source
								// yielded a profile.
								Instance().runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Log.d(TAG, "SetMyProfile");
										SetMyProfile( s_user_id, s_user_nickname, s_user_thumbnail);
									}
								});

							}
						});

				Bundle parameters = new Bundle();
				parameters.putString("fields", "id,name,picture");
				request.setParameters(parameters);
				request.executeAsync();
			}
		}, 0);
		
	}
	
	private static native void SetMyProfile(String uid, String name, String thumbnail);

	public static String s_user_id = "";
	public static String s_user_nickname = "";
	public static String s_user_thumbnail = "";
	
	/**
	 * Schedules a wake-up alarm delaySeconds from now that broadcasts to AlarmReceiver, with the
	 * message in the MSG extra.
	 */
	static public void Notification(int notificationId, String msg, int delaySeconds)
	{
		Intent intent = new Intent(s_instance, AlarmReceiver.class);
		intent.putExtra("MSG", msg);
		
		// The request code is 500 plus notificationId, so id 3 gives 503. With
		// FLAG_UPDATE_CURRENT, a second call for id 3 updates that PendingIntent's extras, and the
		// alarm set with it replaces the earlier one.
		PendingIntent pIntent = PendingIntent.getBroadcast(s_instance, g_start_alarm_uid + notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		calendar.add(Calendar.SECOND, delaySeconds);
		
		AlarmManager alarm = (AlarmManager)s_instance.getSystemService(ALARM_SERVICE);
		
		// Picks the alarm call by API level: set below KitKat, setExact from KitKat up to before
		// M, and setExactAndAllowWhileIdle from M on, which lets the alarm fire during Doze idle.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			alarm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
		}
	}
		
	
	static public void CancelNotification(int notificationId)
	{
		AlarmManager alarm = (AlarmManager)s_instance.getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(s_instance, AlarmReceiver.class);
		// This Intent carries no MSG extra, but PendingIntent matching ignores extras, so the same
		// request code finds the scheduled alarm to cancel.
		PendingIntent pIntent = PendingIntent.getBroadcast(s_instance, g_start_alarm_uid + notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarm.cancel(pIntent);
	}
	
	private native static void SetGameMateInfo(String id, String nickname, String thumbnail);

	public static String s_giftProductID;
	
	public static int s_process_id;
	
	/**
	 * Calls closePaymentService, then kills the process whose id onCreate saved. Activity
	 * lifecycle callbacks such as onDestroy do not run after the kill.
	 */
	public static void KillProcess()
	{
		s_instance.closePaymentService();
		
		android.os.Process.killProcess(s_process_id);
	}
	
	/**
	 * Shows a confirmation dialog on the main thread. The positive button ends the process through
	 * KillProcess, and the negative button only closes the dialog.
	 */
	static public void EndGame()
	{
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(s_instance);
				
				alertDialogBuilder.setMessage("게임을 종료하시겠습니까?");
				
				alertDialogBuilder.setPositiveButton("예", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						KillProcess();
					}
				});
				
				alertDialogBuilder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				
				AlertDialog alertDialog = alertDialogBuilder.create();
				
				alertDialog.show();
			}
		}, 0);
	}

	/**
	 * Shows a dialog through showDialog, with errorText appended in parentheses to a fixed
	 * message.
	 */
	public void ShowErrorAlert(String errorText)
	{
		showDialog("\ufffd\u0376\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
				"\ufffd\ufffd\u01ae\ufffd\ufffd\u0169 \u022f\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\u0230\ufffd\ufffd\ufffd\ufffd \ufffd\u02bd\ufffd\ufffd\u03f4\ufffd.\n\ufffd\ufffd\ufffd\ufffd\u013f\ufffd \ufffd\u067d\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05bc\ufffd\ufffd\ufffd.\n("
				+ errorText + ")");
	}
	
    public boolean closePaymentService() {
        return true;
    }
    
    private static native void SetUserInfo(String sid, String id, String profile);
    private static native void SetAuthTicket(String ticket);
    private static native void ReceivePayment(int result);

    public static boolean RequestPayment(String _productID)
    {
    	return true;
    }
	    
    private static native void ReceivePaymentGift(int result);
    
    public static void RequestPaymentGift(String _productID, String _sid)
    {
    	s_giftProductID = _productID;

    	ArrayList<String> sidList = new ArrayList<String>();
    	sidList.add(_sid);
 
		Log.d(TAG, "RequestPaymentGift");
    }

    static native void SetFriendCount(int count);

    public native static void RewardItem(String type, int amount);
	private native static void SetPromotion(int previousProgress, int currentProgress, String title, String itemType, int amount);
	private native static void SetPromotionExpand(int promotionId, int previousProgress, int currentProgress, String title, String message, String itemType, String itemSubType, int amount);
	private native static void SetRewardPromotion(int rewardEventId, String rewardKey, String message, int amount);
	private native static void SetPromotionRewardExpand(int promotionId, int previousProgress, int currentProgress, String title, String message, int amount);
	private native static void SetRewardPromotionInstall(int rewardEventId, String rewardKey, String message, int amount);

	/**
	 * Set by displayWebView and cleared by removeWebView. onKeyDown swallows keys while it is
	 * non-null.
	 */
	private WebView m_webView = null;

	/**
	 * Creates a transparent, JavaScript-enabled web view inside m_webLayout, at the given pixel
	 * position and size, on the UI thread. updateURL, goBack and removeWebView use m_webView
	 * without a null check, so this must have run first.
	 */
	@SuppressWarnings("deprecation")
	public void displayWebView(final int posX, final int posY, final int width, final int height)
	{
		runOnUiThread(new Runnable(){
			public void run(){
				m_webView = new WebView(s_instance);
				m_webLayout.addView(m_webView);
		        
		        // The layout params are created by addView, so the view has to be added to
		        // m_webLayout before they are read and changed.
		        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)m_webView.getLayoutParams();
		        
		        lp.leftMargin = posX;
		        lp.topMargin = posY;
		        lp.width = width;
		        lp.height = height;
		        
		        m_webView.setLayoutParams(lp);

		        m_webView.setBackgroundColor(Color.TRANSPARENT);
		        
		        // Both the HTTP cache and the app cache are off, so each page load goes to the
		        // network.
		        m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		        m_webView.getSettings().setAppCacheEnabled(false);
		        
		        m_webView.getSettings().setJavaScriptEnabled(true);
		        
		      // Returning false lets the web view load each link itself instead of handing it to
		      // another app.
		      m_webView.setWebViewClient(new WebViewClient() {         
		    	  @Override
		    	  public boolean shouldOverrideUrlLoading(WebView view, String url) {             
		    		  return false;         
		    		  }
	    	  });
		        
		      m_webView.requestFocus();
			 }
		});
	}
	
	/**
	 * Loads the URL on the UI thread; displayWebView's Runnable must already have run.
	 */
	public void updateURL(final String URL)
	{
		Log.e("Dev","updateURL:"+URL);

		runOnUiThread(new Runnable(){
			public void run(){
				m_webView.loadUrl(URL);
			}
		});
	}
	
	/**
	 * Detaches and destroys the view, then sets m_webView to null so onKeyDown passes keys on
	 * again.
	 */
	public void removeWebView()
	{

		runOnUiThread(new Runnable(){
			public void run(){
				m_webLayout.removeView(m_webView);
				m_webView.destroy();
				m_webView = null;
			}
		});
	}
	
	public void goBack()
	{
		runOnUiThread(new Runnable(){
			public void run(){
				m_webView.goBack();
			}
		});
	}

	/**
	 * Hands the URL straight to native OpenPopupWeb; no Android view is created here.
	 */
	public static void ShowWeb(String url)
	{
		OpenPopupWeb(url);
	}
	
	private native static void OpenPopupWeb(String url);
	
	/**
	 * Opens the URL with ACTION_VIEW and lets the system choose the app that handles it.
	 */
	public static void MoveToStoreURL(String url) {
		s_instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static String getDeviceID() {
		return _deviceID;
	}

	public static void setDeviceID(String _id) {
		_deviceID = _id;
	}

	public native static void advertisingComplete(boolean isLoaded, int progressLV);
	private native static void SetPushToken(String pushToken);

	/**
	 * Sends pushToken to native code on the calling thread, unless it is null.
	 */
	public static void getPushToken() {
		if (pushToken == null) {
			return;
		}

		SetPushToken(pushToken);
	}

	/**
	 * Logs a Friends analytics event with the count. It needs mFirebaseAnalytics from onCreate, as
	 * every Trace method here does.
	 */
	public static void TraceFriendCount(int friendCount) {
		Bundle bundle = new Bundle();
		bundle.putInt("count", friendCount);

		Instance().mFirebaseAnalytics.logEvent("Friends", bundle);

		Log.d(TAG, "traceFriendCount friendCount : " + friendCount);
	}

	/**
	 * The payment goes under the standard PRICE parameter and the level under VALUE, both as
	 * doubles. unitCost goes under the custom key cost.
	 */
	public static void TracePurchase(String itemCode, float payment, float unitCost, String currency, int level) {
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemCode);
		bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
		bundle.putDouble(FirebaseAnalytics.Param.PRICE, payment);
		bundle.putDouble("cost", unitCost);
		bundle.putDouble(FirebaseAnalytics.Param.VALUE, level);

		Instance().mFirebaseAnalytics.logEvent("add_payment_info", bundle);

		Log.d(TAG, "tracePurchase itemCode : " + itemCode);
		Log.d(TAG, "tracePurchase payment : " + payment);
		Log.d(TAG, "tracePurchase unitCost : " + unitCost);
		Log.d(TAG, "tracePurchase currency : " + currency);
		Log.d(TAG, "tracePurchase level : " + level);
	}

	/**
	 * CONTENT_TYPE gets the fixed text type, and amount and level go under custom keys as doubles.
	 */
	public static void TraceMoneyAcquisition(String itemCode, String source, double amount, int level) {
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemCode);
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "type");
		bundle.putDouble("Amount", amount);
		bundle.putDouble("level", level);

		Instance().mFirebaseAnalytics.logEvent("acquisition", bundle);
	}

	/**
	 * Mirrors TraceMoneyAcquisition with the same bundle layout, but logs a consumption event.
	 */
	public static void TraceMoneyConsumption(String itemCode, String sink, double amount, int level) {
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemCode);
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "type");
		bundle.putDouble("Amount", amount);
		bundle.putDouble("level", level);

		Instance().mFirebaseAnalytics.logEvent("consumption", bundle);
	}

	/**
	 * Uses Firebase's predefined level_up event and LEVEL parameter.
	 */
	public static void TraceLevelUp(int level) {
		Bundle bundle = new Bundle();
		bundle.putInt(FirebaseAnalytics.Param.LEVEL, level);

		Instance().mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);

		Log.d(TAG, "traceLevelUp level : " + level);
	}

	public static native void purchaseSuccessGoogle(String receiptString, String signatureString, String itemID);
	public static native void purchaseFailedGoogle();

	/**
	 * Returns the MD5 digest of msg as a lowercase hex string, or null if MD5 is unavailable.
	 *
	 * @param msg
	 * @return
	 */
	public static String MD5(String msg) {
		try {
		    MessageDigest md = MessageDigest.getInstance("MD5");
		    // getBytes uses the platform default charset, which is UTF-8 on Android.
		    byte[] digest = md.digest(msg.getBytes());
		    StringBuffer sb = new StringBuffer();

		    for (int i = 0; i < digest.length; i++) {
			    // OR-ing with 0x100 forces three hex digits, so substring(1,3) keeps any leading
			    // zero. Byte 0x0A gives 10a and then 0a; byte 0xF3 gives 1f3 and then f3.
			    sb.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1,3));
		    }

		    return sb.toString();

		} catch(NoSuchAlgorithmException e) {
			return null;
		}


	}

	/**
	 * Logs an analytics event named Event, with every argument as a parameter.
	 */
	public static void TraceEvent(String eventType, String eventCode, String param1, String param2, double value, int level) {
		Log.d(TAG, "traceEvent eventType : " + eventType);
		Log.d(TAG, "traceEvent eventCode : " + eventCode);
		Log.d(TAG, "traceEvent param1 : " + param1);
		Log.d(TAG, "traceEvent param2 : " + param2);
		Log.d(TAG, "traceEvent value : " + value);

		Bundle bundle = new Bundle();
		bundle.putString("type", eventType);
		bundle.putString("code", eventCode);
		bundle.putString("param1",param1);
		bundle.putString("param2",param2);
		bundle.putDouble("value",value);
		bundle.putInt("level", level);

		Instance().mFirebaseAnalytics.logEvent("Event", bundle);
	}

	//Advertising

	public static void admobInit(String adAppID, String rewardID)
	{
		// Stores both ids and builds the interstitial listener. Then, on the UI thread, it creates
		// each ad object only if it is still null, and it reports ResponseInitAdmob(true) in
		// either case.
		Log.d(TAG, "[Admob] init : " + rewardID);

		admobAppID = adAppID;
		admobRewardID = rewardID;

		// Each interstitial load result goes to ResponseLoadAdmobInterstital. Each exit from the
		// ad, whether by closing it or by leaving the app, goes to ResponseEndAdmobInterstital.
		// All of these run on the GL thread.
		AdListener adminterstital = new AdListener(){
			@Override
			public void onAdLoaded() {
				Log.d(TAG, "[Admob] interstital : onAdLoaded" );
				Instance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						ResponseLoadAdmobInterstital(true);
					}
				});
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d(TAG, "[Admob] interstital : onAdFailedToLoad = " + errorCode);
				Instance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						ResponseLoadAdmobInterstital(false);
					}
				});
			}

			@Override
			public void onAdOpened() {
				Log.d(TAG, "[Admob] interstital : onAdOpened" );
			}

			@Override
			public void onAdLeftApplication() {
				Log.d(TAG, "[Admob] interstital : onAdLeftApplication" );
				Instance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						ResponseEndAdmobInterstital();
					}
				});
			}

			@Override
			public void onAdClosed() {
				Log.d(TAG, "[Admob] interstital : onAdClosed" );
				Instance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						ResponseEndAdmobInterstital();
					}
				});
			}
		};

		// The rewarded video and interstitial instances are created once, on the UI thread;
		// ResponseInitAdmob(true) is reported either way.
		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ( admobInterstitialAd == null ) {
					admobInterstitialAd = new InterstitialAd(Instance());
					// The interstitial unit id comes from resources, while the reward unit id
					// comes from the rewardID argument.
					admobInterstitialAd.setAdUnitId(Instance().getString(R.string.interstitial_id));
					admobInterstitialAd.setAdListener(adminterstital);
				}

				if ( admobRewardVideoAd == null ) {
					admobRewardVideoAd = MobileAds.getRewardedVideoAdInstance( Instance());
					// The activity itself is the rewarded listener, so the overrides at the end of
					// this class receive the video's events.
					admobRewardVideoAd.setRewardedVideoAdListener( s_instance );

					Log.d(TAG, "[Admob] admobRewardVideoAd : new!" );
				} else {
					Log.d(TAG, "[Admob] admobRewardVideoAd : already" );
				}

				Instance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						ResponseInitAdmob(true);
					}
				});
			}
		});
	}

	/**
	 * Replaces admobRewardID with a fixed unit id and loads a rewarded video with it at once.
	 * admobInit must have created the ad first, or the load reports failure.
	 */
	public static void admobSetTestDevice()
	{
		admobRewardID = "/6499/example/rewarded-video";
		admobLoadRewardVideo();

		Log.d(TAG, "[Admob] admobSetTestDevice success!!");
	}

	public static InterstitialAd admobInterstitialAd;

	/**
	 * Without an interstitial from admobInit, failure is reported on the GL thread. Otherwise the
	 * load starts on the UI thread, and the listener reports its result.
	 */
	public static void admobLoadInterstitial()
	{
		Log.d(TAG, "[Admob] admobLoadInterstitial");
		if ( admobInterstitialAd == null ) {
			Log.d(TAG, "[Admob] error : admobInterstitialAd == null");

			Instance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					ResponseLoadAdmobInterstital(false);
				}
			});

			return;
		}

		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdRequest adRequest = new AdRequest.Builder()
						.build();

				admobInterstitialAd.loadAd(adRequest);
			}
		});
	}

	/**
	 * Shows the ad only if it is loaded; otherwise it logs, and native code gets no callback.
	 */
	public static void admobShowInterstitial()
	{
		Log.d(TAG, "[Admob] admobShowInterstitial");

		if ( admobInterstitialAd == null ) {
			Log.d(TAG, "[Admob] error : admobInterstitialAd == null");
			return;
		}

		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (admobInterstitialAd.isLoaded()) {
					admobInterstitialAd.show();
				} else {
					Log.d(TAG, "[Admob] admobShowInterstitial : The interstitial wasn't loaded yet.");
				}
			}
		});
	}

	public static String admobAppID = "";
	public static String admobRewardID ="";
	public static RewardedVideoAd admobRewardVideoAd;

	/**
	 * Loads with the current admobRewardID. The result arrives through onRewardedVideoAdLoaded or
	 * onRewardedVideoAdFailedToLoad.
	 */
	public static void admobLoadRewardVideo()
	{
		Log.d(TAG, "[Admob] admobLoadRewardVideo");
		if ( admobRewardVideoAd == null ) {
			Log.d(TAG, "[Admob] error : admobRewardVideoAd == null");

			Instance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					ResponseLoadAdmobReward(false);
				}
			});

			return;
		}

		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdRequest adRequest = new AdRequest.Builder()
						.build();

				admobRewardVideoAd.loadAd( admobRewardID, adRequest);

			}
		});
	}

	/**
	 * A video that is not loaded is simply not shown, and native code gets no callback.
	 */
	public static void admobShowRewardVideo()
	{
		Log.d(TAG, "[Admob] admobShowRewardVideo");

		if ( admobRewardVideoAd == null ) {
			Log.d(TAG, "[Admob] error : admobRewardVideoAd == null");
			return;
		}

		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (admobRewardVideoAd.isLoaded()) {
					admobRewardVideoAd.show();
				}
			}
		});
	}

	/**
	 * Sends only a completion signal to native code, separate from the close signal sent by
	 * onRewardedVideoAdClosed.
	 */
	@Override
	public void onRewarded(RewardItem rewardItem) {
		Log.d(TAG, "[Admob] RewardVideo : onRewarded" );
		Instance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				ResponseCompleteAdmobReward();
			}
		});

	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
		Log.d(TAG, "[Admob] RewardVideo : onRewardedVideoAdLeftApplication" );
	}

	/**
	 * Sent on close whether or not onRewarded fired, so native code has to track the completion
	 * signal on its own.
	 */
	@Override
	public void onRewardedVideoAdClosed() {
		Log.d(TAG, "[Admob] RewardVideo : onRewardedVideoAdClosed" );
		Instance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				ResponseEndAdmobReward();
			}
		});
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		Log.d(TAG, "[Admob] RewardVideo : onRewardedVideoAdFailedToLoad = " + errorCode );
		Instance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				ResponseLoadAdmobReward(false);
			}
		});
	}

	@Override
	public void onRewardedVideoAdLoaded()
	{
		Log.d(TAG, "[Admob] RewardVideo : onRewardedVideoAdLoaded" );
		Instance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				ResponseLoadAdmobReward(true);
			}
		});
	}

	@Override
	public void onRewardedVideoAdOpened() {
		Log.d(TAG, "[Admob] RewardVideo : onRewardedVideoAdOpened" );
	}

	@Override
	public void onRewardedVideoStarted() {
		Log.d(TAG, "[Admob] RewardVideo : onRewardedVideoStarted" );
	}

	@Override
	public void onRewardedVideoCompleted() {
		Log.d(TAG, "[Admob] RewardVideo : onRewardedVideoCompleted" );
	}


	public static native void ResponseInitAdmob(boolean response);
	public static native void ResponseLoadAdmobInterstital(boolean response);
	public static native void ResponseLoadAdmobReward(boolean response);
	public static native void ResponseCompleteAdmobReward();
	public static native void ResponseEndAdmobReward();
	public static native void ResponseEndAdmobInterstital();

	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
	public static final int ANDROID_BUILD_GINGERBREAD = 9;
	/**
	 * The request code for the sign-in activity; onActivityResult matches it and calls
	 * resultLoginGoogle.
	 */
	public static int RC_SIGN_IN = 9001;
	public static GoogleSignInClient googleSignInClient;
	public static AchievementsClient googleAchievementsClient;
	public static LeaderboardsClient googleLeaderboardsClient;
	public static EventsClient googleEventsClient;
	public static PlayersClient googlePlayersClient;
	public static SnapshotsClient googleSnapshotsClient;

	public static int RC_ACHIEVEMENT_UI = 9003;
	public static int RC_LEADERBOARD_UI = 5001;

	/**
	 * Placeholders until resultLoginGoogle loads the player. The same texts are sent to native
	 * code when the player lookup fails.
	 */
	public static String googlePlayerUID = "no_id";
	public static String googlePlayerName = "no_name";
	public static String pushToken = "";

	public FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Starts the interactive Google sign-in; the result arrives in onActivityResult under
	 * RC_SIGN_IN.
	 */
	public static void login()
	{
		Log.d(TAG, "login !!!");

		s_instance.loginGoogle();
	}

	/**
	 * Checks only for a cached last-signed-in account, without a network call.
	 */
	public static boolean isSignedIn() {
		return GoogleSignIn.getLastSignedInAccount(s_instance) != null;
	}

	public native static void ResponseGoogleLogin(boolean response, String googlePlayerUID, String googlePlayerName);

	private void loginGoogle() {
		Intent signInIntent = googleSignInClient.getSignInIntent();
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	/**
	 * With an account, it builds the games clients bound to it and requests the current player,
	 * then reports the player's id and name to native code on the GL thread. A failed player
	 * lookup reports false with the placeholder texts. A null account only logs and sends no
	 * native callback.
	 */
	private void resultLoginGoogle(@Nullable GoogleSignInAccount signedInAccount)
	{
		if (signedInAccount == null)
		{
			Log.d(TAG, "onConnected(): connected to Google APIs : fail");
			return;
		}

		Log.d(TAG, "onConnected(): connected to Google APIs : success");

		googleAchievementsClient = Games.getAchievementsClient(s_instance, signedInAccount);
		googleLeaderboardsClient = Games.getLeaderboardsClient(s_instance, signedInAccount);
		googleEventsClient = Games.getEventsClient(s_instance, signedInAccount);
		googlePlayersClient = Games.getPlayersClient(s_instance, signedInAccount);
		googleSnapshotsClient = Games.getSnapshotsClient(s_instance, signedInAccount);

		googlePlayersClient.getCurrentPlayer()
				.addOnCompleteListener(new OnCompleteListener<Player>() {
					@Override
					public void onComplete(@NonNull Task<Player> task) {
						if(task.isSuccessful())
						{
							googlePlayerUID = task.getResult().getPlayerId();
							googlePlayerName = task.getResult().getDisplayName();

							s_instance.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									ResponseGoogleLogin(true, googlePlayerUID, googlePlayerName);
								}
							});
						}
						else
						{
							s_instance.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									ResponseGoogleLogin(false, "no_id", "no_name");
								}
							});
						}
					}
				});
	}

	public native static void ResponseGoogleLogout();

	public static void logout()
	{
		Log.d(TAG, "logout !!!");

		s_instance.logoutGoogle();
	}

	/**
	 * Returns without a native callback when no one is signed in. Otherwise ResponseGoogleLogout
	 * is sent after sign-out completes, whether it succeeded or not.
	 */
	public void logoutGoogle(){
		if(!isSignedIn()) return;

		googleSignInClient.signOut().addOnCompleteListener(s_instance,
				new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						Log.d(TAG, "signOut(): " + (task.isSuccessful() ? "success" : "failed"));
						s_instance.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								ResponseGoogleLogout();
							}
						});
					}
				});
	}

	public static void showAchievements(){
		s_instance.showGoogleAchievements();
	}

	/**
	 * Builds a fresh achievements client from the last signed-in account, not the one saved by
	 * resultLoginGoogle, and opens the UI once the intent is ready.
	 */
	public void showGoogleAchievements() {
		Log.d(TAG, "showAchievements");
		if(!isSignedIn()) return;

		Games.getAchievementsClient(s_instance, GoogleSignIn.getLastSignedInAccount(s_instance))
				.getAchievementsIntent()
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						startActivityForResult(intent, RC_ACHIEVEMENT_UI);
					}
				});
	}

	/**
	 * Unlocks without waiting for a result and reports nothing back; a player who is not signed in
	 * is skipped.
	 */
	public static void unlockAchievement(String googleAchieveId)
	{
		Log.d(TAG, "unlockAchievement : " + googleAchieveId);
		if(!isSignedIn()) return;

		Games.getAchievementsClient(s_instance, GoogleSignIn.getLastSignedInAccount(s_instance)).unlock(googleAchieveId);
	}

	public static void showLeaderboard(){
		s_instance.showGoogleLeaderboard();
	}

	/**
	 * Opens the leaderboard named by the leaderboard_id resource once its intent is ready.
	 */
	public void showGoogleLeaderboard() {
		Log.d(TAG, "showGoogleLeaderboard");

		Games.getLeaderboardsClient(s_instance, GoogleSignIn.getLastSignedInAccount(this))
				.getLeaderboardIntent(getString(R.string.leaderboard_id))
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						startActivityForResult(intent, RC_LEADERBOARD_UI);
					}
				});
	}

	/**
	 * Submits the score to that same resource leaderboard without waiting for a result.
	 */
	public static void submitLeaderboard(int ia_score)
	{
		Log.d(TAG, "submitLeaderboard : " + ia_score);

		Games.getLeaderboardsClient(s_instance, GoogleSignIn.getLastSignedInAccount(s_instance)).submitScore(s_instance.getString(R.string.leaderboard_id), ia_score);
	}


	/**
	 * A failed silent sign-in passes null, which only logs.
	 */
	public static void signInSilently()
	{
		Log.d(TAG, "signInSilently");

		// A successful silent sign-in takes the same path as the interactive one: it loads the
		// games clients and then the player.
		googleSignInClient.silentSignIn().addOnCompleteListener(s_instance,
				new OnCompleteListener<GoogleSignInAccount>() {
					@Override
					public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
						if (task.isSuccessful())
						{
							s_instance.resultLoginGoogle(task.getResult());
						}
						else
						{
							s_instance.resultLoginGoogle(null);
						}
					}
				});
	}

}

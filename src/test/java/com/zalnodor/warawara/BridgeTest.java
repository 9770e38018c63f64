/*
 * Each test calls one group of bridge methods on the launched GameActivity. It checks the outcome
 * through messages logged under a tag, through the Robolectric shadows of system services, or
 * through the views the activity adds. Start.idle runs the work that the activity posts before
 * anything is asserted.
 */
package com.zalnodor.warawara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.firebase.iid.FirebaseInstanceId;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The other calls of the bridge. */
public class BridgeTest extends LaunchedTest {

	@Test
	public void versionClipboardDigestDeviceIdAndCrashTest() {
		GameActivity.GetVersion();
		GameActivity.CopyClipBoard("invite code 42");
		GameActivity.setDeviceID("device-1");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

		// GetVersion is answered to the game as a SetVersion call that carries the version name.
		assertEquals("SetVersion(1.4.11)", Start.logs("game").get(0));
		assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// MD5 returns the digest as 32 lowercase hex characters.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", GameActivity.MD5("abc"));
		assertEquals("device-1", GameActivity.getDeviceID());
		// crashtest accepts an empty array but throws NullPointerException for null; the statement
		// after that call fails the test if the call returns.
		GameActivity.crashtest(new JSONArray());
		try {
			GameActivity.crashtest(null);
			throw new AssertionError("crashtest(null) returned");
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void resultIsLoggedFromTheUiThreadAndTheKeyHashFromTheCertificate() throws Exception {
		activity.setResult("done");
		// The result is logged from the UI thread, so the loop polls up to 200 times, 10 ms apart,
		// running queued work each time, which gives at most about two seconds.
		for (int i = 0; i < 200 && !Start.logs("WARACVSKR").contains("Callback result : done"); i++) {
			Thread.sleep(10);
			Start.idle();
		}
		assertTrue(Start.logs("WARACVSKR").contains("Callback result : done"));

		activity.CreateHashKeyForFacebook();
		byte[] certificate = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0x40).signatures[0].toByteArray();
		// The expected key hash is the Base64 of the SHA-1 digest of the first certificate
		// returned by getPackageInfo.
		String keyHash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA").digest(certificate));
		assertTrue(Start.logs("WARACVSKR").contains("KeyHash - " + keyHash));
	}

	@Test
	public void pushTokenIsPassedOnBeforeAndAfterItArrives() {
		// With an empty token the first call answers SetPushToken() with no token. After idle the
		// second call carries the Firebase token, and with the token set to null the third call
		// sends nothing.
		GameActivity.pushToken = "";
		Robolectric.buildActivity(GameActivity.class).create();
		GameActivity.getPushToken();
		Start.idle();
		GameActivity.getPushToken();
		GameActivity.pushToken = null;
		GameActivity.getPushToken();
		String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
		assertEquals(Arrays.asList("SetPushToken()", "SetPushToken(" + token + ")"), Start.logs("game"));
	}

	@Test
	public void eachTraceLogsOneAnalyticsEvent() {
		// Each Trace call logs exactly one analytics event. In every expected line the keys appear
		// in alphabetical order, money amounts and money levels appear as doubles (level 2 as
		// level=2.0), and the "quest" and "shop" arguments appear nowhere.
		GameActivity.TraceFriendCount(7);
		GameActivity.TracePurchase("gem", 1.5f, 0.5f, "USD", 3);
		GameActivity.TraceMoneyAcquisition("gold", "quest", 10, 2);
		GameActivity.TraceMoneyConsumption("gold", "shop", 5, 2);
		GameActivity.TraceLevelUp(4);
		GameActivity.TraceEvent("stage", "clear", "p1", "p2", 1.5, 6);
		assertEquals(Arrays.asList("Friends count=7", "add_payment_info cost=0.5 currency=USD item_id=gem price=1.5 value=3.0",
				"acquisition Amount=10.0 content_type=type item_id=gold level=2.0",
				"consumption Amount=5.0 content_type=type item_id=gold level=2.0", "level_up level=4",
				"Event code=clear level=6 param1=p1 param2=p2 type=stage value=1.5"), Start.logs("FirebaseAnalytics"));
	}

	@Test
	public void notificationAlarmFiresReplacesAndCancels() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		long before = System.currentTimeMillis();
		// A second Notification with id 3 replaces the first alarm instead of adding one. The
		// alarm is an RTC wakeup allowed while idle, due the given seconds from now, so 3600 means
		// 3600000 ms after the call.
		GameActivity.Notification(3, "Come back", 60);
		GameActivity.Notification(3, "Your energy is full", 3600);
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(alarm.allowWhileIdle);
		assertTrue(alarm.triggerAtTime >= before + 3600_000 && alarm.triggerAtTime <= System.currentTimeMillis() + 3600_000);

		// Firing the alarm runs AlarmReceiver, whose notification shows the replacing text.
		alarms.fireAlarm(alarm);
		Start.idle();
		Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Your energy is full", shown.extras.getString(Notification.EXTRA_TEXT));

		// Cancelling id 3 leaves id 4's alarm, so alarms are told apart by their id; cancelling 4
		// empties the schedule.
		GameActivity.Notification(4, "Come back", 60);
		GameActivity.CancelNotification(3);
		assertEquals(1, alarms.getScheduledAlarms().size());
		GameActivity.CancelNotification(4);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void endGameAsksAndYesKillsTheProcessWhileNoCancels() {
		// EndGame shows a confirmation dialog. The negative button dismisses it and leaves the
		// process alive, and the positive button kills the process whose id is in s_process_id.
		GameActivity.EndGame();
		Start.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Start.idle();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(GameActivity.s_process_id));

		GameActivity.EndGame();
		Start.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.idle();
		assertTrue(ShadowProcess.wasKilled(GameActivity.s_process_id));
	}

	@Test
	public void errorAlertShowsTheEngineDialogWithTheText() {
		activity.ShowErrorAlert("E42");
		Start.idle();
		// The dialog message ends with the given code in parentheses.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("(E42)"));
	}

	@Test
	public void webViewShowsLoadsGoesBackAndSwallowsKeysUntilRemoved() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The web layer is the last child of the content view; displayWebView puts the WebView
		// into it with left and top margins and a width and height taken from its four arguments.
		LinearLayout webLayer = (LinearLayout) content.getChildAt(content.getChildCount() - 1);
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		activity.displayWebView(10, 20, 300, 400);
		Start.idle();
		WebView webView = (WebView) webLayer.getChildAt(0);
		// canGoBack is forced to true, so goBack reaches the WebView exactly once.
		shadowOf(webView).setCanGoBack(true);
		activity.updateURL("http://example.com/news");
		activity.goBack();
		Start.idle();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
		assertEquals(Arrays.asList(10, 20, 300, 400), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
		assertEquals("http://example.com/news", shadowOf(webView).getLastLoadedUrl());
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		// While the WebView is shown, onKeyDown consumes every key, here the letter A; once
		// removeWebView has emptied the layer, the same key is no longer consumed.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, key));

		activity.removeWebView();
		Start.idle();
		assertEquals(0, webLayer.getChildCount());
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, key));

		// ShowWeb is passed back to the game as an OpenPopupWeb call carrying the URL.
		GameActivity.ShowWeb("http://example.com/event");
		assertEquals("OpenPopupWeb(http://example.com/event)", Start.logs("game").get(0));
	}

	@Test
	public void storeUrlStartsAViewIntent() {
		// Exactly one VIEW intent is started, and its data is the store URL.
		GameActivity.MoveToStoreURL("market://details?id=com.zalnodor.warawara");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("market://details?id=com.zalnodor.warawara"), started.getData());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}

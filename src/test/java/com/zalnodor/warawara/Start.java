/*
 * Holds the shared set-up the tests call (launch, idle, logs), plus one runnable test that
 * launches once and prints every log line.
 */
package com.zalnodor.warawara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.Signature;
import android.os.Looper;

import com.android.vending.billing.StoreService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric does Android's part. The Play Store stand-in is bound as Android binds the
 * real store, the package gets a signing certificate as an installed one has, GameActivity is launched (create, start, resume), the GL-thread queue runs, and what
 * the program and its stand-ins logged is printed. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Static, so a test can reach the store of the latest launch through Start.store; each launch
	 * replaces it.
	 */
	static StoreService store;

	static ActivityController<GameActivity> launch() {
		Application app = RuntimeEnvironment.getApplication();
		store = new StoreService(app);
		// From here on, binding to this component name hands back store, so the billing code gets
		// this local service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"), store);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature("30820122")};
		// The store binding and the signature are both registered before the activity is built, so
		// onCreate already finds them.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create().start().resume();
		// Idling once means work posted during create, start and resume has run before any test
		// looks.
		idle();
		return controller;
	}

	/** Runs what waits on the main looper, the GL-thread queue included. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The messages logged under tag, in order. */
	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		// Only this tag's entries, in the order they were logged; a tag that was never used gives
		// an empty list.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void start() {
		launch();
		// ShadowLog.getLogs gives every tag's lines in the order they were logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
	}
}

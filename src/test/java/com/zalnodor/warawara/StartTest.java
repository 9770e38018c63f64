/*
 * Checks that a launch leaves GameActivity resumed, with its static instance, its clients and its
 * SDK set-ups in place. Also checks that a pause moves the task to the back only when the keyguard
 * reports restricted input mode.
 */
package com.zalnodor.warawara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import org.junit.Test;

/** The start and the lifecycle. */
public class StartTest extends LaunchedTest {
	@Test
	public void launchRunsOnCreateWholeAndEndsResumed() {
		assertTrue(activity.isResumed());
		assertSame(activity, GameActivity.Instance());
		assertNotNull(activity.getClipBoardManager());
		assertNotNull(activity.mFirebaseAnalytics);
		assertNotNull(GameActivity.googleSignInClient);
		// Fabric's first log line names the kits that were started: Crashlytics, then
		// CrashlyticsNdk.
		assertEquals("kits: [Crashlytics, CrashlyticsNdk]", Start.logs("Fabric").get(0));
		assertTrue(AudienceNetworkAds.isInitialized(activity));
	}

	@Test
	public void pauseMovesTheTaskBackOnlyUnderALockedKeyguard() {
		// With the keyguard unlocked, a pause followed by a resume must leave the task in front.
		controller.pause().resume();
		assertFalse(shadowOf(activity).isTaskMovedToBack());

		KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
		// The shadow's setter makes the keyguard report restricted input mode for the next pause.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		controller.pause();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}
}

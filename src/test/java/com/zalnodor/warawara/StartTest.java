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
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Job 1: the start and the lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchRunsOnCreateWholeAndEndsResumed() {
		ActivityController<GameActivity> controller = Start.launch();
		GameActivity activity = controller.get();

		assertTrue(activity.isResumed());
		assertSame(activity, GameActivity.Instance());
		assertNotNull(activity.getClipBoardManager());
		assertNotNull(activity.mFirebaseAnalytics);
		assertEquals("kits: [Crashlytics, CrashlyticsNdk]", ShadowLog.getLogsForTag("Fabric").get(0).msg);
		assertTrue(AudienceNetworkAds.isInitialized(activity));
		controller.destroy();
	}

	@Test
	public void pauseMovesTheTaskBackOnlyUnderALockedKeyguard() {
		ActivityController<GameActivity> controller = Start.launch();
		controller.pause().resume();
		assertFalse(shadowOf(controller.get()).isTaskMovedToBack());

		KeyguardManager keyguard = (KeyguardManager) controller.get().getSystemService(Context.KEYGUARD_SERVICE);
		shadowOf(keyguard).setinRestrictedInputMode(true);
		controller.pause();
		assertTrue(shadowOf(controller.get()).isTaskMovedToBack());
		controller.destroy();
	}
}

/*
 * Each test calls GameActivity's static ad methods in a fixed order, running Start.idle after
 * every call. It then compares the messages logged under "game" with the exact sequence of
 * responses expected. The @Before step clears both ad fields, so no loaded ad carries over from
 * another test.
 */
package com.zalnodor.warawara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.ads.AudienceNetworkAds;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** Rewarded video and interstitial ads, and the Audience Network start. */
public class AdsTest extends LaunchedTest {

	@Before
	public void noAds() {
		GameActivity.admobRewardVideoAd = null;
		GameActivity.admobInterstitialAd = null;
	}

	/**
	 * Runs the calls in order with Start.idle after each one; the expected lists below follow this
	 * one-call-at-a-time order.
	 */
	private static void run(Runnable... calls) {
		for (Runnable call : calls) {
			call.run();
			Start.idle();
		}
	}

	@Test
	public void rewardedVideoLoadsAndShowsToTheEnd() {
		// Two inits, one load and two shows must give exactly five messages: one answer per init,
		// one per load, and one completion and one end from the shows together.
		run(() -> GameActivity.admobInit("app", "reward-unit"), () -> GameActivity.admobInit("app", "reward-unit"),
				GameActivity::admobLoadRewardVideo, GameActivity::admobShowRewardVideo, GameActivity::admobShowRewardVideo);
		assertEquals(Arrays.asList("ResponseInitAdmob(true)", "ResponseInitAdmob(true)", "ResponseLoadAdmobReward(true)",
				"ResponseCompleteAdmobReward()", "ResponseEndAdmobReward()"), Start.logs("game"));
	}

	@Test
	public void interstitialLoadsAndEndsWhenClosed() {
		run(() -> GameActivity.admobInit("app", "reward-unit"), GameActivity::admobLoadInterstitial, GameActivity::admobShowInterstitial);
		assertEquals(Arrays.asList("ResponseInitAdmob(true)", "ResponseLoadAdmobInterstital(true)", "ResponseEndAdmobInterstital()"),
				Start.logs("game"));
	}

	@Test
	public void loadsBeforeInitFailAndShowsOfNoAdSendNothing() {
		// Loads before any init answer false, and shows with no ad log nothing. After an init with
		// an empty unit id, a reward load still answers false.
		run(GameActivity::admobLoadRewardVideo, GameActivity::admobLoadInterstitial, GameActivity::admobShowRewardVideo,
				GameActivity::admobShowInterstitial, () -> GameActivity.admobInit("app", ""), GameActivity::admobShowRewardVideo,
				GameActivity::admobShowInterstitial, GameActivity::admobLoadRewardVideo);
		assertEquals(Arrays.asList("ResponseLoadAdmobReward(false)", "ResponseLoadAdmobInterstital(false)", "ResponseInitAdmob(true)",
				"ResponseLoadAdmobReward(false)"), Start.logs("game"));
	}

	@Test
	public void testDeviceLoadsWithItsOwnUnitId() {
		// With a test device set, the reward load reports success and logs under "Ads" a unit id
		// of its own, not the empty one passed to admobInit.
		run(() -> GameActivity.admobInit("app", ""), GameActivity::admobSetTestDevice);
		assertEquals("RewardedVideoAd /6499/example/rewarded-video loaded", Start.logs("Ads").get(0));
		assertEquals("ResponseLoadAdmobReward(true)", Start.logs("game").get(1));
	}

	@Test
	public void audienceNetworkIsInitializedOnce() {
		// Counts the SDK starts before a second launch; the count must stay the same, so the
		// second launch does not start the SDK again.
		int initialized = Start.logs("AudienceNetworkAds").size();
		Start.launch().destroy();
		assertTrue(AudienceNetworkAds.isInitialized(activity));
		assertEquals(initialized, Start.logs("AudienceNetworkAds").size());
	}
}

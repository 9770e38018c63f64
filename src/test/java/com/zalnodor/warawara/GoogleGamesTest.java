/*
 * Drives GameActivity's Google Play Games calls under Robolectric and checks what the game is told
 * and what is logged. Each test starts from the activity that LaunchedTest launched, signed out by
 * signedOut. The test answers the sign-in screen itself through login, which checks the request
 * code, delivers the answer and idles the main looper so the queued work runs. Assertions then
 * read the "game" and "Games" log lines through Start.logs, in the order they were logged.
 */
package com.zalnodor.warawara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Google sign-in, logout, achievements and leaderboard. */
public class GoogleGamesTest extends LaunchedTest {
	/**
	 * Robolectric's view of the launched activity: it records the screens started for a result and
	 * delivers their answers back to the activity.
	 */
	private ShadowActivity screen;

	@Before
	public void signedOut() {
		screen = shadowOf(activity);
		// The client is reached statically, so every test signs out here before it runs instead of
		// counting on a fresh activity to start signed out.
		GameActivity.googleSignInClient.signOut();
	}

	/** The host answers the sign-in screen that login starts. */
	private void login(int resultCode, Intent account) {
		GameActivity.login();
		// The screen that login started; if login starts none, this is null and the next line
		// fails with a NullPointerException.
		ShadowActivity.IntentForResult signIn = screen.getNextStartedActivityForResult();
		assertEquals(GameActivity.RC_SIGN_IN, signIn.requestCode);
		screen.receiveResult(signIn.intent, resultCode, account);
		// Idling runs the queued work, so the answer is already logged when the caller reads the
		// logs.
		Start.idle();
	}

	@Test
	public void loginAnswersThePlayerAndLogoutSignsOut() {
		login(Activity.RESULT_OK, new Intent().putExtra("id", "p1").putExtra("name", "Ann"));
		assertEquals("ResponseGoogleLogin(true, p1, Ann)", Start.logs("game").get(0));
		assertTrue(GameActivity.isSignedIn());

		GameActivity.logout();
		Start.idle();
		assertEquals("ResponseGoogleLogout()", Start.logs("game").get(1));
		assertFalse(GameActivity.isSignedIn());

		// A second logout while signed out must log nothing more, so the count stays at 2.
		GameActivity.logout();
		Start.idle();
		assertEquals(2, Start.logs("game").size());
	}

	@Test
	public void cancelledLoginOnlyLogsAndAFailedPlayerLookupAnswersNoId() {
		login(Activity.RESULT_CANCELED, null);
		assertTrue(Start.logs("game").isEmpty());
		assertFalse(GameActivity.isSignedIn());

		// An OK answer without an id extra counts as a failed player lookup: the game gets false
		// with no_id and no_name, even though a name was given.
		login(Activity.RESULT_OK, new Intent().putExtra("name", "Ann"));
		assertEquals("ResponseGoogleLogin(false, no_id, no_name)", Start.logs("game").get(0));
	}

	@Test
	public void signInSilentlyAnswersOnlyForAKnownAccount() {
		// Before any login there is no known account, so a silent sign-in logs nothing.
		GameActivity.signInSilently();
		Start.idle();
		assertTrue(Start.logs("game").isEmpty());

		login(Activity.RESULT_OK, new Intent().putExtra("id", "p1").putExtra("name", "Ann"));
		GameActivity.signInSilently();
		Start.idle();
		assertEquals("ResponseGoogleLogin(true, p1, Ann)", Start.logs("game").get(1));
	}

	@Test
	public void achievementsNeedASignedInPlayer() {
		// Both calls made while signed out must start no screen and log nothing under Games.
		GameActivity.showAchievements();
		GameActivity.unlockAchievement("first_win");
		Start.idle();
		assertNull(screen.getNextStartedActivityForResult());
		assertTrue(Start.logs("Games").isEmpty());

		login(Activity.RESULT_OK, new Intent().putExtra("id", "p1").putExtra("name", "Ann"));
		GameActivity.showAchievements();
		GameActivity.unlockAchievement("first_win");
		Start.idle();
		assertEquals(GameActivity.RC_ACHIEVEMENT_UI, screen.getNextStartedActivityForResult().requestCode);
		assertEquals("unlocked first_win for p1: [first_win]", Start.logs("Games").get(0));
	}

	@Test
	public void leaderboardShowsAndTakesTheScoreForTheLeaderboardId() {
		login(Activity.RESULT_OK, new Intent().putExtra("id", "p2").putExtra("name", "Bob"));
		// The expected id is read from resources, so the test holds for whatever leaderboard_id
		// the build defines.
		String leaderboardId = activity.getString(R.string.leaderboard_id);
		GameActivity.showLeaderboard();
		GameActivity.submitLeaderboard(1200);
		Start.idle();
		ShadowActivity.IntentForResult leaderboard = screen.getNextStartedActivityForResult();
		assertEquals(GameActivity.RC_LEADERBOARD_UI, leaderboard.requestCode);
		assertEquals(leaderboardId, leaderboard.intent.getStringExtra("leaderboard_id"));
		// With a single score submitted, the best score equals that score: 1200.
		assertEquals("score 1200 submitted to " + leaderboardId + " for p2, best 1200", Start.logs("Games").get(0));
	}
}

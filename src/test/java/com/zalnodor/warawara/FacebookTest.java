/*
 * Tests start logged out and use answer to act as the host: a bridge call starts a Facebook screen
 * for result, the test checks its request code, feeds back a chosen result, then idles. user
 * builds that answer with a fixed id, name and picture and a friends list of n entries. The
 * assertions read the game calls logged under "game" and the Graph requests logged under
 * "GraphRequest".
 */
package com.zalnodor.warawara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Facebook login, profile, friends, game request, invite and logout. */
public class FacebookTest extends LaunchedTest {
	private ShadowActivity screen;

	@Before
	public void loggedOut() {
		screen = shadowOf(activity);
		LoginManager.getInstance().logOut();
		// Clears the static token as well as the SDK login, so every test starts without a token.
		GameActivity.FBaccessToken = null;
	}

	private static Intent user(int friendCount) throws Exception {
		JSONArray friends = new JSONArray();
		for (int i = 0; i < friendCount; i++) {
			// Friends are numbered from 0, so with n friends the last id is "f" + (n - 1).
			friends.put(new JSONObject().put("id", "f" + i).put("name", "F" + i));
		}
		return new Intent().putExtra("id", "u1").putExtra("name", "Una").putExtra("picture", "http://pic/u1").putExtra("friends", friends.toString());
	}

	/** The host answers the screen that the call starts, which must be started with requestCode. */
	private Intent answer(Runnable call, int requestCode, int resultCode, Intent answer) {
		call.run();
		Start.idle();
		ShadowActivity.IntentForResult started = screen.getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		// The result goes to the intent that was actually started, and that intent is returned so
		// tests can read its extras.
		screen.receiveResult(started.intent, resultCode, answer);
		Start.idle();
		return started.intent;
	}

	private void login(int resultCode, Intent answer) {
		answer(() -> GameActivity.Login(true), GameActivity.FBcallbackLoginCode, resultCode, answer);
	}

	private static List<String> calls(String prefix) {
		List<String> calls = new ArrayList<>();
		for (String call : Start.logs("game")) {
			if (call.startsWith(prefix)) calls.add(call);
		}
		return calls;
	}

	@Test
	public void loginAnswersTheTokenAndLoginFalseReportsTheCurrentOne() throws Exception {
		// Login(true) after a successful screen and a later Login(false) both answer
		// LoginResult(1, token) with the SDK's current token.
		login(Activity.RESULT_OK, user(0));
		String token = AccessToken.getCurrentAccessToken().getToken();
		GameActivity.Login(false);
		Start.idle();
		assertEquals(Arrays.asList("LoginResult(1, " + token + ")", "LoginResult(1, " + token + ")"), Start.logs("game"));
	}

	@Test
	public void cancelledLoginWhileTheProfileIsPendingAnswersFailureOnceOnTheGlThread() {
		// The failure is not delivered at once: the log stays empty until the next idle, and then
		// LoginResult(0, ) appears once. Login(false) without a token adds the second one.
		GameActivity.Login(true);
		Start.idle();
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(Start.logs("game").isEmpty());
		Start.idle();
		GameActivity.Login(false);
		Start.idle();
		assertEquals(Arrays.asList("LoginResult(0, )", "LoginResult(0, )"), Start.logs("game"));
	}

	@Test
	public void profileComesFromTheLoginOrIsEmptyWithoutAToken() throws Exception {
		GameActivity.GetMyProfile();
		Start.idle();
		login(Activity.RESULT_OK, user(0));
		GameActivity.GetMyProfile();
		Start.idle();
		// Without a token the profile id is empty; after login the id from the answer comes back
		// with "-" in front of it.
		assertTrue(calls("SetMyProfile").get(0).startsWith("SetMyProfile(, "));
		assertEquals("SetMyProfile(-u1, Una, http://pic/u1)", calls("SetMyProfile").get(1));
	}

	@Test
	public void friendsComePageByPageUntilAShortOrEmptyPage() throws Exception {
		// Each round logs in with n friends and counts Graph requests at 25 friends a page: 60
		// friends take 3 requests (25, 25, 10), 50 take 3 (25, 25, then an empty page), and 0 take
		// 1. EndFriendForKakao is sent exactly once per round.
		for (int friendCount : new int[] {60, 50, 0}) {
			login(Activity.RESULT_OK, user(friendCount));
			ShadowLog.clear();
			GameActivity.GetFriendsForKakao();
			Start.idle();
			assertEquals(friendCount, calls("AddFriendForFacebook").size());
			assertEquals(friendCount / 25 + 1, Start.logs("GraphRequest").size());
			assertEquals(Collections.singletonList("EndFriendForKakao()"), calls("EndFriendForKakao"));
			assertTrue(friendCount == 0 || calls("AddFriendForFacebook").contains("AddFriendForFacebook(-f" + (friendCount - 1) + ", F" + (friendCount - 1) + ")"));
		}
	}

	@Test
	public void requestAnswersZeroOnSuccessAndOneOnCancelOrError() {
		int code = GameActivity.FBcallbackRequestCode;
		// A plain OK answers 0, and a cancel or an OK whose data has an "error" extra answers 1.
		// The shown intent carries the friend id in "to", and the title and message as given.
		Intent shown = answer(() -> GameActivity.ShowFBRequest("f1", "Gift", "For you"), code, Activity.RESULT_OK, null);
		answer(() -> GameActivity.ShowFBRequest("f1", "Gift", "For you"), code, Activity.RESULT_CANCELED, null);
		answer(() -> GameActivity.ShowFBRequest("f1", "Gift", "For you"), code, Activity.RESULT_OK, new Intent().putExtra("error", "failed"));
		assertEquals(Arrays.asList("f1"), shown.getStringArrayListExtra("to"));
		assertEquals("Gift", shown.getStringExtra("title"));
		assertEquals("For you", shown.getStringExtra("message"));
		assertEquals(Arrays.asList("ReceiveMessageFromKakao(0)", "ReceiveMessageFromKakao(1)", "ReceiveMessageFromKakao(1)"), Start.logs("game"));
	}

	@Test
	public void inviteAddsEachChosenFriendAndTheNextRequestGoesToTheRequestCallback() {
		int code = GameActivity.FBcallbackRequestCode;
		// A cancelled invite sends nothing. An accepted one sends one FbAddInviteFriend per id in
		// "to" and then FbRequestInviteFriends(), and its title comes from the
		// invite_friends_title string resource.
		answer(GameActivity::ShowInviteFriendsFB, code, Activity.RESULT_CANCELED, null);
		Intent shown = answer(GameActivity::ShowInviteFriendsFB, code, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("to", new ArrayList<>(Arrays.asList("f1", "f2"))));
		// After an invite, a request under the same request code is still answered as a request,
		// with ReceiveMessageFromKakao(0).
		answer(() -> GameActivity.ShowFBRequest("f1", "Gift", "For you"), code, Activity.RESULT_OK, null);
		assertEquals(activity.getString(R.string.invite_friends_title), shown.getStringExtra("title"));
		assertEquals(Arrays.asList("FbAddInviteFriend(f1)", "FbAddInviteFriend(f2)", "FbRequestInviteFriends()", "ReceiveMessageFromKakao(0)"),
				Start.logs("game"));
	}

	@Test
	public void logoutRevokesLogsOutRestartsAndClearsCookies() throws Exception {
		// LogoutFacebook without a token sends no Graph request.
		GameActivity.LogoutFacebook();
		Start.idle();
		assertTrue(Start.logs("GraphRequest").isEmpty());

		login(Activity.RESULT_OK, user(0));
		CookieManager.getInstance().setCookie("http://example.com", "a=b");
		// With a token, Logout deletes the permissions through the Graph API, clears the token,
		// sends Restart() to the game and removes all cookies.
		GameActivity.Logout();
		Start.idle();
		assertEquals("DELETE /me/permissions: {\"success\":true}", Start.logs("GraphRequest").get(0));
		assertNull(AccessToken.getCurrentAccessToken());
		assertTrue(Start.logs("game").contains("Restart()"));
		assertFalse(CookieManager.getInstance().hasCookies());
	}
}

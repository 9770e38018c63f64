// Stand-in for Google Play Games' leaderboards: the leaderboard screen's intent, and each player's best score kept and logged.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
	private static final Map<String, Long> bestScores = new HashMap<>();
	private final GoogleSignInAccount account;

	LeaderboardsClient(GoogleSignInAccount account) {
		this.account = account;
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		if (account == null) return new Task<>(null, new Exception("not signed in"));
		return new Task<>(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard_id", leaderboardId), null);
	}

	public void submitScore(String leaderboardId, long score) {
		if (account == null) {
			Log.d("Games", "score " + score + " not submitted: not signed in");
			return;
		}
		// The best score per leaderboard and account is kept only in memory, while the real client
		// sends it to the games server.
		long best = bestScores.merge(leaderboardId + "/" + account.getId(), score, Math::max);
		Log.d("Games", "score " + score + " submitted to " + leaderboardId + " for " + account.getId() + ", best " + best);
	}
}

// Stand-in for Google Play Games' achievements: the achievements screen's intent, and unlocks kept per player and logged.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class AchievementsClient {
	private static final Map<String, Set<String>> unlockedByPlayer = new HashMap<>();
	private final GoogleSignInAccount account;

	AchievementsClient(GoogleSignInAccount account) {
		this.account = account;
	}

	public Task<Intent> getAchievementsIntent() {
		return new Task<>(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"), null);
	}

	public void unlock(String id) {
		// Unlocks live only in this process's memory, per account id, rather than on the games
		// server.
		Set<String> unlocked = unlockedByPlayer.computeIfAbsent(account.getId(), k -> new TreeSet<>());
		unlocked.add(id);
		Log.d("Games", "unlocked " + id + " for " + account.getId() + ": " + unlocked);
	}
}

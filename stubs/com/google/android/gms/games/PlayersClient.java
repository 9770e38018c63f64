// Stand-in for Google Play Games' players client: the player is the account; an account with no id has no player.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
	private final GoogleSignInAccount account;

	PlayersClient(GoogleSignInAccount account) {
		this.account = account;
	}

	public Task<Player> getCurrentPlayer() {
		if (account == null || account.getId() == null) return new Task<>(null, new Exception("no player for this account"));
		return new Task<>(new Player(account.getId(), account.getDisplayName()), null);
	}
}

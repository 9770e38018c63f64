// Stand-in for Google Sign-In: the sign-in screen's answer (extras "id" and "name") becomes the last signed-in account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
	static GoogleSignInAccount lastSignedInAccount;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return lastSignedInAccount;
	}

	/** A cancelled screen gives no data, and the task fails. */
	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null) return new Task<>(null, new Exception("sign-in cancelled"));
		// The account comes from plain extras, not a real sign-in result, so any non-null intent
		// succeeds.
		lastSignedInAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("name"));
		Log.d("GoogleSignIn", "signed in: " + lastSignedInAccount.getId());
		return new Task<>(lastSignedInAccount, null);
	}
}

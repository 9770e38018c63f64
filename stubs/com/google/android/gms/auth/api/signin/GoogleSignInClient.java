// Stand-in for Google Sign-In's client: the sign-in screen's intent, silent sign-in of the known account, and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	public Intent getSignInIntent() {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
	}

	public Task<GoogleSignInAccount> silentSignIn() {
		GoogleSignInAccount account = GoogleSignIn.lastSignedInAccount;
		return new Task<>(account, account == null ? new Exception("sign-in required") : null);
	}

	public Task<Void> signOut() {
		GoogleSignIn.lastSignedInAccount = null;
		Log.d("GoogleSignIn", "signed out");
		return new Task<>(null, null);
	}
}

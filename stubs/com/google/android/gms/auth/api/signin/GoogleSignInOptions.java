// Stand-in for Google Sign-In's options: only the games sign-in that the game asks for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
	/**
	 * Only this constant exists here, while the real class also has a Builder.
	 */
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();
}

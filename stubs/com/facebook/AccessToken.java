// Stand-in for the Facebook SDK's access token: a login makes one current, holding what the login screen told of the user.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
	private static AccessToken current;
	private final String token;
	final JSONObject user;

	/**
	 * Takes the user's JSON, unlike the real SDK's constructor, which takes application and user
	 * ids and permissions.
	 */
	public AccessToken(String token, JSONObject user) {
		this.token = token;
		this.user = user;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}

	public String getToken() {
		return token;
	}
}

// Stand-in for the Facebook SDK's login: the login screen's OK answer (extras id, name, picture, friends) makes a random token current.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.CallbackManagerImpl.RequestCodeOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private LoginBehavior loginBehavior = LoginBehavior.WEB_ONLY;

	public static LoginManager getInstance() {
		return instance;
	}

	public void setLoginBehavior(LoginBehavior loginBehavior) {
		this.loginBehavior = loginBehavior;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		// Starts a plain screen at the Login request code, whereas the real SDK opens its own
		// login activity or a browser.
		activity.startActivityForResult(new Intent("com.facebook.LOGIN").putExtra("behavior", loginBehavior.name())
				.putStringArrayListExtra("permissions", new ArrayList<>(permissions)), RequestCodeOffset.Login.toRequestCode());
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(RequestCodeOffset.Login, callback, data -> {
			String id = data.getStringExtra("id"), name = data.getStringExtra("name"), picture = data.getStringExtra("picture");
			String friends = data.getStringExtra("friends");
			JSONObject user = new JSONObject().put("id", id).put("name", name)
					.put("picture", new JSONObject().put("data", new JSONObject().put("url", picture)))
					.put("friends", new JSONArray(friends == null ? "[]" : friends));
			// The token is a random UUID that carries the answer's user JSON, not a token issued
			// by Facebook.
			AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(), user));
			Profile.setCurrentProfile(new Profile(id, name, picture));
			Log.d("LoginManager", "logged in: " + id);
			return new LoginResult();
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
		Log.d("LoginManager", "logged out");
	}
}

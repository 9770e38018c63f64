// Stand-in for the Facebook SDK's Graph requests: answered on the main looper from what the login told of the user.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String path;
	private final HttpMethod method;
	private final Callback callback;
	private Bundle parameters;

	public GraphRequest(AccessToken accessToken, String path, Bundle parameters, HttpMethod method, Callback callback) {
		this.accessToken = accessToken;
		this.path = path.replaceAll("^/|/$", "");
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.method = method;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "me", null, HttpMethod.GET, response -> callback.onCompleted(response.getJSONObject(), response));
	}

	public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
		return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, response -> callback.onCompleted(
				response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data"), response));
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		// Answers on the main looper from the token's user JSON without any network call, and
		// returns nothing, whereas the real executeAsync sends the request and returns its task.
		new Handler(Looper.getMainLooper()).post(() -> {
			GraphResponse response;
			try {
				response = answer();
			} catch (JSONException e) {
				response = new GraphResponse(null, e.getMessage());
			}
			Log.d("GraphRequest", method + " /" + path + ": " + response);
			callback.onCompleted(response);
		});
	}

	private GraphResponse answer() throws JSONException {
		if (accessToken == null) return new GraphResponse(null, "no access token");
		JSONObject user = accessToken.user;
		if (method == HttpMethod.DELETE && path.equals("me/permissions")) return new GraphResponse(new JSONObject().put("success", true), null);
		// Always gives id, name and picture, whatever fields parameter was set; the real Graph API
		// returns the fields asked for.
		if (path.equals("me")) return new GraphResponse(new JSONObject(user, new String[] {"id", "name", "picture"}), null);
		if (!path.equals("me/friends")) return new GraphResponse(null, "unknown path /" + path);
		JSONArray friends = user.getJSONArray("friends"), page = new JSONArray();
		// Pages by the offset and limit parameters, with no paging links; for example, offset 20
		// and limit 25 over 30 friends gives friends 20 to 29.
		int offset = parameters.getInt("offset"), limit = parameters.getInt("limit", 25);
		for (int i = offset; i < Math.min(friends.length(), offset + limit); i++) page.put(friends.get(i));
		return new GraphResponse(new JSONObject().put("data", page), null);
	}
}

// Stand-in for the Facebook SDK's Graph response: the answer's JSON, or null with an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject json;
	/**
	 * The error is shown only by toString; the real class offers getError.
	 */
	private final String error;

	GraphResponse(JSONObject json, String error) {
		this.json = json;
		this.error = error;
	}

	public JSONObject getJSONObject() {
		return json;
	}

	@Override
	public String toString() {
		return error == null ? String.valueOf(json) : "error: " + error;
	}
}

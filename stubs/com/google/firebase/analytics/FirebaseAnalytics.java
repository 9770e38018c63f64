// Stand-in for Firebase Analytics: each event is logged with its parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import java.util.TreeSet;

public class FirebaseAnalytics {
	private static final FirebaseAnalytics instance = new FirebaseAnalytics();

	public static class Param {
		public static final String ITEM_ID = "item_id";
		public static final String CURRENCY = "currency";
		public static final String PRICE = "price";
		public static final String VALUE = "value";
		public static final String CONTENT_TYPE = "content_type";
		public static final String LEVEL = "level";
	}

	public static class Event {
		public static final String LEVEL_UP = "level_up";
	}

	public static FirebaseAnalytics getInstance(Context context) {
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		StringBuilder text = new StringBuilder(name);
		// Events are only logged and never sent, and a null bundle throws here, though Firebase
		// accepts one.
		for (String key : new TreeSet<>(params.keySet())) text.append(' ').append(key).append('=').append(params.get(key));
		Log.d("FirebaseAnalytics", text.toString());
	}
}

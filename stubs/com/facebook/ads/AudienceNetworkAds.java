// Stand-in for Facebook's Audience Network SDK: initialize marks it initialized.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
	private static boolean initialized;

	public static boolean isInitialized(Context context) {
		return initialized;
	}

	public static void initialize(Context context) {
		initialized = true;
		Log.d("AudienceNetworkAds", "initialized");
	}
}

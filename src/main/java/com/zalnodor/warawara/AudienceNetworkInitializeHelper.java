/*
 * Checks isInitialized before starting the SDK, so calling initialize on every launch starts it at
 * most once.
 */
package com.zalnodor.warawara;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the Audience Network SDK once.
 */
public class AudienceNetworkInitializeHelper {
	public static void initialize(Context context) {
		if (!AudienceNetworkAds.isInitialized(context)) {
			AudienceNetworkAds.initialize(context);
		}
	}
}

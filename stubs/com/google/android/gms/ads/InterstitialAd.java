// Stand-in for a Google Mobile Ads interstitial: show plays opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends Ad {
	private String adUnitId = "";
	private AdListener listener = new AdListener() {};

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		load(adUnitId, () -> listener.onAdLoaded(), errorCode -> listener.onAdFailedToLoad(errorCode));
	}

	public void show() {
		// Closed fires right after opened here, while a real interstitial closes only when
		// dismissed.
		play(() -> {
			listener.onAdOpened();
			listener.onAdClosed();
		});
	}
}

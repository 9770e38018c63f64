// Stand-in for a Google Mobile Ads rewarded video: show plays the whole video and its reward.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.Ad;
import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd extends Ad {
	private RewardedVideoAdListener listener;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		load(adUnitId, () -> listener.onRewardedVideoAdLoaded(), errorCode -> listener.onRewardedVideoAdFailedToLoad(errorCode));
	}

	public void show() {
		// All callbacks, the reward included, fire at once, while a real video must be watched
		// first.
		play(() -> {
			listener.onRewardedVideoAdOpened();
			listener.onRewardedVideoStarted();
			listener.onRewardedVideoCompleted();
			listener.onRewarded(new RewardItem() {});
			listener.onRewardedVideoAdClosed();
		});
	}
}

// Stand-in for what Google Mobile Ads' ad kinds share: a load succeeds when a unit id is set, and show plays a loaded ad once.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.util.function.IntConsumer;

public abstract class Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean loaded;

	protected void load(String adUnitId, Runnable onLoaded, IntConsumer onFailedToLoad) {
		handler.post(() -> {
			// Success rests only on a non-empty unit id, with no network request as the real SDK
			// makes.
			loaded = adUnitId != null && !adUnitId.isEmpty();
			Log.d("Ads", getClass().getSimpleName() + " " + adUnitId + (loaded ? " loaded" : " failed to load"));
			if (loaded) onLoaded.run();
			else onFailedToLoad.accept(AdRequest.ERROR_CODE_INVALID_REQUEST);
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** The listener's callbacks of a shown ad, played on the main looper. */
	protected void play(Runnable callbacks) {
		if (!loaded) return;
		loaded = false;
		handler.post(callbacks);
	}
}

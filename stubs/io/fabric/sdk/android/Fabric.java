// Stand-in for Fabric: it keeps and logs the kits it is started with.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public class Fabric {
	private static Fabric singleton;
	private final List<String> kits = new ArrayList<>();

	public static Fabric with(Context context, Kit... kits) {
		singleton = new Fabric();
		// Kits are only named and logged, never initialised as Fabric would.
		for (Kit kit : kits) singleton.kits.add(kit.getClass().getSimpleName());
		Log.d("Fabric", "kits: " + singleton.kits);
		return singleton;
	}
}

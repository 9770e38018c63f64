// Stand-in for the Crashlytics NDK kit of Fabric.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}

/*
 * Stand-in for the Facebook Audience Network SDK. The served SDK (5.8.0) is a loader shell whose
 * implementation is a DEX file (assets/audience_network.dex) loaded at run time with a dex class
 * loader, which the JVM that runs the app here (Robolectric) cannot execute. Called members only:
 * a blank ad that loads at once, callbacks posted to the main looper.
 */
package com.facebook.ads;

import android.content.Context;

/** Debugging and test settings: the stand-in serves only blank ads, so they change nothing. */
public final class AdSettings {

    private AdSettings() {
    }

    public static void turnOnSDKDebugger(Context context) {
    }

    public static void addTestDevice(String deviceIdHash) {
    }

    public static void setTestMode(boolean enabled) {
    }
}

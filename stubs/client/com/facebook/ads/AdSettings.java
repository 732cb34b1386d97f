/*
 * Stand-in for the Facebook Audience Network SDK. The served SDK (5.8.0) is a loader shell whose
 * implementation is a DEX file (assets/audience_network.dex) loaded at run time with a dex class
 * loader, which the JVM that runs the app here (Robolectric) cannot execute. Called members only:
 * a blank ad that loads at once, callbacks posted to the main looper.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdSettings {
    private static final Set<String> testDevices = new LinkedHashSet<>();
    private static boolean testMode;
    private static boolean debugger;

    private AdSettings() {
    }

    public static void turnOnSDKDebugger(Context context) {
        debugger = true;
    }

    public static synchronized void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }
}

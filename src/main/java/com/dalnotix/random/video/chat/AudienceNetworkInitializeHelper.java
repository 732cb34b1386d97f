package com.dalnotix.random.video.chat;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

/**
 * Helper class for initializing the Audience Network SDK.
 */

public class AudienceNetworkInitializeHelper implements AudienceNetworkAds.InitListener {
    /**
     * Initializes only once per process; test device and test mode below are applied only on this
     * first path and only in a debug build, so later calls leave them unchanged.
     */
    static void initialize(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            // Reads the ads SDK's own BuildConfig, not this app's.
            if (com.facebook.ads.BuildConfig.DEBUG) {
                AdSettings.turnOnSDKDebugger(context);
            }
            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(new AudienceNetworkInitializeHelper())
                    .initialize();

            if (BuildConfig.DEBUG) {
                AdSettings.addTestDevice("0a93e3e4-5b8a-4293-95a3-5349ee8a8a59");
                AdSettings.setTestMode(true);
            }
        }
    }
    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        Log.d("FBAudienceNetwork", result.getMessage());
    }
}

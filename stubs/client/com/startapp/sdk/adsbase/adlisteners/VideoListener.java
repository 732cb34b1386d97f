// Stand-in for the StartApp SDK's rewarded-video callback (not served on Maven Central).
package com.startapp.sdk.adsbase.adlisteners;

public interface VideoListener {
    void onVideoCompleted();
}

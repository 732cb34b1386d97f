// Stand-in for the StartApp SDK's interstitial / rewarded-video ad (com.startapp.sdk.adsbase
// .StartAppAd), which is not served on Maven Central. It serves a blank ad that is shown and
// closed at once; every callback is posted to the main looper, as the SDK delivers them.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;

public class StartAppAd extends Ad {

    public enum AdMode { REWARDED_VIDEO }

    private final Handler main = new Handler(Looper.getMainLooper());
    private VideoListener videoListener;
    /** Mode of the ad fetched by loadAd; null while none is held. */
    private AdMode loaded;

    public StartAppAd(Context context) {
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /** Fetches a blank ad of the given mode; the listener hears of it on the main looper. */
    public void loadAd(final AdMode mode, final AdEventListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                loaded = mode;
                listener.onReceiveAd(StartAppAd.this);
            }
        });
    }

    /** Shows the loaded ad; a rewarded video is watched to its end at once. */
    public boolean showAd() {
        if (loaded == null) return false;
        final AdMode mode = loaded;
        loaded = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (mode == AdMode.REWARDED_VIDEO && videoListener != null) videoListener.onVideoCompleted();
            }
        });
        return true;
    }

    /** Shows a blank interstitial: adDisplayed, then adHidden once it is closed. */
    public boolean showAd(final AdDisplayListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(StartAppAd.this);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.adHidden(StartAppAd.this);
                    }
                });
            }
        });
        return true;
    }
}

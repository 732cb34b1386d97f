/*
 * Stand-in for the Facebook Audience Network SDK. The served SDK (5.8.0) is a loader shell whose
 * implementation is a DEX file (assets/audience_network.dex) loaded at run time with a dex class
 * loader, which the JVM that runs the app here (Robolectric) cannot execute. Called members only:
 * a blank ad that loads at once, callbacks posted to the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/** A blank native ad: it loads at once with empty texts, and counts an impression once shown. */
public class NativeAd implements Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private NativeAdListener listener;
    private View registered;

    public NativeAd(Context context, String placementId) {
    }

    public LoadAdConfigBuilder buildLoadAdConfig() {
        return new LoadAdConfigBuilder();
    }

    public void loadAd(LoadAdConfig config) {
        listener = config.listener;
        if (listener != null) {
            main.post(() -> listener.onAdLoaded(this));
        }
    }

    public String getAdHeadline() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return "";
    }

    public Rating getAdStarRating() {
        return null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        register(view);
    }

    public void registerViewForInteraction(View view, MediaView adIconView, List<View> clickableViews) {
        register(view);
    }

    private void register(View view) {
        boolean first = registered == null;
        registered = view;
        if (first && listener != null) {
            main.post(() -> listener.onLoggingImpression(this));
        }
    }

    public void unregisterView() {
        registered = null;
    }

    public static final class Rating {
        private final double value;
        private final double scale;

        public Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }

    public static final class LoadAdConfigBuilder {
        private NativeAdListener listener;

        public LoadAdConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return new LoadAdConfig(listener);
        }
    }

    public static final class LoadAdConfig {
        private final NativeAdListener listener;

        LoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}

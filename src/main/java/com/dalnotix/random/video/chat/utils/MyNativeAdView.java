/*
 * A Facebook native ad view that chooses one of four layouts from the view_type XML attribute,
 * inflates it and starts an ad load as soon as it is constructed. The constructors all end in
 * setupAd, which reads the attributes first because inflation needs layoutId. refreshAd builds the
 * NativeAd and a listener. On success the listener fills the inflated views through
 * populateNativeAdView, and on error it shows the unfilled layout and stops the shimmer later. The
 * static currentAdIndex is shared by every instance, so one view's errors change which entry the
 * next view requests.
 */
package com.dalnotix.random.video.chat.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.dalnotix.random.video.chat.MyApplication;
import com.dalnotix.random.video.chat.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * A view that combines a Facebook native ad with your custom
 * layout.
 */
public class MyNativeAdView extends NativeAdLayout {
    /**
     * Resolved once when the class loads, so MyApplication.context must already be set by then.
     * All three entries read the same resource, so falling back after an error requests the same
     * unit again.
     */
    private static final String[] adUnitIds = {
            MyApplication.context.getResources().getString(R.string.fb_native),
            MyApplication.context.getResources().getString(R.string.fb_native),
            MyApplication.context.getResources().getString(R.string.fb_native)
    };
    /**
     * Shared by all instances: each error adds one, each impression resets it to 0. After three
     * errors with no impression in between it equals adUnitIds.length, and refreshAd then requests
     * nothing for any later view.
     */
    private static int currentAdIndex = 0;
    /**
     * Assigned in setupAd only after refreshAd has started the load. The listener dereferences it,
     * so a callback arriving before that assignment would find it null.
     */
    ShimmerFrameLayout shimmerFrameLayout;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    private int layoutId;
    /**
     * Kept as a field so the success callback can pass the loaded ad to populateNativeAdView.
     */
    private NativeAd nativeAd;

    public MyNativeAdView(Context context) {
        this(context, null);
    }

    public MyNativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNativeAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAd(context, attrs);

    }


    /**
     * In edit mode the layout is only inflated into this view for preview, with no ad request.
     * Otherwise the layout is inflated without attaching, the load is started, and only then is
     * the result attached to nativeAdLayout.
     */
    void setupAd(Context context, AttributeSet attrs) {
        getAttributes(context, attrs);
        if (isInEditMode()) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        } else {
            nativeAdLayout = findViewById(R.id.nativeAd);
            adView = (LinearLayout) LayoutInflater.from(context).inflate(layoutId, nativeAdLayout, false);
            refreshAd(context, adView);
            shimmerFrameLayout = adView.findViewById(R.id.shimmerViewContainer);
            removeAllViews();
            nativeAdLayout.addView(adView);
        }
    }

    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.NativeAdView,
                0, 0);

        try {
            // Reads view_type, defaulting to SMALL. A value outside 1–4 leaves layoutId at 0.
            int viewTypeInt = a.getInt(R.styleable.NativeAdView_view_type, ViewType.SMALL);
            if (viewTypeInt == ViewType.SMALL) {
                layoutId = R.layout.ad_small;
            } else if (viewTypeInt == ViewType.MEDIUM) {
                layoutId = R.layout.ad_medium;
            } else if (viewTypeInt == ViewType.LARGE) {
                layoutId = R.layout.larger_dialog_layout;
            } else if (viewTypeInt == ViewType.AD_DIALOG) {
                layoutId = R.layout.ad_dialog;
            }

        } finally {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            a.recycle();
        }
    }

    private void refreshAd(Context context, LinearLayout adView) {
        // Once the index has run past the array, nothing is loaded and the layout keeps its
        // unfilled content.
        if (currentAdIndex < adUnitIds.length) {
            nativeAd = new NativeAd(context, adUnitIds[currentAdIndex]);
            nativeAd.unregisterView();
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Fall back to the next ad unit on the next load
                    currentAdIndex++;
                    // On error the inflated layout is shown unfilled. The shimmer keeps running
                    // for 3000 ms before it stops, and that Handler posts to the looper of the
                    // thread running the callback.
                    removeAllViews();
                    addView(adView);
                    new Handler().postDelayed(() -> shimmerFrameLayout.stopShimmer(), 3000);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // hideShimmer runs before the views are filled, so the ad content is not drawn
                    // under the shimmer effect.
                    shimmerFrameLayout.hideShimmer();
                    // Inflate Native Ad into Container
                    populateNativeAdView(nativeAd, adView);
                    removeAllViews();
                    addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }


                @Override
                public void onLoggingImpression(Ad ad) {
                    // Resetting here makes the next load, from any instance, start again at the
                    // first entry.
                    currentAdIndex = 0;
                }
            };

            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
        }
    }

    private void populateNativeAdView(NativeAd nativeAd, LinearLayout adView) {
        MediaView adIcon;
        TextView nativeAdTitle;
        MediaView nativeAdMedia;

        adIcon = adView.findViewById(R.id.ad_app_icon);
        nativeAdTitle = adView.findViewById(R.id.ad_headline);

        if (layoutId == R.layout.ad_dialog || layoutId == R.layout.larger_dialog_layout) {
            nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            nativeAdMedia.setBackgroundResource(android.R.color.transparent);
        }
        nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.ad_call_to_action);
        RatingBar nativeAdStars = adView.findViewById(R.id.ad_stars);

        // Backgrounds are cleared and text colours are forced before any ad text is set, so the ad
        // content uses this styling whatever the inflated layout declares.
        adIcon.setBackgroundResource(android.R.color.transparent);
        nativeAdTitle.setBackgroundResource(android.R.color.transparent);
        sponsoredLabel.setBackgroundResource(android.R.color.transparent);
        nativeAdBody.setBackgroundResource(android.R.color.transparent);

        nativeAdTitle.setTextColor(getResources().getColor(R.color.black));
        sponsoredLabel.setTextColor(getResources().getColor(R.color.black));
        nativeAdBody.setTextColor(getResources().getColor(R.color.black));
        nativeAdCallToAction.setTextColor(getResources().getColor(R.color.white));
        nativeAdCallToAction.setBackgroundResource(R.drawable.button_background);

        nativeAdTitle.setText(nativeAd.getAdHeadline());

        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the layout does not
        // shift.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // Converts the rating to a 5-star scale: a value of 8 on a scale of 10 gives 8 × 5 / 10 =
        // 4.0, and 4.5 on a scale of 5 stays 4.5. With no rating the stars show 4.
        nativeAdStars.setRating(nativeAd.getAdStarRating() != null ? (float) (nativeAd.getAdStarRating().getValue() * 5 / nativeAd.getAdStarRating().getScale()) : 4);

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // use different registerViewForInteraction if no ad image is being used.
        // Only the dialog and large layouts pass the media view. The other layouts register just
        // the icon.
        if (layoutId == R.layout.ad_dialog || layoutId == R.layout.larger_dialog_layout) {
            // this.adView is the same layout that was passed in as the parameter. Here the media
            // view is registered along with the icon and the clickable title and button.
            nativeAd.registerViewForInteraction(this.adView, nativeAdMedia, adIcon, clickableViews);
        } else {
            nativeAd.registerViewForInteraction(this.adView, adIcon, clickableViews);
        }
    }

    /**
     * These integers must match the values of the view_type XML attribute, because getAttributes
     * compares them directly. The nested annotation is kept in source only and has no effect at
     * runtime.
     */
    interface ViewType {
        int SMALL = 1;
        int MEDIUM = 2;
        int LARGE = 3;
        int AD_DIALOG = 4;

        @Retention(RetentionPolicy.SOURCE)
        @interface ViewTypes {}
    }
}

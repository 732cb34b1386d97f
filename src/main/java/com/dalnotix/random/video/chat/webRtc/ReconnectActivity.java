/*
 * Shows a reconnect screen with a bottom banner and returns the user to the chat flow named by the
 * "value" extra. A back tap, a cancel tap or a random timer stores an action code in
 * buttonclickedno and then shows an interstitial, using the Unity ad when one has loaded and the
 * StartApp ad otherwise. The ad callbacks read that code to pick the next activity and finish this
 * one. A failed Unity show falls back to StartApp. The system back key navigates straight away,
 * without an ad.
 */
package com.dalnotix.random.video.chat.webRtc;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.ui.Activity_CallSelectionTwo;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.Random;

public class ReconnectActivity extends AppCompatActivity {
    CountDownTimer countDownTimer;
    /**
     * Flow selector from the launching intent: 0 leads back to SelectGenderActivity, 1 to
     * Activity_CallSelectionTwo, and it defaults to 0 when the extra is missing.
     */
    int value;
    RelativeLayout bottomBannerView;
    BannerView bottomBanner;
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Action code read by every ad callback: 1 is back from flow 0, 2 is back from flow 1, 3 is a
     * new chat in flow 0, 4 is a new chat in flow 1. At 0, no ad callback navigates.
     */
    private int buttonclickedno=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reconnect);

        // Must run after setContentView, because bannersload looks up the bottomBanner container
        // in the inflated layout.
        bannersload();

        value=getIntent().getIntExtra("value",0);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backbrnpress();
            }
        });

        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newchatwindow();
            }
        });

        starttimer();
    }

    /**
     * With a value other than 0 or 1, neither branch runs, so the code stays 0 and no ad is shown.
     */
    void backbrnpress(){
        if(value==0) {
            buttonclickedno=1;
            if(isUnityadloaded){
               unityInterShow();
            }else {
                startAppintershow();
            }

        }else if(value==1){
            buttonclickedno=2;
            if(isUnityadloaded){
                unityInterShow();
            }else {
                startAppintershow();
            }
        }
    }

    /**
     * Codes 3 and 4 both start LoadingCalls with the "male" extra and pass the current value
     * through as its "value" extra.
     */
    void newchatwindow(){
        if(value==0) {
            buttonclickedno=3;
            if(isUnityadloaded){
                unityInterShow();
            }else {
                startAppintershow();
            }
        }else if(value==1){
            buttonclickedno=4;
            if(isUnityadloaded){
                unityInterShow();
            }else {
                startAppintershow();
            }
        }
    }

    // Starts a new chat automatically after a random delay of 1 to 5 seconds.
    void starttimer(){

        // nextInt(5) yields 0 to 4, so a draw of 2 gives timervalue 3 and a delay of 3000 ms.
        int timervalue=1+ new Random().nextInt(5);

        // Created on the main thread in onCreate, so the runnable runs on the UI thread, where
        // starting activities is allowed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Only while the user has not already left by back or cancel.
                if (buttonclickedno == 0 && !isFinishing()) newchatwindow();
            }
        },timervalue*1000);


    }

    /**
     * Set only by the load callbacks, so it stays false until the Unity SDK reports a loaded
     * interstitial, and until then every tap goes to StartApp.
     */
    boolean isUnityadloaded;
    void loadunityinters(){

        UnityAds.load(getString(R.string.interstitialunity), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String s) {
                isUnityadloaded = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                isUnityadloaded = false;
            }
        });
    }

    void startAppintershow(){
        startAppAd.showAd(new AdDisplayListener() {
            // Set by a click on the ad, which navigates; the close that follows then does nothing.
            boolean clicked;
            @Override
            public void adHidden(Ad ad) {
                if (clicked) return;
                if(buttonclickedno==1) {
                    startActivity(new Intent(ReconnectActivity.this, SelectGenderActivity.class));
                    finish();
                }else if(buttonclickedno==2){
                    startActivity(new Intent(ReconnectActivity.this, Activity_CallSelectionTwo.class));
                    finish();
                }else if(buttonclickedno==3){
                    startActivity(new Intent(ReconnectActivity.this, LoadingCalls.class).putExtra("male_or_female","male").putExtra("value",0));
                    finish();
                }else if(buttonclickedno==4){
                    startActivity(new Intent(ReconnectActivity.this, LoadingCalls.class).putExtra("male_or_female","male").putExtra("value",1));
                    finish();
                }
            }

            @Override
            public void adDisplayed(Ad ad) {

            }

            @Override
            public void adClicked(Ad ad) {
                clicked = true;
                if(buttonclickedno==1) {
                    startActivity(new Intent(ReconnectActivity.this, SelectGenderActivity.class));
                    finish();
                }else if(buttonclickedno==2){
                    startActivity(new Intent(ReconnectActivity.this, Activity_CallSelectionTwo.class));
                    finish();
                }else if(buttonclickedno==3){
                    startActivity(new Intent(ReconnectActivity.this, LoadingCalls.class).putExtra("male_or_female","male").putExtra("value",0));
                    finish();
                }else if(buttonclickedno==4){
                    startActivity(new Intent(ReconnectActivity.this, LoadingCalls.class).putExtra("male_or_female","male").putExtra("value",1));
                    finish();
                }
            }

            // Navigates anyway when the StartApp ad cannot be shown, so the user still leaves the
            // screen.
            @Override
            public void adNotDisplayed(Ad ad) {
                if(buttonclickedno==1) {
                    startActivity(new Intent(ReconnectActivity.this, SelectGenderActivity.class));
                    finish();
                }else if(buttonclickedno==2){
                    startActivity(new Intent(ReconnectActivity.this, Activity_CallSelectionTwo.class));
                    finish();
                }else if(buttonclickedno==3){
                    startActivity(new Intent(ReconnectActivity.this, LoadingCalls.class).putExtra("male_or_female","male").putExtra("value",0));
                    finish();
                }else if(buttonclickedno==4){
                    startActivity(new Intent(ReconnectActivity.this, LoadingCalls.class).putExtra("male_or_female","male").putExtra("value",1));
                    finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests a Unity interstitial on each resume until one has loaded, so an ad may be ready
        // by the time a button is tapped.
        if(!isUnityadloaded) {
            loadunityinters();
        }
    }

    private void unityInterShow(){

        UnityAds.show(this, getString(R.string.interstitialunity), new UnityAdsShowOptions(), showListener);

    }
    /**
     * A show failure hands off to StartApp, whose callbacks carry out the same navigation using
     * buttonclickedno.
     */
    private IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
            startAppintershow();

        }

        @Override
        public void onUnityAdsShowStart(String s) {

        }

        @Override
        public void onUnityAdsShowClick(String s) {

        }

        // Navigates whatever the completion state, so a skipped ad leads to the same screen as a
        // watched one.
        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {

            if(buttonclickedno==1) {
                startActivity(new Intent(ReconnectActivity.this, SelectGenderActivity.class));
                finish();
            }else if(buttonclickedno==2){
                startActivity(new Intent(ReconnectActivity.this, Activity_CallSelectionTwo.class));
                finish();
            }else if(buttonclickedno==3){
                startActivity(new Intent(ReconnectActivity.this, LoadingCalls.class).putExtra("male_or_female","male").putExtra("value",0));
                finish();
            }else if(buttonclickedno==4){
                startActivity(new Intent(ReconnectActivity.this, LoadingCalls.class).putExtra("male_or_female","male").putExtra("value",1));
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the banner from its container and destroys it so the ad view does not outlive
        // the activity.
        bottomBannerView.removeAllViews();
        bottomBannerView = null;
        bottomBanner.destroy();
        bottomBanner = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Goes straight to the flow's selection screen without an ad, and with any value other than 0
     * or 1 it does nothing.
     */
    @Override
    public void onBackPressed() {
        if(value==0) {
            startActivity(new Intent(this, SelectGenderActivity.class));
            finish();
        }else if(value==1){
            startActivity(new Intent(this, Activity_CallSelectionTwo.class));
            finish();
        }
    }


    void bannersload(){
        // Uses the full screen width in dp as the banner width and a fixed height of 250.
        bottomBanner = new BannerView(this, getString(R.string.bannerunity), new UnityBannerSize(getAdSize(), 250));
        bottomBannerView = findViewById(R.id.bottomBanner);
        LoadBannerAd(bottomBanner, bottomBannerView);
    }

    public void LoadBannerAd(BannerView bannerAdView, RelativeLayout rl) {
        bannerAdView.load();
        rl.addView(bannerAdView);
    }
    /**
     * Converts pixel width to dp, for example 1080 px at density 2.625 gives 411.43, which is
     * truncated to 411.
     */
    public int getAdSize() {
        // Determine the screen width in dp to use for the ad width.
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();

        float widthPixels;
        // From API 30, the width comes from the current window bounds, which follow the app window
        // rather than the whole display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            widthPixels = getWindowManager()
                    .getCurrentWindowMetrics()
                    .getBounds()
                    .width();
        } else {
            widthPixels = outMetrics.widthPixels;
        }

        float density = outMetrics.density;

        return (int) (widthPixels / density);
    }
}

/*
 * Shows one advice entry, picked by the integer "data" extra, as a title and a body text, with a
 * Unity banner at the bottom and an interstitial ad placed before the video-chat screen. onCreate
 * builds the banner, wires the back and call buttons, stores "B" under "check_activity" in the
 * "MyPrefs" preferences and fills the two text views. onResume loads the Unity interstitial when
 * none is ready. The call button shows that ad if it loaded and otherwise falls back to a StartApp
 * interstitial. The ad callbacks then open SelectGenderActivity with room "B".
 */
package com.dalnotix.random.video.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.webRtc.SelectGenderActivity;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class Activity_AdviceDetails extends AppCompatActivity {
    /**
     * The banner's container, and below it the banner itself; both are created in bannersload and
     * released in onDestroy.
     */
    RelativeLayout bottomBannerView;
    BannerView bottomBanner;
    /**
     * Starts at 1 but is overwritten from the intent in onCreate before the switch reads it.
     */
    int value = 1;
    /**
     * The StartApp interstitial, bound to this activity, used whenever no Unity interstitial is
     * ready or the Unity one fails to show.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Written only by the Unity load callbacks; read by the call button to choose the ad network
     * and by onResume to decide whether to load.
     */
    boolean isUnityadloaded = false;
    private int buttonclickedno = 0;
    /**
     * Shared by every Unity show; the show-failure and show-complete callbacks both lead on to the
     * chat screen.
     */
    private IUnityAdsShowListener showListener = new IUnityAdsShowListener()
    {

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message)
        {
            // A failed Unity show hands over to StartApp, whose callbacks then do the navigation.
            startAppintershow();
        }

        @Override
        public void onUnityAdsShowStart(String placementId)
        {
            // Optional actions to take when the ad starts.
        }

        @Override
        public void onUnityAdsShowClick(String placementId)
        {
            // Optional actions to take if a user clicks on the ad.
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state)
        {
            // Runs for any completion state, skipped or watched, and leaves this activity running,
            // so back returns here.
            Intent intent = new Intent(Activity_AdviceDetails.this, SelectGenderActivity.class);
            intent.putExtra("room", "B");
            startActivity(intent);

        }

    };
    /**
     * Starts the intent only when it is non-null; onBackPressed uses this copy.
     */
    public void startActivityIfNotNull(Activity_AdviceDetails activity_advice_details, Intent intent) {
        if (intent != null) {
            // if not null then start activity
            activity_advice_details.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice_details);

        bannersload();

        // The listener declares its own same-named helper, and that copy is the one onClick calls.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void startActivityIfNotNull(Activity_AdviceDetails activity_advice_details, Intent intent) {
                if (intent != null) {
                    // if not null then start activity
                    activity_advice_details.startActivity(intent);
                }
            }

            public void onClick(View v) {
                startActivityIfNotNull(Activity_AdviceDetails.this, new Intent(Activity_AdviceDetails.this, Activity_Advice.class));
                // Finishing after starting Activity_Advice removes this detail screen from the
                // back stack.
                finish();
            }
        });
        findViewById(R.id.videCall).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is set asynchronously by loadunityinters, so a tap before the Unity ad
                // has loaded goes to StartApp instead.
                if (isUnityadloaded) {
                    unityInterShow();

                }
                else
                {
                    startAppintershow();
                }
            }
        });
        // Records "B" as the value of "check_activity"; apply() writes in the background without
        // blocking onCreate.
        SharedPreferences preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("check_activity", "B");
        editor.apply();

        // All eight calls read the same "data" extra, so only the last one matters. Sent data=3
        // gives 3. With no extra, value ends as 8.
        value = getIntent().getIntExtra("data", 1);
        value = getIntent().getIntExtra("data", 2);
        value = getIntent().getIntExtra("data", 3);
        value = getIntent().getIntExtra("data", 4);
        value = getIntent().getIntExtra("data", 5);
        value = getIntent().getIntExtra("data", 6);
        value = getIntent().getIntExtra("data", 7);
        value = getIntent().getIntExtra("data", 8);

        // Values 1 to 7 pick the matching title and body pair. 8 and any other value, such as 0, a
        // negative number or 12, fall to the default pair t8/dd8.
        switch (value) {

            case 1:
                dataDetails(R.string.t1, R.string.dd1);
                break;
            case 2:
                dataDetails(R.string.t2, R.string.dd2);
                break;
            case 3:
                dataDetails(R.string.t3, R.string.dd3);
                break;
            case 4:
                dataDetails(R.string.t4, R.string.dd4);
                break;
            case 5:
                dataDetails(R.string.t5, R.string.dd5);
                break;
            case 6:
                dataDetails(R.string.t6, R.string.dd6);
                break;
            case 7:
                dataDetails(R.string.t7, R.string.dd7);
                break;
            default:
                dataDetails(R.string.t8, R.string.dd8);
        }
    }
    void loadunityinters()
    {
        // Requests the interstitial for the placement named in R.string.interstitialunity; the
        // result arrives later through the listener.
        UnityAds.load(getString(R.string.interstitialunity),new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                isUnityadloaded  = true;
            }
            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                isUnityadloaded  = false;
            }
        });
    }
    void startAppintershow(){

        // Each call builds a new listener, so the clicked flag starts false for every ad shown.
        startAppAd.showAd(new AdDisplayListener() {
            // Set by a click on the ad, which navigates; the close that follows then does nothing.
            boolean clicked;

            @Override
            public void adHidden(com.startapp.sdk.adsbase.Ad ad) {
                // A close with no earlier click is the usual path to the chat screen.
                if (clicked) return;
                startActivity(new Intent(Activity_AdviceDetails.this, SelectGenderActivity.class).putExtra("room", "B"));
            }
            @Override
            public void adDisplayed(com.startapp.sdk.adsbase.Ad ad) {

            }
            @Override
            public void adClicked(com.startapp.sdk.adsbase.Ad ad) {
                clicked = true;
                startActivity(new Intent(Activity_AdviceDetails.this, SelectGenderActivity.class).putExtra("room", "B"));

            }
            @Override
            public void adNotDisplayed(com.startapp.sdk.adsbase.Ad ad) {
                // When the ad cannot be shown, the app navigates at once so the button still leads
                // somewhere.
                startActivity(new Intent(Activity_AdviceDetails.this, SelectGenderActivity.class).putExtra("room", "B"));
            }
        });
    }

    /**
     * Turns the two string resource ids into text for the title and desc views; setContentView
     * must already have run so findViewById finds them.
     */
    private void dataDetails(int title, int desc) {
        TextView textView = findViewById(R.id.title);
        TextView details = findViewById(R.id.desc);

        textView.setText(getString(title));
        details.setText(getString(desc));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A ready ad is kept instead of being reloaded each time the screen comes back.
        if (!isUnityadloaded) {
            loadunityinters();

        }
    }
    @Override
    public void onDestroy() {
        // The banner is detached from its container first and then destroyed.
        super.onDestroy();
        bottomBannerView.removeAllViews();
        bottomBannerView = null;
        bottomBanner.destroy();
        bottomBanner = null;
    }


    @Override
    public void onBackPressed() {
        // Overrides the default pop so that back always opens Activity_Advice and closes this
        // screen.
        startActivityIfNotNull(Activity_AdviceDetails.this, new Intent(Activity_AdviceDetails.this, Activity_Advice.class));
        finish();
    }

    private void unityInterShow()
    {
        // Shows with default options; every result comes back through showListener.
        UnityAds.show(this,getString(R.string.interstitialunity),new UnityAdsShowOptions(),showListener);
    }
    void bannersload ()
    {
        // The banner is as wide as the screen in dp, from getAdSize, and the second
        // UnityBannerSize argument is 250.
        bottomBanner = new BannerView(this, getString(R.string.bannerunity), new UnityBannerSize(getAdSize(), 250));
        bottomBannerView = findViewById(R.id.bottomBanner);
        LoadBannerAd(bottomBanner, bottomBannerView);

    }
    public void LoadBannerAd(BannerView bannerview , RelativeLayout relativeLayout) {
        // The view is added to the layout right after load starts, before the load has finished.
        bannerview.load();
        relativeLayout.addView(bannerview);

    }
    public int getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        float density  = outMetrics.density;
        float adWidthPixels;
        // On API 30 and later the current window bounds give the width; older versions use the
        // display metrics width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adWidthPixels = getWindowManager().getCurrentWindowMetrics().getBounds().width();
        } else {
            adWidthPixels = outMetrics.widthPixels;
        }

        int widthPixels = (int) adWidthPixels;
        // Pixels are divided by density to get dp; for example 1080 px at density 2.75 gives
        // 392.7, truncated to 392.
        return  (int)(widthPixels / density);
    }
}

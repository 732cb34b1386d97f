/*
 * Hub screen with six buttons. Five of them put an interstitial ad in front of the next screen,
 * and the translate button opens LanguageTwo directly. Each gated button stores a code from 1 to 5
 * in buttonclickedno, then shows the Unity interstitial if one loaded, or otherwise the StartApp
 * one. When the ad ends, the ad callbacks read that code to choose the destination and finish this
 * activity. onCreate also builds a Unity bottom banner and stores "C" under "check_activity" in
 * "MyPrefs", and onResume loads the Unity interstitial while none is ready.
 */
package com.dalnotix.random.video.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.stream.StreamMainActivity;
import com.dalnotix.random.video.chat.webRtc.SelectGenderActivity;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class Activity_CallDashboard extends AppCompatActivity {
    ImageView back;
    AppCompatButton room, startVid, stranger, startLive;
    View translate ;
    String lang;
    /**
     * Starts false and is changed only by the Unity load callbacks, so the first taps before a
     * load completes use StartApp.
     */
    boolean isUnityadloaded;
    RelativeLayout bottomBannerView;
    BannerView bottomBanner;
    private int retryAttempt;

    /**
     * The StartApp interstitial used as a fallback; a new display listener is attached on each
     * show.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * The state shared between the click handlers and the ad callbacks. 1 is Activity_Dashboard, 2
     * is Activity_Room with "rooms", 3 is SelectGenderActivity with "C", 4 is Activity_AgeRoom
     * with "str" and 5 is StreamMainActivity. 0, the starting value, matches no case, so the
     * callbacks then do nothing.
     */
    private int buttonclickedno = 0;

    /**
     * A single listener serves all five buttons; it learns which one was tapped only from
     * buttonclickedno.
     */
    private IUnityAdsShowListener showListener = new IUnityAdsShowListener()
    {

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message)
        {
            // If the Unity ad cannot be shown, StartApp takes over, and its callbacks read the
            // same buttonclickedno.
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
            // Runs whatever the completion state is. The same five-way switch appears in adHidden,
            // adClicked and adNotDisplayed, so a destination change must be made in all four
            // places.
            switch (buttonclickedno) {
                case 1:
                    startActivity(new Intent(Activity_CallDashboard.this, Activity_Dashboard.class));
                    // Every case finishes this activity, so the hub leaves the back stack once the
                    // user moves on.
                    finish();
                    break;
                case 2:
                    Intent intent2 = new Intent(Activity_CallDashboard.this, Activity_Room.class);
                    intent2.putExtra("room", "rooms");
                    startActivity(intent2);
                    finish();
                    break;
                case 3:
                    Intent intent = new Intent(Activity_CallDashboard.this, SelectGenderActivity.class);
                    intent.putExtra("room", "C");
                    startActivity(intent);
                    finish();
                    break;
                case 4:
                    Intent intent4 = new Intent(Activity_CallDashboard.this, Activity_AgeRoom.class);
                    intent4.putExtra("room", "str");
                    startActivity(intent4);
                    finish();
                    break;
                case 5:
                    startActivity(new Intent(Activity_CallDashboard.this, StreamMainActivity.class));
                    finish();
                    break;
            }
        }

    };
    /**
     * Used by onBackPressed; the translate listener has its own copy.
     */
    public void startActivityIfNotNull(Activity_CallDashboard activity_dashboard_call, Intent intent) {
        if (intent != null) {
            // if not null then start activity
            activity_dashboard_call.startActivity(intent);
        }
    }
    void loadunityinters()
    {
        // Loads the interstitial placement named in R.string.interstitialunity; the flag changes
        // only when a callback arrives.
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

        startAppAd.showAd(new AdDisplayListener() {
            // Set by a click on the ad, which navigates; the close that follows then does nothing.
            boolean clicked;

            @Override
            public void adHidden(com.startapp.sdk.adsbase.Ad ad) {
                // A click has already navigated and finished this activity, so the close that
                // follows is ignored.
                if (clicked) return;
                switch (buttonclickedno) {
                    case 1:
                        startActivity(new Intent(Activity_CallDashboard.this, Activity_Dashboard.class));
                        finish();
                        break;
                    case 2:
                        Intent intent2 = new Intent(Activity_CallDashboard.this, Activity_Room.class);
                        intent2.putExtra("room", "rooms");
                        startActivity(intent2);
                        finish();
                        break;
                    case 3:
                        Intent intent = new Intent(Activity_CallDashboard.this, SelectGenderActivity.class);
                        intent.putExtra("room", "C");
                        startActivity(intent);
                        finish();
                        break;
                    case 4:
                        Intent intent4 = new Intent(Activity_CallDashboard.this, Activity_AgeRoom.class);
                        intent4.putExtra("room", "str");
                        startActivity(intent4);
                        finish();
                        break;
                    case 5:
                        startActivity(new Intent(Activity_CallDashboard.this, StreamMainActivity.class));
                        finish();
                        break;
                }
            }
            @Override
            public void adDisplayed(com.startapp.sdk.adsbase.Ad ad) {

            }
            @Override
            public void adClicked(com.startapp.sdk.adsbase.Ad ad) {
                // Sets the flag before navigating so that the later adHidden call does not start a
                // second activity.
                clicked = true;
                switch (buttonclickedno) {
                    case 1:
                        startActivity(new Intent(Activity_CallDashboard.this, Activity_Dashboard.class));
                        finish();
                        break;
                    case 2:
                        Intent intent2 = new Intent(Activity_CallDashboard.this, Activity_Room.class);
                        intent2.putExtra("room", "rooms");
                        startActivity(intent2);
                        finish();
                        break;
                    case 3:
                        Intent intent = new Intent(Activity_CallDashboard.this, SelectGenderActivity.class);
                        intent.putExtra("room", "C");
                        startActivity(intent);
                        finish();
                        break;
                    case 4:
                        Intent intent4 = new Intent(Activity_CallDashboard.this, Activity_AgeRoom.class);
                        intent4.putExtra("room", "str");
                        startActivity(intent4);
                        finish();
                        break;
                    case 5:
                        startActivity(new Intent(Activity_CallDashboard.this, StreamMainActivity.class));
                        finish();
                        break;
                }
            }

            @Override
            public void adNotDisplayed(com.startapp.sdk.adsbase.Ad ad) {
                // When no ad can be displayed, the user goes straight to the chosen screen, so a
                // button tap is never lost.
                switch (buttonclickedno) {
                    case 1:
                        startActivity(new Intent(Activity_CallDashboard.this, Activity_Dashboard.class));
                        finish();
                        break;
                    case 2:
                        Intent intent2 = new Intent(Activity_CallDashboard.this, Activity_Room.class);
                        intent2.putExtra("room", "rooms");
                        startActivity(intent2);
                        finish();
                        break;
                    case 3:
                        Intent intent = new Intent(Activity_CallDashboard.this, SelectGenderActivity.class);
                        intent.putExtra("room", "C");
                        startActivity(intent);
                        finish();
                        break;
                    case 4:
                        Intent intent4 = new Intent(Activity_CallDashboard.this, Activity_AgeRoom.class);
                        intent4.putExtra("room", "str");
                        startActivity(intent4);
                        finish();
                        break;
                    case 5:
                        startActivity(new Intent(Activity_CallDashboard.this, StreamMainActivity.class));
                        finish();
                        break;
                }
            }
        });

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_call);
        // The banner is built right after setContentView so that its container view can be found.
        bannersload();
        back = findViewById(R.id.back);
        room = findViewById(R.id.room);
        startVid = findViewById(R.id.startVid);
        stranger = findViewById(R.id.stranger);
        startLive = findViewById(R.id.startlive);
        translate = findViewById(R.id.translator);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code must be set before the ad is shown, because the callbacks read it only
                // when the ad ends.
                buttonclickedno = 1;
                if (isUnityadloaded) {
                    unityInterShow();

                }else
                {
                    startAppintershow();
                }
            }
        });
        // The only button with no ad: it opens LanguageTwo with "a_or_b" set to "b" and closes the
        // hub.
        translate.setOnClickListener(new View.OnClickListener() {
            public void startActivityIfNotNull(Activity_CallDashboard activity_dashboard_call, Intent intent) {
                if (intent != null) {
                    // if not null then start activity
                    activity_dashboard_call.startActivity(intent);
                }
            }

            @Override
            public void onClick(View v) {
                startActivityIfNotNull(Activity_CallDashboard.this,new Intent(Activity_CallDashboard.this, LanguageTwo.class).putExtra("a_or_b","b"));
                finish();
            }
        });

        room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 leads to Activity_Room with room "rooms".
                buttonclickedno = 2;
                if (isUnityadloaded) {
                    unityInterShow();

                }else
                {
                    startAppintershow();
                }
            }
        });
        startVid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 3 leads to SelectGenderActivity with room "C".
                buttonclickedno = 3;
                if (isUnityadloaded) {
                    unityInterShow();

                }else
                {
                    startAppintershow();
                }
            }
        });

        // Stores "C" as "check_activity"; the advice detail screen stores "B" under the same key.
        SharedPreferences preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("check_activity", "C");
        editor.apply();

        stranger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 4 leads to Activity_AgeRoom with room "str".
                buttonclickedno = 4;
                if (isUnityadloaded) {
                    unityInterShow();

                }else
                {
                    startAppintershow();
                }
            }
        });
        startLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while choosing or starting the ad is caught and ignored, so
                // in that case the user stays on this screen.
                try {
                    buttonclickedno = 5;
                    if (isUnityadloaded) {
                        unityInterShow();

                    }else
                    {
                        startAppintershow();
                    }
                }
                catch (Exception e)
                {

                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when no ad is ready, so one load is kept across pauses.
        if (!isUnityadloaded) {
            loadunityinters();

        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is detached from its container before it is destroyed.
        bottomBannerView.removeAllViews();
        bottomBannerView = null;
        bottomBanner.destroy();
        bottomBanner = null;
    }
    @Override
    public void onBackPressed() {
        // The system back key goes straight to Activity_Dashboard with no ad, unlike the on-screen
        // back button, which uses code 1.
        startActivityIfNotNull(this, new Intent(this, Activity_Dashboard.class));
        finish();
    }

    private void unityInterShow()
    {
        // Uses default show options; the outcome goes to showListener, which uses buttonclickedno
        // to pick the screen.
        UnityAds.show(this,getString(R.string.interstitialunity),new UnityAdsShowOptions(),showListener);
    }
    void bannersload ()
    {
        // The banner width in dp comes from getAdSize, and 250 is passed as the second
        // UnityBannerSize argument.
        bottomBanner = new BannerView(this, getString(R.string.bannerunity), new UnityBannerSize(getAdSize(), 250));
        bottomBannerView = findViewById(R.id.bottomBanner);
        LoadBannerAd(bottomBanner, bottomBannerView);

    }
    public void LoadBannerAd(BannerView bannerview , RelativeLayout relativeLayout) {
        // Load is started and the view is attached at once, before the ad has arrived.
        bannerview.load();
        relativeLayout.addView(bannerview);

    }
    public int getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        float density  = outMetrics.density;
        float adWidthPixels;
        // From API 30 the window bounds are measured; earlier versions fall back to the display
        // metrics width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adWidthPixels = getWindowManager().getCurrentWindowMetrics().getBounds().width();
        } else {
            adWidthPixels = outMetrics.widthPixels;
        }

        int widthPixels = (int) adWidthPixels;
        // Dividing by density converts pixels to dp; for example 720 px at density 2.0 gives 360.
        return  (int)(widthPixels / density);
    }
}

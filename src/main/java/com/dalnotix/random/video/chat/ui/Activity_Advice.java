/*
 * Presents the advice menu. Eight topic buttons open Activity_AdviceDetails with their number and
 * close this screen. Three video-call buttons go through an interstitial ad first, while a fourth
 * opens SelectGenderActivity with room "B" directly. A call button records which of the three it
 * was in buttonclickedno, then shows a Unity interstitial if one has loaded and a StartApp one
 * otherwise; every ad callback that navigates reads that field to pick the next screen. Unity
 * loads are requested from onResume while isUnityadloaded is false, a failed Unity show falls back
 * to StartApp, and back, by view or system key, returns to Activity_Dashboard.
 */
package com.dalnotix.random.video.chat.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.webRtc.SelectGenderActivity;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public class Activity_Advice extends AppCompatActivity {

    private StartAppAd startAppAd = new StartAppAd(Activity_Advice.this);
    /**
     * Set true by a successful load and false by a failed one; only the three ad-gated call
     * buttons read it.
     */
    boolean isUnityadloaded=false;

    /**
     * Stays 0 until a call button is tapped. The three ad-gated buttons set 1, 2 or 3 before any
     * ad is requested, so the ad callbacks always see one of those values.
     */
    private int buttonclickedno=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_Advice.this, Activity_Dashboard.class));
                finish();
            }
        });

        findViewById(R.id.vidCall1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The choice must be stored before the ad call, because the callbacks read it
                // later and asynchronously.
                buttonclickedno=1;

                if (isUnityadloaded){

                    unityInterShow();

                }else {

                    startAppintershow();

                }
            }
        });
        findViewById(R.id.vidCall2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                buttonclickedno=2;

                if (isUnityadloaded){

                    unityInterShow();

                }else {

                    startAppintershow();

                }

            }
        });
        findViewById(R.id.vidCall3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                buttonclickedno=3;

                if (isUnityadloaded){

                    unityInterShow();

                }else {

                    startAppintershow();

                }
            }
        });
        findViewById(R.id.vidCall4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This button shows no ad and does not finish, so pressing back returns here.
                startActivity(new Intent(Activity_Advice.this, SelectGenderActivity.class).putExtra("room","B"));

            }
        });

        // Written on every creation, replacing any earlier value under check_activity in MyPrefs.
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("check_activity", "B");
        editor.apply();

        findViewById(R.id.btnOne).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each topic button passes its number, 1 to 8, as the int extra "data" and then
                // finishes, which removes this screen from the back stack.
                startActivity(new Intent(Activity_Advice.this, Activity_AdviceDetails.class).putExtra("data",1));
                finish();
            }
        });
        findViewById(R.id.btnTwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_Advice.this, Activity_AdviceDetails.class).putExtra("data",2));
                finish();
            }
        });
        findViewById(R.id.btnthree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_Advice.this, Activity_AdviceDetails.class).putExtra("data",3));
                finish();
            }
        });
        findViewById(R.id.btnFour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_Advice.this, Activity_AdviceDetails.class).putExtra("data",4));
                finish();
            }
        });
        findViewById(R.id.btnFive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_Advice.this, Activity_AdviceDetails.class).putExtra("data",5));
                finish();
            }
        });
        findViewById(R.id.btnSix).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_Advice.this, Activity_AdviceDetails.class).putExtra("data",6));
                finish();
            }
        });
        findViewById(R.id.btnSeven).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_Advice.this, Activity_AdviceDetails.class).putExtra("data",7));
                finish();
            }
        });
        findViewById(R.id.btnEight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_Advice.this, Activity_AdviceDetails.class).putExtra("data",8));
                finish();
            }
        });
    }

    /**
     * Loads the same placement that unityInterShow later shows; the callbacks only flip the flag
     * and never show anything.
     */
    void loadunityinters(){

        UnityAds.load(getString(R.string.interstitialunity), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {

                isUnityadloaded=true;

            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {

                isUnityadloaded=false;

            }
        });
    }

    void startAppintershow(){

        startAppAd.showAd(new AdDisplayListener() {
            // Set by a click on the ad, which navigates; the close that follows then does nothing.
            boolean clicked;
            @Override
            public void adHidden(Ad ad) {
                // After a click, adClicked has already opened the next screen, so returning here
                // prevents the screen from starting a second time.
                if (clicked) return;

                // Buttons 1 and 3 both lead to Activity_CallSelectionTwo and button 2 leads to
                // SelectGenderActivity, all with room "B". Unlike the back paths, none of these
                // routes call finish, so this screen stays on the back stack.
                switch (buttonclickedno){
                    case 1:
                        startActivity(new Intent(Activity_Advice.this, Activity_CallSelectionTwo.class).putExtra("room","B"));
                        break;

                    case 2:
                        startActivity(new Intent(Activity_Advice.this, SelectGenderActivity.class).putExtra("room","B"));
                        break;


                    case 3:

                        startActivity(new Intent(Activity_Advice.this, Activity_CallSelectionTwo.class).putExtra("room","B"));

                        break;

                }

            }

            @Override
            public void adDisplayed(Ad ad) {

            }

            @Override
            public void adClicked(Ad ad) {
                clicked = true;


                // The same routing as adHidden runs as soon as the ad is clicked, and the flag set
                // just above makes the close that follows do nothing.
                switch (buttonclickedno){
                    case 1:
                        startActivity(new Intent(Activity_Advice.this, Activity_CallSelectionTwo.class).putExtra("room","B"));


                        break;

                    case 2:
                        startActivity(new Intent(Activity_Advice.this, SelectGenderActivity.class).putExtra("room","B"));




                        break;




                    case 3:



                        startActivity(new Intent(Activity_Advice.this, Activity_CallSelectionTwo.class).putExtra("room","B"));



                        break;


                }



            }

            @Override
            public void adNotDisplayed(Ad ad) {

                // When StartApp has nothing to display, the same routing runs at once, so the tap
                // still reaches its screen.
                switch (buttonclickedno){
                    case 1:
                        startActivity(new Intent(Activity_Advice.this, Activity_CallSelectionTwo.class).putExtra("room","B"));


                        break;

                    case 2:
                        startActivity(new Intent(Activity_Advice.this, SelectGenderActivity.class).putExtra("room","B"));



                        break;




                    case 3:



                        startActivity(new Intent(Activity_Advice.this, Activity_CallSelectionTwo.class).putExtra("room","B"));



                        break;


                }

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // A load is requested only while the flag is false; once an ad has loaded, later resumes
        // leave it untouched.
        if (isUnityadloaded){



        }
        else{

            loadunityinters();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes to the same place as the back view, with no ad shown.
        startActivity(new Intent(Activity_Advice.this, Activity_Dashboard.class));
        finish();
    }

    private IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {


            // A failed Unity show falls back to StartApp, whose callbacks then route by
            // buttonclickedno.
            startAppintershow();


        }

        @Override
        public void onUnityAdsShowStart(String placementId) {

        }

        @Override
        public void onUnityAdsShowClick(String placementId) {

        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {


            // Routes for every completion state, so skipping the Unity ad still opens the chosen
            // screen; for example, buttonclickedno 2 opens SelectGenderActivity with room "B".
            switch (buttonclickedno){
                case 1:
                    startActivity(new Intent(Activity_Advice.this, Activity_CallSelectionTwo.class).putExtra("room","B"));
                    break;

                case 2:
                    startActivity(new Intent(Activity_Advice.this, SelectGenderActivity.class).putExtra("room","B"));




                    break;




                case 3:



                    startActivity(new Intent(Activity_Advice.this, Activity_CallSelectionTwo.class).putExtra("room","B"));



                    break;


            }


        }
    };

    private void unityInterShow() {

        // Uses the placement id loaded in loadunityinters and passes the results to showListener.
        UnityAds.show(this, getString(R.string.interstitialunity), new UnityAdsShowOptions(), showListener);

    }

}

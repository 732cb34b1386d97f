/*
 * Shows a swipeable, shuffled set of user cards read live from the Firebase "randomUser" node, and
 * leaves for the dashboard through an interstitial ad. onResume requests a Unity interstitial
 * whenever isUnityadloaded is false, and the load callbacks set that flag. The back view then
 * shows the Unity ad when the flag is set and a StartApp ad otherwise, and a failed Unity show
 * also falls back to StartApp. Each ad outcome ends by starting Activity_Dashboard and finishing
 * this screen, while the system back press does the same with no ad. The database listener is
 * added in onCreate and removed in onDestroy.
 */
package com.dalnotix.random.video.chat.stream;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.adapter.SliderAdapter;
import com.dalnotix.random.video.chat.model.SliderModel;
import com.dalnotix.random.video.chat.ui.Activity_Dashboard;
import com.dalnotix.random.video.chat.util.Preferences;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.ArrayList;
import java.util.Collections;

public class StreamMainActivity extends AppCompatActivity {

    SliderAdapter adapter;

    private ArrayList<SliderModel> sliderModels;
    private ValueEventListener randomUserListener;
    private int index;
    ViewPager2 cards;
    ImageView back;
    /**
     * Built during field initialisation, before onCreate runs, with this activity as its context;
     * every tap on the back view reuses it.
     */
    private StartAppAd startAppAd = new StartAppAd(StreamMainActivity.this);
    ProgressDialog progressDialog;
    /**
     * Written only by the Unity load callbacks and read by the back view's click handler to choose
     * which ad network shows the ad.
     */
    boolean isUnityadloaded=false;

    private int buttonclickedno=0;

    LottieAnimationView lottieAnimationView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_main);
        lottieAnimationView=findViewById(R.id.loadingAnimation);
        // The animation is shown only when the stored value is exactly "1". It is changed to "2"
        // at once, so later openings skip it unless the value becomes "1" again.
        if (Preferences.getPermissionScreenValue(this).equals("1")){
            Preferences.setPermissionScreenValue(this,"2");
            lottieAnimationView.setVisibility(View.VISIBLE);
        }

        // Hides the animation after 4000 ms on the main thread, whether or not it was made visible
        // above.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                lottieAnimationView.setVisibility(View.INVISIBLE);
            }
        }, 4000);

        cards = findViewById(R.id.cards);
        back=findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unity is tried only if a load has already succeeded; otherwise the StartApp ad
                // is shown directly, and both paths end on the dashboard.
                if (isUnityadloaded){

                    unityInterShow();

                }else {

                    startAppintershow();

                }
            }
        });
        // This is a persistent listener, so it fires on every change under "randomUser" until
        // onDestroy removes it. Each time it rebuilds the list and attaches a new adapter.
        randomUserListener = FirebaseDatabase.getInstance().getReference("randomUser").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A fresh list for each snapshot, so cards from an earlier snapshot never mix with
                // the new ones.
                sliderModels = new ArrayList<>();
                for (DataSnapshot ds : snapshot.getChildren()) {
                    // A child that throws while converting is skipped. If conversion succeeds but
                    // logging its name throws, the model was already added and stays in the list.
                    try{
                    SliderModel sliderModel = ds.getValue(SliderModel.class);

                        sliderModels.add(sliderModel);
                        Log.e("Added: ", ds.getValue(SliderModel.class).getName());
                    }
                    catch (Exception e){
                    }
                }
                // Shuffled before binding, so each data change shows the cards in a new order; an
                // empty node gives an adapter with no pages.
                Collections.shuffle(sliderModels);
                cards.setAdapter(new SliderAdapter(StreamMainActivity.this, sliderModels));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled read only shows a toast; the pager keeps whatever adapter it already
                // had.
                Toast.makeText(StreamMainActivity.this, "error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    void loadunityinters(){

        // The placement id comes from a string resource, and the same id is passed to
        // UnityAds.show in unityInterShow.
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
                if (clicked) return;

                startActivity(new Intent(StreamMainActivity.this, Activity_Dashboard.class));
                finish();

            }

            @Override
            public void adDisplayed(Ad ad) {

            }

            @Override
            public void adClicked(Ad ad) {
                clicked = true;

                startActivity(new Intent(StreamMainActivity.this, Activity_Dashboard.class));
                finish();

            }

            // When StartApp has no ad to display, the screen still moves on to the dashboard, so
            // the tap is not lost.
            @Override
            public void adNotDisplayed(Ad ad) {

                startActivity(new Intent(StreamMainActivity.this, Activity_Dashboard.class));
                finish();

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // A loaded ad is kept and no second load is started; a load is requested only while the
        // flag is false, which includes the first resume.
        if (isUnityadloaded){



        }
        else{

            loadunityinters();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the same listener instance stops onDataChange from touching the views of a
        // destroyed activity.
        FirebaseDatabase.getInstance().getReference("randomUser").removeEventListener(randomUserListener);



    }

    @Override
    public void onBackPressed() {
        // Unlike the back view, the system back press goes to the dashboard without showing an ad.
        startActivity(new Intent(StreamMainActivity.this, Activity_Dashboard.class));
        finish();
    }

    private IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {

            // A failed Unity show falls back to StartApp, whose own callbacks then handle the
            // navigation.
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


            // Runs for every completion state, so a skipped ad and a finished ad both lead to the
            // dashboard.
            startActivity(new Intent(StreamMainActivity.this, Activity_Dashboard.class));
            finish();
        }
    };

    private void unityInterShow() {

        UnityAds.show(this, getString(R.string.interstitialunity), new UnityAdsShowOptions(), showListener);

    }


}

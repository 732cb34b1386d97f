/*
 * Lets the user pick a chat room, usually after an interstitial ad. Each ad-gated button stores a
 * code in buttonclickedno, then shows a Unity Ads interstitial if one has loaded and a StartApp
 * interstitial otherwise. When that ad ends, fails, or (for StartApp) is clicked or not shown, its
 * listener reads the code and opens SelectGenderActivity with room "A" or returns to
 * Activity_CallDashboard. Unity loading starts in onResume, and its outcome is kept in
 * isUnityadloaded for the click handlers to read. A main-thread handler rewrites the six online
 * labels with random numbers every second.
 */
package com.dalnotix.random.video.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.util.Random;

public class Activity_Room extends AppCompatActivity {

    ImageView back;

    View room1;
    View room2;
    View room3;
    View room4;
    View room5;
    TextView sel;
    View room6;


    TextView online1;
    TextView online2;
    TextView online3;
    TextView online4;
    TextView online5;
    TextView online6;

    Handler handler;
    private int retryAttempt;
    /**
     * Built at field initialisation with this activity as its context; startAppintershow shows its
     * interstitial as the fallback whenever no Unity ad is ready or a Unity show fails.
     */
    private StartAppAd startAppAd=new StartAppAd(this);

    /**
     * Written only by the load callbacks in loadunityinters and read by each ad-gated click
     * handler and by onResume to decide whether to load again.
     */
    boolean isUnityadloaded = false;
    /**
     * Destination code read by both ad listeners after an ad: 1 is the back arrow, 2 is room1, 3
     * is room3, 4 is room4 and 5 is room6; room2 and room5 never set it because they skip the ad.
     */
    private int buttonclickedno=0;

    /**
     * Receives the outcome of unityInterShow; navigation waits for this callback, so the chosen
     * screen opens only once the ad is done or has failed.
     */
    private IUnityAdsShowListener showListener = new IUnityAdsShowListener()
    {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
           // Falls back to the StartApp interstitial, which still reads buttonclickedno, so a
           // failed Unity show still ends on the chosen screen.
           startAppintershow();
        }

        @Override
        public void onUnityAdsShowStart(String s) {

        }

        @Override
        public void onUnityAdsShowClick(String s) {

        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            // Runs whatever the completion state is, so a skipped ad navigates the same as a
            // watched one.
            switch (buttonclickedno){
                case 1:

                    // Code 1 comes from the back arrow: the dashboard opens and this activity
                    // finishes, so back does not return here.
                    startActivity(new Intent(Activity_Room.this,Activity_CallDashboard.class));
                    finish();
                    break;
                case 2:
                    // Codes 2 to 5 all open the same screen with the same room extra "A"; the room
                    // that was tapped is not passed on.
                    startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));
                    break;
                case 3:
                    startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));
                    break;
                case 4:
                    startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));
                    break;
                case 5:
                    startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);
        sel = findViewById(R.id.sel);
        // Html.fromHtml turns markup inside the string resource into styled text, which the
        // SPANNABLE buffer type keeps.
        sel.setText(Html.fromHtml(getResources().getString(R.string.select_your)), TextView.BufferType.SPANNABLE);
        back=  findViewById(R.id.back);
        room1=  findViewById(R.id.room1);
        room2=  findViewById(R.id.room2);
        room3=  findViewById(R.id.room3);
        room4=  findViewById(R.id.room4);
        room5=  findViewById(R.id.room5);
        room6=  findViewById(R.id.room6);

        online1 = findViewById(R.id.online1);
        online2 = findViewById(R.id.online2);
        online3 = findViewById(R.id.online3);
        online4 = findViewById(R.id.online4);
        online5 = findViewById(R.id.online5);
        online6 = findViewById(R.id.online6);
        // The no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so the runnable below may update the views directly.
        handler=new Handler();
        // Refresh the displayed online counts every second
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the screen is destroyed, it stops here and posts itself no more.
                if (isDestroyed()) return;

                // nextInt(4800 - 1) returns 0 to 4798, so this label shows 14000 to 18798; each
                // label below lowers the base by 1000, down to 9000 to 13798 for online6. The
                // numbers are random and come from no other source.
                online1.setText("Online:" + (14000 + new Random().nextInt(4800 - 1)));
                online2.setText("Online:" + (13000 + new Random().nextInt(4800 - 1)));
                online3.setText("Online:" + (12000 + new Random().nextInt(4800 - 1)));
                online4.setText("Online:" + (11000 + new Random().nextInt(4800 - 1)));
                online5.setText("Online:" + (10000 + new Random().nextInt(4800 - 1)));
                online6.setText("Online:" + (9000 + new Random().nextInt(4800 - 1)));

                // Re-posting itself keeps the refresh going every 1000 ms after the first run at
                // 2000 ms, until the check above stops it.
                handler.postDelayed(this,1000);
            }
        },2000);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the code before the ad shows, because both ad listeners read it only when
                // their callback fires.
                buttonclickedno=1;
                if(isUnityadloaded) {
                    unityInterShow();
                }else {
                    startAppintershow();
                }
            }
        });

        // room1, room3, room4 and room6 follow the same pattern with codes 2, 3, 4 and 5.
        room1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonclickedno=2;
                if(isUnityadloaded) {
                    unityInterShow();
                }else {
                    startAppintershow();
                }

            }
        });
        // Opens the gender screen at once with no ad and leaves buttonclickedno unchanged.
        room2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));

            }
        });
        room3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonclickedno=3;
                if(isUnityadloaded) {
                    unityInterShow();
                }else {
                    startAppintershow();
                }

            }
        });
        room4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonclickedno=4;
                if(isUnityadloaded) {
                    unityInterShow();
                }else {
                    startAppintershow();
                }

            }
        });
        room5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));
            }
        });
        room6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonclickedno=5;
                if(isUnityadloaded) {
                    unityInterShow();
                }else {
                    startAppintershow();
                }

            }
        });

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads of check_activity see "A" straight away.
        SharedPreferences sharedPref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("check_activity", "A");
        editor.apply();

    }
    /**
     * Loads the interstitial placement named in the string resource; the result arrives later
     * through the listener, so isUnityadloaded stays false until then and clicks in the meantime
     * use StartApp.
     */
    void loadunityinters(){
        UnityAds.load(getString(R.string.interstitialunity), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                isUnityadloaded=true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                // Clearing the flag on failure sends the next click to StartApp, and the next
                // onResume tries the load again.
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
                // Without this return, a click followed by closing the ad would run the navigation
                // in adClicked a second time and open the destination twice.
                if (clicked) return;
                switch (buttonclickedno){
                    case 1:

                        startActivity(new Intent(Activity_Room.this,Activity_CallDashboard.class));
                        finish();
                        break;
                    case 2:
                        startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));
                        break;
                    case 3:
                        startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));
                        break;
                    case 4:
                        startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));
                        break;
                    case 5:
                        startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));
                        break;
                }

            }

            @Override
            public void adDisplayed(Ad ad) {

            }

            @Override
            public void adClicked(Ad ad) {
                clicked = true;
                switch (buttonclickedno){
                    case 1:

                        startActivity(new Intent(Activity_Room.this,Activity_CallDashboard.class));
                        finish();
                        break;
                    case 2:
                        startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));
                        break;
                    case 3:
                        startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));
                        break;
                    case 4:
                        startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));
                        break;
                    case 5:
                        startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));
                        break;
                }
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                // Navigates even when no ad could be shown, so a tap on a room never leaves the
                // user stuck on this screen.
                switch (buttonclickedno){
                    case 1:

                        startActivity(new Intent(Activity_Room.this,Activity_CallDashboard.class));
                        finish();
                        break;
                    case 2:
                        startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));
                        break;
                    case 3:
                        startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));
                        break;
                    case 4:
                        startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));
                        break;
                    case 5:
                        startActivity(new Intent( Activity_Room.this,SelectGenderActivity.class).putExtra("room","A"));
                        break;
                }

            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();
        // Skips a new load while a loaded ad is waiting; otherwise a load is started each time the
        // screen comes back to the foreground.
        if(isUnityadloaded){return;}
        loadunityinters();
    }

    /**
     * Goes straight to the dashboard with no ad, unlike the back arrow, and finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Activity_Room.this,Activity_CallDashboard.class));
        finish();

    }

    private void unityInterShow(){
        // Results come back through showListener, which reads buttonclickedno, so the caller must
        // set that code before calling here.
        UnityAds.show(Activity_Room.this,getString(R.string.interstitialunity), new UnityAdsShowOptions(), showListener);
    }
}

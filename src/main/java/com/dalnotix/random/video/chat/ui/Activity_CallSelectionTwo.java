/*
 * Lets the user pick a male, female or other tile and start a random call by opening LoadingCalls,
 * usually after an interstitial ad. onCreate reads a stored flag that decides where back
 * navigation leads, asks for camera and microphone access through a blocking dialog, and loads a
 * bottom Unity banner. The chosen tile is kept in position. The start button copies a male or
 * female choice into buttonclickedno, then shows a Unity interstitial if one has loaded and a
 * StartApp one otherwise. Whichever ad callback ends the ad reads buttonclickedno to pick the
 * extra passed to LoadingCalls, and onResume keeps a Unity interstitial loading for the next
 * press.
 */
package com.dalnotix.random.video.chat.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.webRtc.LoadingCalls;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.ArrayList;
import java.util.List;

public class Activity_CallSelectionTwo extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Index of the chosen tile: 0 male, 1 female, 2 other. Only onClick writes it, so it starts at
     * the default 0.
     */
    int position;
    ImageView male, female, other, maleImage, femaleImage, otherImage,imgMic,imgCamera;
    /**
     * Request code passed in permiDailog and checked in onRequestPermissionsResult so that other
     * permission results are ignored.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 10;
    private final int HANDLE_MSG_BIND_PB_SERVICE = 0x1;
    /**
     * Set to true per permission in onRequestPermissionsResult and never set back to false; once
     * both are true the permission dialog is dismissed.
     */
    private boolean cameraPermission = false;
    private boolean micPermission = false;
    @SuppressLint("StaticFieldLeak")
    private static ProgressDialog progressDialog;
    private static int currentAdIndexinters = 0;


    /**
     * Interstitial helper tied to this activity, used only by startAppintershow.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Value of check_activity from MyPrefs. "A" sends back navigation to Activity_AgeRoom and "B"
     * to Activity_Advice; any other value, including the empty default, leaves back doing nothing.
     */
    String checkActivity;
    Dialog per_dialog;
    /**
     * 1 for male or 2 for female, written just before an ad is shown. The ad callbacks switch on
     * it; the starting value 0 matches no case, so nothing is launched.
     */
    private int buttonclickedno = 0;



    RelativeLayout bottomBannerView;
    /**
     * True only after the Unity load callback succeeds; the start button uses it to choose between
     * Unity and StartApp.
     */
    boolean isUnityadloaded;
    BannerView bottomBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.call_selection_two);

        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        checkActivity = sharedPreferences.getString("check_activity", "");


        readPermission();
        // Must run after setContentView, because bannersload looks up the bottomBanner container
        // in this layout.
        bannersload();

        male = (ImageView) findViewById(R.id.male);
        female = (ImageView) findViewById(R.id.female);
        other = (ImageView) findViewById(R.id.other);
        maleImage = (ImageView) findViewById(R.id.male_image);
        femaleImage = (ImageView) findViewById(R.id.female_image);
        otherImage = (ImageView) findViewById(R.id.other_image);


        // Same routing as onBackPressed, so the on-screen back arrow and the system back key
        // behave alike.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ("A".equals(checkActivity)){
                    Intent intent = new Intent(Activity_CallSelectionTwo.this, Activity_AgeRoom.class);
                    startActivity(intent);
                    finish();
                }
                else if("B".equals(checkActivity)){
                    Intent intent = new Intent(Activity_CallSelectionTwo.this, Activity_Advice.class);
                    startActivity(intent);
                    finish();
                }




            }
        });

        male.setOnClickListener(this);
        female.setOnClickListener(this);
        other.setOnClickListener(this);


        // position still holds its default 0 here, so the male tile starts highlighted; onClick
        // repeats the same styling for later taps.
        if (position == 0) {
            male.setBackgroundResource(R.drawable.frame_1);
            female.setBackgroundResource(R.drawable.frame_0);
            other.setBackgroundResource(R.drawable.frame_0);
            maleImage.setColorFilter(getResources().getColor(R.color.white));
            femaleImage.setColorFilter(getResources().getColor(R.color.frame));
            otherImage.setColorFilter(getResources().getColor(R.color.frame));
        } else if (position == 1) {
            male.setBackgroundResource(R.drawable.frame_0);
            female.setBackgroundResource(R.drawable.frame_1);
            other.setBackgroundResource(R.drawable.frame_0);
            maleImage.setColorFilter(getResources().getColor(R.color.frame));
            femaleImage.setColorFilter(getResources().getColor(R.color.white));
            otherImage.setColorFilter(getResources().getColor(R.color.frame));
        } else {
            male.setBackgroundResource(R.drawable.frame_0);
            female.setBackgroundResource(R.drawable.frame_0);
            other.setBackgroundResource(R.drawable.frame_1);
            maleImage.setColorFilter(getResources().getColor(R.color.frame));
            femaleImage.setColorFilter(getResources().getColor(R.color.frame));
            otherImage.setColorFilter(getResources().getColor(R.color.white));
        }
        findViewById(R.id.startCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            // Male and female go through an ad first. The choice is copied into buttonclickedno
            // because the ad callbacks run later and read that field instead of position.
            if (position == 0){
                // for male
                buttonclickedno = 1;
                // When no Unity ad has loaded, StartApp is shown directly; a failed Unity show
                // also falls back to StartApp through showListener.
                if (isUnityadloaded) {
                    unityInterShow();
                }
                else {
                    startAppintershow();
                }



            }

            if (position == 1){
                // for female

                buttonclickedno = 2;
                if (isUnityadloaded) {
                    unityInterShow();
                }
                else {
                    startAppintershow();
                }

            }

            // The third tile skips ads, opens LoadingCalls at once and closes this screen.
            if (position == 2){

            Intent intent = new Intent(Activity_CallSelectionTwo.this, LoadingCalls.class);
            intent.putExtra("male_or_female", "male");
            intent.putExtra("value", 1);
            startActivity(intent);
            finish();

            }




            }
        });



    }

    /**
     * Requests the Unity interstitial for the placement id in resources. The callbacks only flip
     * isUnityadloaded, so a press before loading finishes takes the StartApp path.
     */
    void loadunityinters() {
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

    /**
     * Shows a StartApp interstitial and continues to LoadingCalls from whichever callback ends it:
     * the ad closing, failing to display, or being clicked. Each navigating case calls finish, so
     * this screen leaves the back stack.
     */
    void startAppintershow(){

        startAppAd.showAd(new AdDisplayListener() {
            // Set by a click on the ad, which navigates; the close that follows then does nothing.
            boolean clicked;
            @Override
            public void adHidden(Ad ad) {
                // Without this return, a click followed by the ad closing would start LoadingCalls
                // a second time.
                if (clicked) return;
                switch (buttonclickedno) {
                    case 1:
                        // for male
                        Intent intent = new Intent(Activity_CallSelectionTwo.this, LoadingCalls.class);
                        intent.putExtra("male_or_female", "male");
                        intent.putExtra("value", 1);
                        startActivity(intent);
                        finish();
                        break;

                    case 2:
                        // for female

                        Intent intent2 = new Intent(Activity_CallSelectionTwo.this, LoadingCalls.class);
                        intent2.putExtra("male_or_female", "female");
                        intent2.putExtra("value", 1);
                        startActivity(intent2);
                        finish();
                        break;
                }

            }


            @Override
            public void adNotDisplayed(Ad ad) {
                switch (buttonclickedno) {
                    case 1:
                        // for male
                        Intent intent = new Intent(Activity_CallSelectionTwo.this, LoadingCalls.class);
                        intent.putExtra("male_or_female", "male");
                        intent.putExtra("value", 1);
                        startActivity(intent);
                        finish();
                        break;

                    case 2:
                        // for female

                        Intent intent2 = new Intent(Activity_CallSelectionTwo.this, LoadingCalls.class);
                        intent2.putExtra("male_or_female", "female");
                        intent2.putExtra("value", 1);
                        startActivity(intent2);
                        finish();


                        break;
                }

            }

            @Override
            public void adDisplayed(Ad ad) {

            }

            @Override
            public void adClicked(Ad ad) {
                clicked = true;
                switch (buttonclickedno) {
                    case 1:
                        // for male
                        Intent intent = new Intent(Activity_CallSelectionTwo.this, LoadingCalls.class);
                        intent.putExtra("male_or_female", "male");
                        intent.putExtra("value", 1);
                        startActivity(intent);
                        finish();
                        break;

                    case 2:
                        // for female

                        Intent intent2 = new Intent(Activity_CallSelectionTwo.this, LoadingCalls.class);
                        intent2.putExtra("male_or_female", "female");
                        intent2.putExtra("value", 1);
                        startActivity(intent2);
                        finish();


                        break;
                }

            }
        });


    }

    private static void showProgress(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Ad is Loading ....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Detaches and destroys the banner made in bannersload. Both fields are set here only because
     * onCreate runs bannersload unconditionally.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        bottomBannerView.removeAllViews();
        bottomBannerView = null;
        bottomBanner.destroy();
        bottomBanner = null;
        finish();

    }

    /**
     * Starts a Unity load whenever none is marked loaded, including the first resume after
     * onCreate, so an ad can be ready by the time start is pressed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isUnityadloaded) {
        } else {
            loadunityinters();
        }
    }


    /**
     * The outcome arrives in showListener, which either navigates or falls back to StartApp.
     */
    private void unityInterShow() {
        UnityAds.show(Activity_CallSelectionTwo.this, getString(R.string.interstitialunity), new UnityAdsShowOptions(), showListener);
    }

    private IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
            // StartApp then handles the navigation itself through its own callbacks.
            startAppintershow();
        }

        @Override
        public void onUnityAdsShowStart(String s) {

        }

        @Override
        public void onUnityAdsShowClick(String s) {

        }

        // The completion state is not checked, so a skipped ad and a watched ad both lead to
        // LoadingCalls according to buttonclickedno.
        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            switch (buttonclickedno) {
                case 1:
                    // for male
                    Intent intent = new Intent(Activity_CallSelectionTwo.this, LoadingCalls.class);
                    intent.putExtra("male_or_female", "male");
                    intent.putExtra("value", 1);
                    startActivity(intent);
                    finish();
                    break;

                case 2:
                    // for female

                    Intent intent2 = new Intent(Activity_CallSelectionTwo.this, LoadingCalls.class);
                    intent2.putExtra("male_or_female", "female");
                    intent2.putExtra("value", 1);
                    startActivity(intent2);
                    finish();


                    break;
            }


        }
    };

    /**
     * super is not called, so back only navigates when checkActivity is "A" or "B"; any other
     * value ignores the press.
     */
    @Override
    public void onBackPressed() {
        if ("A".equals(checkActivity)){
            Intent intent = new Intent(Activity_CallSelectionTwo.this, Activity_AgeRoom.class);
            startActivity(intent);
            finish();
        }
        else if("B".equals(checkActivity)){
            Intent intent = new Intent(Activity_CallSelectionTwo.this, Activity_Advice.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Stores the tapped tile's index and highlights it with frame_1 and a white icon tint, while
     * the other two tiles get frame_0 and the frame colour. The start button reads position later.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.male) {

                position = 0;


                male.setBackgroundResource(R.drawable.frame_1);
                female.setBackgroundResource(R.drawable.frame_0);
                other.setBackgroundResource(R.drawable.frame_0);
                maleImage.setColorFilter(getResources().getColor(R.color.white));
                femaleImage.setColorFilter(getResources().getColor(R.color.frame));
                otherImage.setColorFilter(getResources().getColor(R.color.frame));

        } else if (id == R.id.female) {

                position = 1;

                male.setBackgroundResource(R.drawable.frame_0);
                female.setBackgroundResource(R.drawable.frame_1);
                other.setBackgroundResource(R.drawable.frame_0);
                maleImage.setColorFilter(getResources().getColor(R.color.frame));
                femaleImage.setColorFilter(getResources().getColor(R.color.white));
                otherImage.setColorFilter(getResources().getColor(R.color.frame));

        } else if (id == R.id.other) {

                position = 2;

                male.setBackgroundResource(R.drawable.frame_0);
                female.setBackgroundResource(R.drawable.frame_0);
                other.setBackgroundResource(R.drawable.frame_1);
                maleImage.setColorFilter(getResources().getColor(R.color.frame));
                femaleImage.setColorFilter(getResources().getColor(R.color.frame));
                otherImage.setColorFilter(getResources().getColor(R.color.white));

        }
    }

    /**
     * Builds a full-width, wrap-height dialog with a transparent background from
     * dialog_reward_video. Its close and watch buttons both just dismiss it.
     */
    private void rewardVideoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_reward_video);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Copies the window's current attributes so that only width and height change; they are
        // applied just before show.
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        ImageView Close = (ImageView) dialog.findViewById(R.id.close);

        RelativeLayout btnWatchVideo = (RelativeLayout) dialog.findViewById(R.id.btnWatchVideo);

        Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });
        dialog.getWindow().setAttributes(lWindowParams);
        dialog.show();
    }



    /**
     * Walks the results by index, since grantResults[i] answers permissions[i]. Each flag is only
     * ever set to true, never cleared on denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            for (int i = 0; i < permissions.length; i++) {
                boolean perGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);

                if (Manifest.permission.CAMERA.equals(permissions[i]) && perGranted) {
                    try {
                        cameraPermission = true;
                    } catch (Exception e) {
                    }

                }

                if (Manifest.permission.RECORD_AUDIO.equals(permissions[i]) && perGranted) {
                    try {
                        micPermission = true;
                    } catch (Exception e) {
                    }

                }

            }

        }

        // The dialog is dismissed only when both flags are true. Because it is not cancelable, a
        // refusal leaves it on screen so OK can ask again.
        if (micPermission && cameraPermission)
            per_dialog.dismiss();

    }

    /**
     * Collects whichever of microphone and camera are not yet granted. The list is used only to
     * test for emptiness: the dialog appears if either is missing, and OK then asks for both.
     */
    public void readPermission() {
        List<String> perList = new ArrayList<>();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED)
            perList.add(Manifest.permission.RECORD_AUDIO);


        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED)
            perList.add(Manifest.permission.CAMERA);

        if (!perList.isEmpty())
            permiDailog();

    }

    public void permiDailog() {
        per_dialog = new Dialog(this);
        per_dialog.setContentView(R.layout.popup_permission);
        // Not cancelable, so the user cannot get past it without granting both permissions.
        per_dialog.setCancelable(false);
        TextView ok = (TextView) per_dialog.findViewById(R.id.btnok);
        imgCamera = (ImageView) per_dialog.findViewById(R.id.imgCamera);
        imgMic = (ImageView) per_dialog.findViewById(R.id.imgMicro);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for camera and microphone together under REQUEST_CODE_ASK_PERMISSIONS; the
                // answer arrives in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                        REQUEST_CODE_ASK_PERMISSIONS);

            }
        });
        // If showing the dialog throws, the error is only logged and the screen carries on without
        // it.
        try {
            per_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void bannersload() {
        // The width is the window width in dp from getAdSize and the height is 250.
        bottomBanner = new BannerView(this, getString(R.string.bannerunity), new UnityBannerSize(getAdSize(), 250));
        bottomBannerView = findViewById(R.id.bottomBanner);
        LoadBannerAd(bottomBanner, bottomBannerView);
    }

    public void LoadBannerAd(BannerView banner, RelativeLayout layout) {
        // Loading is started first, and the banner view is then added to the container.
        banner.load();
        layout.addView(banner);
    }

    /**
     * Returns the window width in density-independent pixels. For example, 1080 px at density 2.75
     * gives 392.7, which the int cast truncates to 392.
     */
    public int getAdSize() {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;

        // On Android 11 (R) and above, the current window bounds replace the display width, which
        // can be narrower in split screen; density still comes from the display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            width = getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }

        float density = displayMetrics.density;
        return (int) (width / density);
    }

}

/*
 * Screen where the user picks one of three options (man, both, women) and then starts a call
 * screen or goes back, with most moves gated behind a full-screen ad. On create it shows a custom
 * dialog to ask for camera and microphone access if either is missing, adds a Unity banner, and
 * reads "check_activity" from preferences to know which screen back leads to. The field
 * buttonclickedno holds the pending move, and each ad callback (the StartApp display listener and
 * the shared Unity show listener) switches on it to either chain a second ad or start the target
 * activity and finish. A Unity interstitial is used while isUnityadloaded is set (onResume keeps
 * loading one); otherwise StartApp is used, and StartApp also takes over when a Unity show fails.
 */
package com.dalnotix.random.video.chat.webRtc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.ui.Activity_Advice;
import com.dalnotix.random.video.chat.ui.Activity_CallDashboard;
import com.dalnotix.random.video.chat.ui.Activity_Room;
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

public class SelectGenderActivity extends AppCompatActivity implements View.OnClickListener {
    public static boolean isInterstitialLoad;
    ImageView back;
    LinearLayout both, man, femle;
    ImageView tick1, tick2, tick3;
    /**
     * Selected row: 0 man, 1 both, 2 women, set only by onClick. It starts at 0, so tapping start
     * without picking a row acts as if man was picked.
     */
    int position;
    boolean isAvailable;

    AppCompatButton startCall;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 10;
    ImageView imgCamera, imgMic;
    Dialog per_dialog;
    ViewGroup viewGroup;
    AlertDialog alertDialog;
    View dialogView;
    private static ProgressDialog progressDialog;

    /**
     * Expected to be "A", "B" or "C", picking Activity_Room, Activity_Advice or
     * Activity_CallDashboard as the screen to return to. Any other value, including the empty
     * default, makes back press and back code 1 move nowhere.
     */
    String checkActivity;
    String value1, value3;

    /**
     * Both flags are only ever set to true, in onRequestPermissionsResult; once both are true the
     * permission dialog is dismissed.
     */
    private boolean cameraPermission = false;
    private boolean micPermission = false;

    private  StartAppAd startAppAd = new StartAppAd(this);
    private static int currentAdIndex;
    private static int currentAdIndexinters;
    private final int HANDLE_MSG_BIND_PB_SERVICE = 1;

    BannerView bottomBanner;
    RelativeLayout bottomBannerView;
    /**
     * Chooses Unity over StartApp for each interstitial. Only the load callbacks in
     * loadunityinters change it.
     */
    boolean isUnityadloaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_load);


        // Runs before the views are bound; it may put the non-cancelable permission dialog over
        // the screen.
        readPermission();

        // Must come after setContentView because bannersload looks up R.id.bottomBanner in this
        // layout, and onDestroy later relies on that view being set.
        bannersload();

        SharedPreferences sharedPref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        checkActivity = sharedPref.getString("check_activity", "");
        startCall = findViewById(R.id.startCll);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 means back: when this ad ends, the callback shows a second ad before
                // returning to the screen picked by checkActivity.
                buttonclickedno = 1;
                if (isUnityadloaded) {
                    unityInterShow();
                } else {
                    startAppintershow();
                }
            }
        });
        tick1 = findViewById(R.id.tick1);
        tick2 = findViewById(R.id.tick2);
        tick3 = findViewById(R.id.tick3);

        both = findViewById(R.id.both);
        man = findViewById(R.id.man);
        femle = findViewById(R.id.women);

        both.setOnClickListener(this);
        man.setOnClickListener(this);
        femle.setOnClickListener(this);

        startCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three ifs test the same value, so at most one runs. Position 0 shows an ad
                // with code 5 and then opens LoadingCalls with "male"; position 2 uses code 6 and
                // "female".
                if (position == 0) {
                    buttonclickedno = 5;
                    if (isUnityadloaded) {
                        unityInterShow();
                    } else {
                        startAppintershow();
                    }
                }
                // The both row opens LoadingCalls at once with no ad, passing "male" and value 0.
                if (position == 1) {
                    Intent i = new Intent(SelectGenderActivity.this, LoadingCalls.class);
                    i.putExtra("male_or_female", "male");
                    i.putExtra("value", 0);
                    startActivity(i);
                    finish();
                }
                if (position == 2) {
                    buttonclickedno = 6;
                    if (isUnityadloaded) {
                        unityInterShow();
                    } else {
                        startAppintershow();
                    }
                }

            }
        });
    }

    /**
     * Starts an asynchronous load of the interstitial placement; the result arrives later in the
     * listener, so a show right after this call may still go to StartApp.
     */
    void loadunityinters() {
        UnityAds.load(getString(R.string.interstitialunity), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                isUnityadloaded = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                isUnityadloaded = false;
            }
        });
    }

    /**
     * Each call builds a new listener, so the clicked flag belongs to one ad showing only. Each of
     * the three callbacks below runs the same dispatch on buttonclickedno, so a change to one
     * target must be made in all of them and in the Unity listener.
     */
    void startAppintershow() {
        startAppAd.showAd(new AdDisplayListener() {
            // Set by a click on the ad, which navigates; the close that follows then does nothing.
            boolean clicked;
            @Override
            public void adHidden(Ad ad) {
                if (clicked) return;
                // Cases 2 to 6 end in startActivity and finish; case 1 only changes the code and
                // chains, and a code with no case (such as 0) leaves the user on this screen.
                switch (buttonclickedno) {
                    case 1:
                        if ("A".equals(checkActivity)) {
                            buttonclickedno = 2;
                            if (isUnityadloaded) {
                                unityInterShow();
                            } else {
                                startAppintershow();
                            }

                        } else if ("B".equals(checkActivity)) {
                            buttonclickedno = 3;
                            if (isUnityadloaded) {
                                unityInterShow();
                            } else {
                                startAppintershow();
                            }

                        } else if ("C".equals(checkActivity)) {
                            buttonclickedno = 4;
                            if (isUnityadloaded) {
                                unityInterShow();
                            } else {
                                startAppintershow();
                            }
                        }
                        break;
                    case 2:
                        startActivity(new Intent(SelectGenderActivity.this, Activity_Room.class));
                        finish();
                        break;
                    case 3:
                        startActivity(new Intent(SelectGenderActivity.this, Activity_Advice.class));
                        finish();
                        break;
                    case 4:
                        startActivity(new Intent(SelectGenderActivity.this, Activity_CallDashboard.class));
                        finish();
                        break;
                    case 5:
                        Intent i = new Intent(SelectGenderActivity.this, LoadingCalls.class);
                        i.putExtra("male_or_female", "male");
                        i.putExtra("value", 0);
                        startActivity(i);
                        finish();
                        break;
                    case 6:
                        Intent female = new Intent(SelectGenderActivity.this, LoadingCalls.class);
                        female.putExtra("male_or_female", "female");
                        female.putExtra("value", 0);
                        startActivity(female);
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
                        if ("A".equals(checkActivity)) {
                            buttonclickedno = 2;
                            if (isUnityadloaded) {
                                unityInterShow();
                            } else {
                                startAppintershow();
                            }

                        } else if ("B".equals(checkActivity)) {
                            buttonclickedno = 3;
                            if (isUnityadloaded) {
                                unityInterShow();
                            } else {
                                startAppintershow();
                            }

                        } else if ("C".equals(checkActivity)) {
                            buttonclickedno = 4;
                            if (isUnityadloaded) {
                                unityInterShow();
                            } else {
                                startAppintershow();
                            }
                        }
                        break;
                    case 2:
                        startActivity(new Intent(SelectGenderActivity.this, Activity_Room.class));
                        finish();
                        break;
                    case 3:
                        startActivity(new Intent(SelectGenderActivity.this, Activity_Advice.class));
                        finish();
                        break;
                    case 4:
                        startActivity(new Intent(SelectGenderActivity.this, Activity_CallDashboard.class));
                        finish();
                        break;
                    case 5:
                        Intent i = new Intent(SelectGenderActivity.this, LoadingCalls.class);
                        i.putExtra("male_or_female", "male");
                        i.putExtra("value", 0);
                        startActivity(i);
                        finish();
                        break;
                    case 6:
                        Intent female = new Intent(SelectGenderActivity.this, LoadingCalls.class);
                        female.putExtra("male_or_female", "female");
                        female.putExtra("value", 0);
                        startActivity(female);
                        finish();
                        break;

                }
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                switch (buttonclickedno) {
                    case 1:
                        if ("A".equals(checkActivity)) {
                            buttonclickedno = 2;
                            if (isUnityadloaded) {
                                unityInterShow();
                            } else {
                                startAppintershow();
                            }

                        } else if ("B".equals(checkActivity)) {
                            buttonclickedno = 3;
                            if (isUnityadloaded) {
                                unityInterShow();
                            } else {
                                startAppintershow();
                            }

                        } else if ("C".equals(checkActivity)) {
                            buttonclickedno = 4;
                            if (isUnityadloaded) {
                                unityInterShow();
                            } else {
                                startAppintershow();
                            }
                        }
                        break;
                    case 2:
                        startActivity(new Intent(SelectGenderActivity.this, Activity_Room.class));
                        finish();
                        break;
                    case 3:
                        startActivity(new Intent(SelectGenderActivity.this, Activity_Advice.class));
                        finish();
                        break;
                    case 4:
                        startActivity(new Intent(SelectGenderActivity.this, Activity_CallDashboard.class));
                        finish();
                        break;
                    case 5:
                        Intent i = new Intent(SelectGenderActivity.this, LoadingCalls.class);
                        i.putExtra("male_or_female", "male");
                        i.putExtra("value", 0);
                        startActivity(i);
                        finish();
                        break;
                    case 6:
                        Intent female = new Intent(SelectGenderActivity.this, LoadingCalls.class);
                        female.putExtra("male_or_female", "female");
                        female.putExtra("value", 0);
                        startActivity(female);
                        finish();
                        break;

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Picks one row and shows only its tick: tick1 marks man, tick2 both and tick3 women, so
        // position and tick order differ.
        int id = v.getId();
        if (id == R.id.both) {

            position = 1;
            tick1.setVisibility(View.INVISIBLE);
            tick2.setVisibility(View.VISIBLE);
            tick3.setVisibility(View.INVISIBLE);
        } else if (id == R.id.man) {
            position = 0;
            tick1.setVisibility(View.VISIBLE);
            tick2.setVisibility(View.INVISIBLE);
            tick3.setVisibility(View.INVISIBLE);
        } else if (id == R.id.women) {
            position = 2;
            tick1.setVisibility(View.INVISIBLE);
            tick2.setVisibility(View.INVISIBLE);
            tick3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the dialog in a static field and blocks both back and outside taps, so it stays up
     * until code dismisses it through that field.
     */
    private static void showProgress(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Ad is Loading ....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Builds a title-less dialog with a transparent background, full width and wrap-content
     * height. The params copy the window's current attributes first so only width and height
     * change; both the close and watch buttons just dismiss.
     */
    private void rewardVideoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_reward_video);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


        ImageView close = dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RelativeLayout btnWatchVideo = dialog.findViewById(R.id.btnWatchVideo);
        btnWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isUnityadloaded) {
            return;
        }
        loadunityinters();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bottomBannerView.removeAllViews();
        bottomBannerView = null;
        bottomBanner = null;
        finish();
    }

    @Override
    public void onBackPressed() {
        if ("A".equals(checkActivity)) {
            startActivity(new Intent(SelectGenderActivity.this, Activity_Room.class));
            finish();
        } else if ("B".equals(checkActivity)) {
            startActivity(new Intent(SelectGenderActivity.this, Activity_Advice.class));
            finish();
        } else if ("C".equals(checkActivity)) {
            startActivity(new Intent(SelectGenderActivity.this, Activity_CallDashboard.class));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            for (int i = 0; i < permissions.length; i++) {
                final String permission = permissions[i];
                final boolean status = grantResults[i] == PackageManager.PERMISSION_GRANTED;

                if (Manifest.permission.CAMERA.equals(permission) && status) {
                    try {
                        cameraPermission = true;
                    } catch (Exception e) {
                    }

                }
                if (Manifest.permission.RECORD_AUDIO.equals(permission) && status) {
                    try {
                        micPermission = true;
                    } catch (Exception e) {
                    }

                }
            }
        }
        // per_dialog is the dialog made in permiDailog; it stays up until both grants have been
        // seen, even across repeated taps on OK.
        if (micPermission && cameraPermission) {
            per_dialog.dismiss();
        }
    }

    /**
     * Collects only the missing permissions, but the list just decides whether the dialog appears;
     * the dialog's OK button asks for both permissions every time.
     */
    public void readPermission() {
        List<String> permissionsList = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.RECORD_AUDIO);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA);
        }
        if (permissionsList.isEmpty()) {
            return;
        }
        permiDailog();
    }

    /**
     * The dialog cannot be cancelled, so the user has to tap OK. OK calls requestPermissions with
     * this screen's request code, and the result comes back through onRequestPermissionsResult.
     */
    public void permiDailog() {
        per_dialog = new Dialog(this);
        per_dialog.setContentView(R.layout.popup_permission);
        per_dialog.setCancelable(false);

        imgCamera = per_dialog.findViewById(R.id.imgCamera);
        imgMic = per_dialog.findViewById(R.id.imgMicro);
        TextView ok = per_dialog.findViewById(R.id.btnok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA
                        , Manifest.permission.RECORD_AUDIO
                }, REQUEST_CODE_ASK_PERMISSIONS);
            }
        });
        // A failed show only prints the stack trace; the screen then goes on with no permission
        // prompt.
        try {
            per_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pending move read by all ad callbacks: 1 back (chains a second ad), 2 Activity_Room, 3
     * Activity_Advice, 4 Activity_CallDashboard, 5 male call, 6 female call. 0 matches no case.
     */
    private int buttonclickedno = 0;
    /**
     * One listener shared by every Unity show. A failed show falls back to a StartApp ad, which
     * reads the same buttonclickedno, so the pending move is kept.
     */
    private IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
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
            switch (buttonclickedno) {
                case 1:
                    if ("A".equals(checkActivity)) {
                        buttonclickedno = 2;
                       if (isUnityadloaded) {
                            unityInterShow();
                        } else {
                            startAppintershow();
                        }

                    } else if ("B".equals(checkActivity)) {
                        buttonclickedno = 3;
                       if (isUnityadloaded) {
                            unityInterShow();
                        } else {
                            startAppintershow();
                        }

                    } else if ("C".equals(checkActivity)) {
                        buttonclickedno = 4;
                        if (isUnityadloaded) {
                            unityInterShow();
                        } else {
                            startAppintershow();
                        }
                    }
                    break;
                case 2:
                    startActivity(new Intent(SelectGenderActivity.this, Activity_Room.class));
                    finish();
                    break;
                case 3:
                    startActivity(new Intent(SelectGenderActivity.this, Activity_Advice.class));
                    finish();
                    break;
                case 4:
                    startActivity(new Intent(SelectGenderActivity.this, Activity_CallDashboard.class));
                    finish();
                    break;
                case 5:
                    Intent i = new Intent(SelectGenderActivity.this, LoadingCalls.class);
                    i.putExtra("male_or_female", "male");
                    i.putExtra("value", 0);
                    startActivity(i);
                    finish();
                    break;
                case 6:
                    Intent female = new Intent(SelectGenderActivity.this, LoadingCalls.class);
                    female.putExtra("male_or_female", "female");
                    female.putExtra("value", 0);
                    startActivity(female);
                    finish();
                    break;

            }
        }
    };

    /**
     * Shows the Unity interstitial whether or not a load has finished; the result comes back
     * through showListener.
     */
    private void unityInterShow() {
        UnityAds.show(this, getString(R.string.interstitialunity), new UnityAdsShowOptions(), showListener);
    }

    void bannersload() {
        // The banner is as wide as the window in dp (from getAdSize) and 250 tall.
        bottomBanner = new BannerView(this, getString(R.string.bannerunity), new UnityBannerSize(getAdSize(), 250));

        bottomBannerView = findViewById(R.id.bottomBanner);

        LoadBannerAd(bottomBanner, bottomBannerView);
    }

    /**
     * Asks the banner to load and then adds it to the container; the banner fills in when the load
     * completes.
     */
    public void LoadBannerAd(BannerView bottomBanner, RelativeLayout bottomBannerView) {

        bottomBanner.load();
        bottomBannerView.addView(bottomBanner);
    }

    public int getAdSize() {
        // Window width in dp, used as the banner width.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int adWidthPixels = displayMetrics.widthPixels;

        // From API 30 (R) the current window bounds are used, which can be narrower than the
        // display, for example in split screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            adWidthPixels = windowMetrics.getBounds().width();
        }

        float density = displayMetrics.density;
        // Pixels become dp by dividing by density and truncating: 1080 px at density 2.75 gives
        // 392.7, so 392.
        int adWidth = (int) (adWidthPixels / density);
        return adWidth;
    }
}

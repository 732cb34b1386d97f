/*
 * Loading screen shown before a chat begins. onCreate loads a banner and fetches call settings
 * over the network into the static Config_Var fields. It also checks the camera permission and
 * schedules one runnable for six seconds later. That runnable either opens Activity_ChatPlayer
 * through fakeVideoCallData or opens a room through altrealchat and connectToRoom, which builds a
 * Chat_Live intent from preferences and intent extras. The runBackground flag and the handler
 * callback tie it together: pausing, stopping, destroying or pressing back clears the flag and
 * removes the runnable, so no routing happens after the user leaves.
 */
package com.dalnotix.random.video.chat.webRtc;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnotix.random.video.chat.MyApplication;
import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.ui.Activity_CallSelectionTwo;
import com.dalnotix.random.video.chat.ui.Activity_ChatPlayer;
import com.dalnotix.random.video.chat.ui.Activity_Signup;
import com.dalnotix.random.video.chat.utils.Config_Var;
import com.dalnotix.random.video.chat.webrtccode.Chat_Live;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingCalls extends AppCompatActivity{
    TextView timer, callText;
    String uniqueId = "";
    FirebaseAuth auth;
    boolean isOkay = false;
    FirebaseDatabase database;
    DatabaseReference firebaseRef;
    String username, incoming;
    private boolean handlerRun = true;
    private boolean Run = true;
    private Handler handler = new Handler();
    boolean isAvailable;
    /**
     * Read from the "value" extra, defaulting to 0. It picks the extra passed to the player screen
     * and the screen that back navigation returns to; only 0 and 1 lead anywhere.
     */
    int value;
    private Runnable runnable;
    /**
     * Static, so the count survives across instances of this screen in the same process. Each
     * onCreate adds one, and only the delayed runnable resets it, when it sees 5 or more.
     */
    static int  count;
    RelativeLayout bottomBannerView;
    BannerView bottomBanner;
    HashMap<String, Object> room;


    private SharedPreferences sharedPref;
    private String keyprefResolution;
    private String keyprefFps;
    private String keyprefVideoBitrateType;
    private String keyprefVideoBitrateValue;
    private String keyprefAudioBitrateType;
    private String keyprefAudioBitrateValue;
    private String keyprefRoomServerUrl;
    /**
     * Static and overwritten on every connectToRoom call, so it holds the flag from the latest
     * connection attempt in the process.
     */
    private static boolean commandLineRun;
    /**
     * Guards both delayed routing paths, the runnable and the network error listener. It starts
     * true and is set to false by every lifecycle exit and by back navigation.
     */
    private boolean runBackground = true;



    /**
     * Lets a null intent pass silently instead of reaching startActivity; every navigation in this
     * screen goes through this helper or its copy in the permission dialog.
     */
    public void startActivityIfNotNull(LoadingCalls activity, Intent intent) {
        if (intent == null) return;
        activity.startActivity(intent);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bannersload looks up the banner container with findViewById, so it must run after
        // setContentView.
        setContentView(R.layout.loading_calls);
        bannersload();

        auth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        firebaseRef = FirebaseDatabase.getInstance().getReference().child("onlineusers");

        // Without a signed-in user, the sign-up screen is started and finish is requested, but the
        // rest of onCreate still runs. The onPause, onStop and onDestroy that follow cancel the
        // delayed runnable.
        if(auth.getCurrentUser() == null){
            startActivityIfNotNull(this, new Intent(this, Activity_Signup.class));
            finish();
        }

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        keyprefResolution = getString(R.string.pref_resolution_key);
        keyprefFps = getString(R.string.pref_fps_key);
        keyprefVideoBitrateType = getString(R.string.pref_maxvideobitrate_key);
        keyprefVideoBitrateValue = getString(R.string.pref_maxvideobitratevalue_key);
        keyprefAudioBitrateType = getString(R.string.pref_startaudiobitrate_key);
        keyprefAudioBitrateValue = getString(R.string.pref_startaudiobitratevalue_key);
        keyprefRoomServerUrl = getString(R.string.pref_room_server_url_key);

        // Asks only for the camera, with request code 4; onRequestPermissionsResult acts only on
        // code 123, so a result for this request reaches just the superclass.
        checkPermissionalt();
        // Starts the settings request now so that Config_Var.percent and limit are usually filled
        // before the runnable reaches altrealchat six seconds later. If the response is slower,
        // altrealchat uses whatever those statics already hold.
        api_call_alt();

        String maleOrFemale = getIntent().getStringExtra("male_or_female");
        value = getIntent().getIntExtra("value", 0);
        // Counts this creation before the runnable is built, so the fifth screen in a row sees
        // count == 5 when its runnable fires.
        count++;

        runnable=new Runnable() {
            @Override
            public void run() {
                if (runBackground) {

                    // Every fifth creation goes to the player screen whatever gender was chosen.
                    // Only then is the counter reset to 0. A count past 5, left by a screen closed
                    // before this ran, counts as the fifth.
                    if (count >= 5) {

                        fakeVideoCallData();
                        count = 0;
                    } else {
                        // Any chosen gender other than "female" goes to altrealchat, which tries
                        // to open a room.
                        if(maleOrFemale.equals("female")) {
                            fakeVideoCallData();
                        }
                        else {

                            altrealchat();

                        }
                    }
                }
            }
        };
        // The handler was built on the main thread during construction, so the runnable runs there
        // after 6000 ms unless a lifecycle callback removes it first.
        handler.postDelayed(runnable,6000);


    }

    /**
     * Picks media and call type in the Config_Var statics, then opens a room when both camera and
     * microphone are granted, or asks for both permissions with code 123.
     */
    public void altrealchat() {
            // Cleared before every room attempt; this screen never sets it back to true.
            Config_Var.initiatorcheck  = false;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            List<Integer> numbers = new ArrayList<>();
            numbers.clear();
            // Collects the numbers 1 to limit whose preference flag, keyed by the number as a
            // string, is false or absent. For example, limit 3 with "2" stored as true gives [1,
            // 3].
            for (int i = 1; i <= Config_Var.limit; i++) {
                if (!preferences.getBoolean(i+"",false))
                    numbers.add(i);
            }
            // Random.nextInt needs percent above 0. It is true unless the draw is 0, so percent 4
            // gives a video call three times in four.
            Config_Var.video_call = new Random().nextInt(Config_Var.percent) != 0 ;
            if (numbers.size()>0) {
                // Shuffling and taking the first element picks one unflagged number uniformly;
                // Config_Var.media_number stores it as a string.
                Collections.shuffle(numbers);
                Config_Var.media_number = numbers.get(0)+"";
            } else {
                // When every number is flagged, media_number keeps its previous value and the call
                // is forced to be a video call, overriding the random draw.
                Config_Var.video_call = true;
            }
            boolean recordingvalue = (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED);
            boolean cameravalue = (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED);

            // Both permissions must already be granted; otherwise connectToRoom runs later from
            // onRequestPermissionsResult when the user grants both.
            if(cameravalue && recordingvalue){


                // Called with loopback and useValuesFromIntent both false, so the room id is this
                // literal and every setting below comes from preferences, not from this screen's
                // intent.
                connectToRoom("Connecting..",
                        false, false, false, 0);
            }
            else{
                ActivityCompat.requestPermissions(LoadingCalls.this, new String[]{Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA}, 123);
            }

    }
    /**
     * Gathers every call setting, each from either the intent extras or the default preferences
     * depending on useValuesFromIntent, and packs them into one Chat_Live intent. The room server
     * URL becomes the intent's data.
     */
    private void connectToRoom(String roomName, boolean commandLineRun, boolean loopback,
                                    boolean useValuesFromIntent, int runTimeMs) {
        this.commandLineRun = commandLineRun;
        String roomId = roomName;
        // Loopback replaces the given room name with a random number from 0 to 99999999.
        if (loopback) {
            // In loopback mode generate random room name.
                roomId = Integer.toString((new Random()).nextInt(100000000));

        }

        // The room server URL always comes from preferences, whatever useValuesFromIntent says.
        String roomServerUrl = sharedPref.getString(keyprefRoomServerUrl,
                getString(R.string.pref_room_server_url_default));
        boolean videoCallEnabled = sharedPrefGetBoolean(R.string.pref_videocall_key,
                "org.appspot.apprtc.VIDEO_CALL", R.string.pref_videocall_default, useValuesFromIntent);
        boolean screencaptureEnabled = sharedPrefGetBoolean(R.string.pref_screencapture_key,
                "org.appspot.apprtc.SCREENCAPTURE", R.string.pref_screencapture_default,
                useValuesFromIntent);
        boolean useCamera2 = sharedPrefGetBoolean(R.string.pref_camera2_key, "org.appspot.apprtc.CAMERA2",
                R.string.pref_camera2_default, useValuesFromIntent);
        String videoCodec = sharedPrefGetString(R.string.pref_videocodec_key,
                "org.appspot.apprtc.VIDEOCODEC", R.string.pref_videocodec_default, useValuesFromIntent);
        String audioCodec = sharedPrefGetString(R.string.pref_audiocodec_key,
                "org.appspot.apprtc.AUDIOCODEC", R.string.pref_audiocodec_default, useValuesFromIntent);
        boolean hwCodec = sharedPrefGetBoolean(R.string.pref_hwcodec_key,
                "org.appspot.apprtc.HWCODEC", R.string.pref_hwcodec_default,
                useValuesFromIntent);
        boolean captureToTexture = sharedPrefGetBoolean(R.string.pref_capturetotexture_key,
                "org.appspot.apprtc.CAPTURETOTEXTURE", R.string.pref_capturetotexture_default,
                useValuesFromIntent);
        boolean flexfecEnabled = sharedPrefGetBoolean(R.string.pref_flexfec_key,
                "org.appspot.apprtc.FLEXFEC", R.string.pref_flexfec_default,
                useValuesFromIntent);
        boolean noAudioProcessing = sharedPrefGetBoolean(R.string.pref_noaudioprocessing_key,
                "org.appspot.apprtc.NOAUDIOPROCESSING", R.string.pref_noaudioprocessing_default,
                useValuesFromIntent);
        boolean aecDump = sharedPrefGetBoolean(R.string.pref_aecdump_key,
                "org.appspot.apprtc.AECDUMP", R.string.pref_aecdump_default, useValuesFromIntent);
        boolean useOpenSLES = sharedPrefGetBoolean(R.string.pref_opensles_key,
                "org.appspot.apprtc.OPENSLES", R.string.pref_opensles_default,
                useValuesFromIntent);
        boolean disableBuiltInAEC = sharedPrefGetBoolean(R.string.pref_disable_built_in_aec_key,
                "org.appspot.apprtc.DISABLE_BUILT_IN_AEC", R.string.pref_disable_built_in_aec_default,
                useValuesFromIntent);
        boolean disableBuiltInAGC = sharedPrefGetBoolean(R.string.pref_disable_built_in_agc_key,
                "org.appspot.apprtc.DISABLE_BUILT_IN_AGC", R.string.pref_disable_built_in_agc_default,
                useValuesFromIntent);
        boolean disableBuiltInNS = sharedPrefGetBoolean(R.string.pref_disable_built_in_ns_key,
                "org.appspot.apprtc.DISABLE_BUILT_IN_NS", R.string.pref_disable_built_in_ns_default,
                useValuesFromIntent);
        // The same string resource serves as the preference key and as the default, so the default
        // is whatever text that key resource holds, read through Boolean.valueOf.
        boolean disableWebRtcAGCAndHPF = sharedPrefGetBoolean(
                R.string.pref_disable_webrtc_agc_and_hpf_key, "org.appspot.apprtc.DISABLE_WEBRTC_GAIN_CONTROL",
                R.string.pref_disable_webrtc_agc_and_hpf_key, useValuesFromIntent);

        // Get video resolution from settings.
        int videoWidth = 0;
        int videoHeight = 0;
        if (useValuesFromIntent) {
            videoWidth = getIntent().getIntExtra("org.appspot.apprtc.VIDEO_WIDTH", 0);
            videoHeight = getIntent().getIntExtra("org.appspot.apprtc.VIDEO_HEIGHT", 0);
        }
        // Preferences are consulted only when the intent supplied neither dimension, or when
        // useValuesFromIntent is false.
        if (videoWidth == 0 && videoHeight == 0) {
            String resolution =
                    sharedPref.getString(keyprefResolution, getString(R.string.pref_resolution_default));
            // Splits on runs of spaces and x's, so "1280 x 720" gives ["1280", "720"]. A value
            // with any other number of parts leaves both dimensions at 0.
            String[] dimensions = resolution.split("[ x]+");
            if (dimensions.length == 2) {
                try {
                    videoWidth = Integer.parseInt(dimensions[0]);
                    videoHeight = Integer.parseInt(dimensions[1]);
                } catch (NumberFormatException e) {
                    videoWidth = 0;
                    videoHeight = 0;
                    Log.e("ConnectActivity", "Wrong video resolution setting: " + resolution);
                }
            }
        }

        // Get camera fps from settings.
        int cameraFps = 0;
        if (useValuesFromIntent) {
            cameraFps = getIntent().getIntExtra("org.appspot.apprtc.VIDEO_FPS", 0);
        }
        if (cameraFps == 0) {
            String fps = sharedPref.getString(keyprefFps, getString(R.string.pref_fps_default));
            // With the same split, "30 fps" gives ["30", "fps"] and the first part becomes 30 fps;
            // a single-part value leaves cameraFps at 0.
            String[] fpsValues = fps.split("[ x]+");
            if (fpsValues.length == 2) {
                try {
                    cameraFps = Integer.parseInt(fpsValues[0]);
                } catch (NumberFormatException e) {
                    cameraFps = 0;
                    Log.e("ConnectActivity", "Wrong camera fps setting: " + fps);
                }
            }
        }


        // Check capture quality slider flag.
        boolean captureQualitySlider = sharedPrefGetBoolean(R.string.pref_capturequalityslider_key,
                "org.appsopt.apprtc.VIDEO_CAPTUREQUALITYSLIDER",
                R.string.pref_capturequalityslider_default, useValuesFromIntent);

        // Get video and audio start bitrate.
        int videoStartBitrate = 0;
        if (useValuesFromIntent) {
            videoStartBitrate = getIntent().getIntExtra("org.appspot.apprtc.VIDEO_BITRATE", 0);
        }
        if (videoStartBitrate == 0) {
            String bitrateTypeDefault = getString(R.string.pref_maxvideobitrate_default);
            String bitrateType = sharedPref.getString(keyprefVideoBitrateType, bitrateTypeDefault);
            // A start bitrate is read only when the chosen type differs from the default type.
            // Otherwise it stays 0, and 0 is what Chat_Live receives.
            if (!bitrateType.equals(bitrateTypeDefault)) {
                String bitrateValue = sharedPref.getString(keyprefVideoBitrateValue,
                        getString(R.string.pref_maxvideobitratevalue_default));
                // The value is parsed without a catch here, unlike resolution and fps, so a
                // non-numeric preference throws.
                videoStartBitrate = Integer.parseInt(bitrateValue);
            }
        }
        int audioStartBitrate = 0;
        if (useValuesFromIntent) {
            audioStartBitrate = getIntent().getIntExtra("org.appspot.apprtc.AUDIO_BITRATE", 0);
        }
        if (audioStartBitrate == 0) {
            String bitrateTypeDefault = getString(R.string.pref_startaudiobitrate_default);
            String bitrateType = sharedPref.getString(keyprefAudioBitrateType, bitrateTypeDefault);
            if (!bitrateType.equals(bitrateTypeDefault)) {
                String bitrateValue = sharedPref.getString(
                        keyprefAudioBitrateValue, getString(R.string.pref_startaudiobitratevalue_default));
                audioStartBitrate = Integer.parseInt(bitrateValue);
            }
        }

        // Check statistics display option.
        boolean displayHud = sharedPrefGetBoolean(R.string.pref_displayhud_key,
                "org.appspot.apprtc.DISPLAY_HUD", R.string.pref_displayhud_default,
                useValuesFromIntent);
        boolean tracing = sharedPrefGetBoolean(R.string.pref_tracing_key, "org.appspot.apprtc.TRACING",
                R.string.pref_tracing_default, useValuesFromIntent);

        boolean dataChannelEnabled = sharedPrefGetBoolean(R.string.pref_enable_datachannel_key,
                "org.appspot.apprtc.DATA_CHANNEL_ENABLED", R.string.pref_enable_datachannel_default,
                useValuesFromIntent);
        boolean ordered = sharedPrefGetBoolean(R.string.pref_ordered_key, "org.appspot.apprtc.ORDERED",
                R.string.pref_ordered_default, useValuesFromIntent);
        boolean negotiated = sharedPrefGetBoolean(R.string.pref_negotiated_key,
                "org.appspot.apprtc.NEGOTIATED", R.string.pref_negotiated_default, useValuesFromIntent);
        int maxRetrMs = sharedPrefGetInteger(R.string.pref_max_retransmit_time_ms_key,
                "org.appspot.apprtc.MAX_RETRANSMITS_MS", R.string.pref_max_retransmit_time_ms_default,
                useValuesFromIntent);
        int maxRetr =
                sharedPrefGetInteger(R.string.pref_max_retransmits_key, "org.appspot.apprtc.MAX_RETRANSMITS",
                        R.string.pref_max_retransmits_default, useValuesFromIntent);
        int id = sharedPrefGetInteger(R.string.pref_data_id_key, "org.appspot.apprtc.ID",
                R.string.pref_data_id_default, useValuesFromIntent);
        String protocol = sharedPrefGetString(R.string.pref_data_protocol_key,
                "org.appspot.apprtc.PROTOCOL", R.string.pref_data_protocol_default, useValuesFromIntent);


        // Start the call activity.
        Uri uri = Uri.parse(roomServerUrl);
        Intent intent = new Intent(this, Chat_Live.class);
        intent.setData(uri);
        intent.putExtra("org.appspot.apprtc.ROOMID", roomId);
        intent.putExtra("org.appspot.apprtc.LOOPBACK", loopback);
        intent.putExtra("org.appspot.apprtc.VIDEO_CALL", videoCallEnabled);
        intent.putExtra("org.appspot.apprtc.SCREENCAPTURE", screencaptureEnabled);
        intent.putExtra("org.appspot.apprtc.CAMERA2", useCamera2);
        intent.putExtra("org.appspot.apprtc.VIDEO_WIDTH", videoWidth);
        intent.putExtra("org.appspot.apprtc.VIDEO_HEIGHT", videoHeight);
        intent.putExtra("org.appspot.apprtc.VIDEO_FPS", cameraFps);
        // This key is spelled "appsopt", the same spelling used when the flag was read above, so
        // the sender and this key stay consistent.
        intent.putExtra("org.appsopt.apprtc.VIDEO_CAPTUREQUALITYSLIDER", captureQualitySlider);
        intent.putExtra("org.appspot.apprtc.VIDEO_BITRATE", videoStartBitrate);
        intent.putExtra("org.appspot.apprtc.VIDEOCODEC", videoCodec);
        intent.putExtra("org.appspot.apprtc.HWCODEC", hwCodec);
        intent.putExtra("org.appspot.apprtc.CAPTURETOTEXTURE", captureToTexture);
        intent.putExtra("org.appspot.apprtc.FLEXFEC", flexfecEnabled);
        intent.putExtra("org.appspot.apprtc.NOAUDIOPROCESSING", noAudioProcessing);
        intent.putExtra("org.appspot.apprtc.AECDUMP", aecDump);
        intent.putExtra("org.appspot.apprtc.OPENSLES", useOpenSLES);
        intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_AEC", disableBuiltInAEC);
        intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_AGC", disableBuiltInAGC);
        intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_NS", disableBuiltInNS);
        intent.putExtra("org.appspot.apprtc.DISABLE_WEBRTC_GAIN_CONTROL", disableWebRtcAGCAndHPF);
        intent.putExtra("org.appspot.apprtc.AUDIO_BITRATE", audioStartBitrate);
        intent.putExtra("org.appspot.apprtc.AUDIOCODEC", audioCodec);
        intent.putExtra("org.appspot.apprtc.DISPLAY_HUD", displayHud);
        intent.putExtra("org.appspot.apprtc.TRACING", tracing);
        intent.putExtra("org.appspot.apprtc.CMDLINE", commandLineRun);
        intent.putExtra("org.appspot.apprtc.RUNTIME", runTimeMs);

        intent.putExtra("org.appspot.apprtc.DATA_CHANNEL_ENABLED", dataChannelEnabled);

        // The data channel tuning extras are attached only when the data channel is enabled;
        // otherwise Chat_Live gets just the enabled flag.
        if (dataChannelEnabled) {
            intent.putExtra("org.appspot.apprtc.ORDERED", ordered);
            intent.putExtra("org.appspot.apprtc.MAX_RETRANSMITS_MS", maxRetrMs);
            intent.putExtra("org.appspot.apprtc.MAX_RETRANSMITS", maxRetr);
            intent.putExtra("org.appspot.apprtc.PROTOCOL", protocol);
            intent.putExtra("org.appspot.apprtc.NEGOTIATED", negotiated);
            intent.putExtra("org.appspot.apprtc.ID", id);
        }

        // The file-based capture and recording extras are copied only when the setting values come
        // from the intent, and each one only when it is present.
        if (useValuesFromIntent) {

            if (getIntent().hasExtra("org.appspot.apprtc.VIDEO_FILE_AS_CAMERA")) {
                String videoFileAsCamera =
                        getIntent().getStringExtra("org.appspot.apprtc.VIDEO_FILE_AS_CAMERA");
                intent.putExtra("org.appspot.apprtc.VIDEO_FILE_AS_CAMERA", videoFileAsCamera);
            }

            if (getIntent().hasExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE")) {
                String saveRemoteVideoToFile =
                        getIntent().getStringExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE");
                intent.putExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE", saveRemoteVideoToFile);
            }

            if (getIntent().hasExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_WIDTH")) {
                int videoOutWidth =
                        getIntent().getIntExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_WIDTH", 0);
                intent.putExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_WIDTH", videoOutWidth);
            }

            if (getIntent().hasExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_HEIGHT")) {
                int videoOutHeight =
                        getIntent().getIntExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_HEIGHT", 0);
                intent.putExtra("org.appspot.apprtc.SAVE_REMOTE_VIDEO_TO_FILE_HEIGHT", videoOutHeight);
            }
        }

            // Chat_Live is started for a result with request code 1, and this screen stays on the
            // back stack.
            startActivityForResult(intent, 1);

    }


    /**
     * Returns the intent extra or the resource default when reading from the intent, or the stored
     * preference, falling back to the same default, when not.
     */
    private String sharedPrefGetString(
            int attributeId, String intentName, int defaultId, boolean useFromIntent) {
        String defaultValue = getString(defaultId);
        if (useFromIntent) {
            String value = getIntent().getStringExtra(intentName);
            if (value != null) {
                return value;
            }
            return defaultValue;
        } else {
            String attributeName = getString(attributeId);
            return sharedPref.getString(attributeName, defaultValue);
        }
    }

    private boolean sharedPrefGetBoolean(
            int attributeId, String intentName, int defaultId, boolean useFromIntent) {
        // Boolean.valueOf is true only for the text "true" in any case; any other default text
        // gives false.
        boolean defaultValue = Boolean.valueOf(getString(defaultId));
        if (useFromIntent) {
            return getIntent().getBooleanExtra(intentName, defaultValue);
        } else {
            String attributeName = getString(attributeId);
            return sharedPref.getBoolean(attributeName, defaultValue);
        }
    }

    private int sharedPrefGetInteger(
            int attributeId, String intentName, int defaultId, boolean useFromIntent) {
        String defaultString = getString(defaultId);
        // The default resource is parsed first, so a non-numeric default throws before either
        // source is consulted.
        int defaultValue = Integer.parseInt(defaultString);
        if (useFromIntent) {
            return getIntent().getIntExtra(intentName, defaultValue);
        } else {
            String attributeName = getString(attributeId);
            // Integer settings are stored as strings in preferences; an unparsable stored value
            // falls back to the parsed default.
            String value = sharedPref.getString(attributeName, defaultString);
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }
    /**
     * Fetches call settings from the URL in R.string.holaurl through the application's shared
     * Volley queue and copies them into Config_Var. Only the error path navigates.
     */
    public void api_call_alt(){
        JSONObject root = new JSONObject();
        try {
            root.put("version", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String urlString =getString(R.string.holaurl);
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        // The constructor taking just a URL and two listeners sends a GET, so the root object
        // built above is not part of the request.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(urlString,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The loaded flag is set before any field is parsed. It stays true
                            // even when a later key is missing, and fields read before that key
                            // keep their new values.
                            MyApplication.islivedataloaded = true;
                            Config_Var.user = response.getString("user");
                            Config_Var.pass = response.getString("pass");
                            Config_Var.wsUrl = response.getString("wsRoom");
                            Config_Var.turn = response.getString("turn");
                            Config_Var.percent = response.getInt("percent");
                            Config_Var.video_call = response.getBoolean("video_call");
                            Config_Var.limit = response.getInt("limit");
                        } catch (JSONException e) {
                            // A missing or mistyped key is rethrown unchecked from inside the
                            // main-thread response callback.
                            throw new RuntimeException(e);
                        }
                    }
                }, error -> {
            // A failed request, after the 30-second timeout and default retries, sends the user to
            // the player screen right away, unless a call was already started or the user left.
            if (runBackground) {
                fakeVideoCallData();
            }
            // Handle Error
            error.printStackTrace();
        });
        // Each attempt waits up to 30 seconds, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Clears the shared queue's cache, which every request using this queue shares, before
        // adding this request.
        queue.getCache().clear();
        queue.add(jsonObjectRequest);
    }
    /**
     * Requests only the camera, with code 4, and returns whether it was already granted; onCreate
     * ignores the return value.
     */
    private boolean checkPermissionalt() {
        int camerapermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> details = new ArrayList<>();
        if(camerapermission!= PackageManager.PERMISSION_GRANTED){
            details.add(Manifest.permission.CAMERA);
        }
        if(!details.isEmpty()) {

            ActivityCompat.requestPermissions(LoadingCalls.this, details.toArray(new String[details.size()]), 4);
            return false;
        }
        return true;

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 123, sent by altrealchat for microphone and camera, is handled here.
        if (requestCode == 123) {

            // The results follow the request order, RECORD_AUDIO then CAMERA, so both entries must
            // be granted; a cancelled request with an empty array takes the dialog branch.
            if(grantResults.length>1 && grantResults[0]== PackageManager.PERMISSION_GRANTED
                    && grantResults[1]== PackageManager.PERMISSION_GRANTED) {
                connectToRoom("connecting..",
                        false, false, false, 0);
            }
            else {
                // The dialog can't be dismissed by touching outside it; "ok" opens this app's
                // system settings page, and "Not Now" only closes the dialog, leaving the user on
                // this screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permission required");
                builder.setMessage("Please put the Microphone or Camera permission").setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    // Copies the outer null-guarded start helper inside the listener.
                    public void startActivityIfNotNull(LoadingCalls activity, Intent intent) {
                        if (intent == null) return;
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        startActivityIfNotNull(LoadingCalls.this, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));

                    }
                }).setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

        }



    }


    /**
     * Opens the player screen, passing the same 0 or 1 on, and finishes this screen. For any other
     * value it does nothing, and the screen stays open.
     */
    public void fakeVideoCallData() {
        if(value == 0) {
            Intent chatPlayerActivity = new Intent(LoadingCalls.this, Activity_ChatPlayer.class);
            chatPlayerActivity.putExtra("value",0);
            startActivityIfNotNull(LoadingCalls.this, chatPlayerActivity);
            finish();
            // Presence cleanup runs only when a username is set, after finish has been requested.
            if(username != null) {
                clearData();
            }
        }
        else if(value == 1) {
            Intent chatPlayerActivity = new Intent(LoadingCalls.this, Activity_ChatPlayer.class);
            chatPlayerActivity.putExtra("value",1);
            startActivityIfNotNull(LoadingCalls.this, chatPlayerActivity);
            finish();
            if(username != null) {
                clearData();
            }
        }
    }

    /**
     * Blanks this user's connId under "onlineusers" and removes the "incoming" node there, then
     * listens to connId. The user node is deleted when the snapshot has a child named by connId's
     * current value that holds an empty string.
     */
    private void clearData() {
        firebaseRef.child(username).child("connId").setValue("");
        firebaseRef.child("incoming").removeValue();
        // addValueEventListener keeps firing on every later change to connId, not just once.
        firebaseRef.child(username).child("connId").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                uniqueId = snapshot.getValue(String.class);
                try {
                    // A null value for uniqueId makes snapshot.child throw; the catch below
                    // swallows that and any other exception.
                    if(snapshot.child(uniqueId).exists() && Objects.equals(snapshot.child(uniqueId).getValue(String.class), "")) {
                        firebaseRef.child(username).removeValue();
                    }
                }
                catch (Exception e) {

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    @Override
    public void onPause() {
        // Removing the runnable and clearing runBackground here means even a brief pause, such as
        // a permission dialog, cancels routing for good; onResume does not reschedule it.
        handlerRun = false;
        isAvailable = false;
        isOkay = true;
        runBackground = false;
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    public void onStop() {
        handlerRun = false;
        isAvailable = false;
        isOkay = true;
        runBackground = false;
        handler.removeCallbacks(runnable);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Relies on bannersload having set both banner fields in onCreate; they are released here
        // before the lifecycle flags are reset.
        bottomBannerView.removeAllViews();
        bottomBannerView = null;
        bottomBanner.destroy();
        bottomBanner = null;
        handlerRun = false;
        isAvailable = false;
        isOkay = true;
        runBackground = false;
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if(value == 0) {
            startActivityIfNotNull(this, new Intent(this, SelectGenderActivity.class));
            finish();

        }
        else if(value == 1) {
            startActivityIfNotNull(this, new Intent(this, Activity_CallSelectionTwo.class));
            finish();
        }
        runBackground = false;
        handler.removeCallbacks(runnable);
        if(username != null) {
            clearData();
        }
    }
    void bannersload() {

        // The banner is as wide as the window in density-independent pixels and 250 high.
        bottomBanner = new BannerView(this, getString(R.string.bannerunity), new UnityBannerSize(getAdSize(), 250));
        bottomBannerView = findViewById(R.id.bottomBanner);
        LoadBannerAd(bottomBanner, bottomBannerView);
    }

    /**
     * load is called before the view is attached; the container shows the banner once it loads.
     */
    public void LoadBannerAd(BannerView mAdView, RelativeLayout adContainer) {
        mAdView.load();
        adContainer.addView(mAdView);
    }
    /**
     * Converts the window width from pixels to dp by dividing by density. For example, 1080 px at
     * density 2.75 gives 392, after truncation.
     */
    public int getAdSize() {
        // Determine the screen width to use for the ad width.
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above, the current window bounds are used, so a split-screen window
            // gives its own width rather than the full display's.
            adWidth= (int) (getWindowManager().getCurrentWindowMetrics().getBounds().width()/density);
        }

        else {
            adWidth = (int) (adWidthPixels / density);
        }


        return  adWidth;
    }




}

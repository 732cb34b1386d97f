/*
 * Plays a randomly chosen video clip full screen and labels it as a connected user, while the
 * device camera shows a small live preview in a corner. onCreate picks the clip URL and a random
 * display name, then opens the camera through EZCam after a Dexter permission check. It also
 * schedules the player to start after a random delay, plus a watchdog that offers a retry if the
 * clip is not ready in time. Playback end, a playback error, the disconnect button and either
 * answer in the report dialog lead to startnewsession, which uses Config_Var.mode and the incoming
 * value extra to choose the next screen and finish this one.
 */
package com.dalnotix.random.video.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.utils.Config_Var;
import com.dalnotix.random.video.chat.webRtc.LoadingCalls;
import com.dalnotix.random.video.chat.webRtc.ReconnectActivity;
import com.dalnotix.random.video.chat.webRtc.SelectGenderActivity;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.Random;

import me.aflak.ezcam.EZCam;
import me.aflak.ezcam.EZCamCallback;

/**
 * Implements EZCamCallback so EZCam reports camera events back to this activity; onCameraReady is
 * the hook that starts the preview once a camera has opened.
 */
public class Activity_ChatPlayer extends Activity implements EZCamCallback {

    /**
     * Set by the report dialog to the chosen reason's index plus one, so it ranges from 1 to 5; it
     * keeps its previous value, 0 at first, when no reason is picked.
     */
    public int from;
    /**
     * Holds the player volume saved when the speaker is muted, so unmuting can put it back.
     */
    public float volume;
    public Random random1;
    private String randomText;
    public String[] strAr1;
    public int random_number;
    /**
     * Becomes true only when the player reaches STATE_READY; the 6000 ms watchdog reads it to
     * decide whether to show the retry dialog.
     */
    private boolean isplaying = false;
    ImageView block, disconect, speaker, unmute;
    Boolean ismute = false;
    /**
     * True when camera index 0 is selected; swapcamera uses it to choose between index 0 and index
     * 1.
     */
    boolean isfrontcamon = true;
    ImageView visible, unvisible, swapcamera;
    Boolean isspeakeroff = false;
    /**
     * Replaced by a new EZCam on every setLocalview call; swapcamera reuses whichever instance is
     * current.
     */
    private EZCam cam;
    /**
     * nextInt(10000) yields 0 to 9999, so adding 1 gives 1 to 10000; the number becomes the name
     * suffix, e.g. Guest plus 4821 shows as Guest4821.
     */
    public void randomNumber() {
        random_number = 1;
        random_number = new Random().nextInt(10000) + 1;
    }

    public TextureView localview;
    private StyledPlayerView playerView;
    private Context context;
    private TextView userName;
    String vidrul;
    private ExoPlayer exoPlayer;
    /**
     * Read from the launching intent with 0 as default; it decides where back navigation and
     * startnewsession go, and only 0 and 1 lead anywhere.
     */
    int value;
    String videolist;
    String[] videos;
    /**
     * Set to false here; the watchdog shows its retry dialog only while it is false.
     */
    boolean blockon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatplayer);

        // Intent extra that later drives navigation; must be read before any handler can call
        // startnewsession.
        value = getIntent().getIntExtra("value", 0);
        //--------------------------------------------------------------------------------
        videos = getResources().getStringArray(R.array.videos);


        //--------------------------------------------------------------------------------

        videolist = videos[new Random().nextInt(50)];


        strAr1 = new String[]{"Guest", "user"};
        random1 = new Random();
        // Picks "Guest" or "user" with equal chance; combined with random_number it forms the name
        // shown once the clip is ready.
        randomText = strAr1[random1.nextInt(strAr1.length)];
        randomNumber();

        blockon = false;

        context = this;

        // videolist comes from a random index in 0 to 49 of R.array.videos, so that array needs at
        // least 50 entries; vidrul is the URL the player loads later.
        vidrul = videolist;
        Log.i("121222", vidrul);
        userName = findViewById(R.id.textName);
        localview = findViewById(R.id.localview);
        playerView = findViewById(R.id.video_view);
        unmute = findViewById(R.id.mutebtn);
        block = findViewById(R.id.block);
        visible = findViewById(R.id.camonbtn);
        unvisible = findViewById(R.id.unvisible);
        disconect = findViewById(R.id.disconectbtn);
        speaker = findViewById(R.id.speakerbtn);

        swapcamera = findViewById(R.id.camswapbtn);

        // Must follow the findViewById for localview, because it resizes that view's layout
        // params.
        setpreviewlayoutparams();

        // Opens the camera preview right away; the clip starts separately after the random delay
        // below.
        setLocalview();


        swapcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swapcamera();
            }
        });


        visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the camera ends the preview; showing it again goes through setLocalview,
                // which builds a new EZCam and repeats the permission check.
                cam.close();
                localview.setVisibility(View.GONE);
                unvisible.setVisibility(View.VISIBLE);
                visible.setVisibility(View.GONE);

            }
        });




        unvisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                localview.setVisibility(View.VISIBLE);
                setLocalview();
                visible.setVisibility(View.VISIBLE);
                unvisible.setVisibility(View.GONE);
            }
        });

        unmute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (ismute) {
                    ismute = false;

                    unmute.setImageResource(R.drawable.ic_mic);
                } else {
                    ismute = true;

                    unmute.setImageResource(R.drawable.ic_micoff);
                }


            }
        });


        block.setOnClickListener(new View.OnClickListener() {
            final CharSequence[] reasons = new CharSequence[]{
                    "Nude",
                    "Inappropriate behavior",
                    "Block user",
                    "Pornography",
                    "Other"

            };

            @Override
            public void onClick(View view) {


                // Stops the clip as soon as the report dialog opens; exoPlayer is still null if
                // the tap comes before the delayed start.
                if (exoPlayer != null) {
                    exoPlayer.stop();
                }




                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_ChatPlayer.this);

                builder.setIcon(
                        R.drawable.baseline_warning_24);

                builder.setTitle(
                        "Report this user?");
                String[] listItems={"Nude","Inappropriate behavior","Block user","Pornography","Other"};
                // Passing -1 preselects no reason; item index i maps to from = i + 1, so tapping
                // Pornography (index 3) sets from to 4.
                builder.setSingleChoiceItems(listItems, -1,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        switch(i){
                            case 0:
                                from=1;
                                break;
                            case 1:
                                from=2;
                                break;
                            case 2:
                                from=3;
                                break;
                            case 3:
                                from=4;
                                break;
                            case 4:
                                from=5;
                                break;

                        }
                    }
                });
                // Both buttons stop the clip and end the session; only Yes shows the feedback
                // toast first.
                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which)
                            {

                                Toast.makeText(getApplicationContext(), "Feedback Submitted", Toast.LENGTH_LONG).show();
                                if (exoPlayer != null) {
                                    exoPlayer.stop();
                                }
                                startnewsession();

                            }
                        });

                builder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which)
                            {
                                if (exoPlayer != null) {
                                    exoPlayer.stop();
                                }
                                startnewsession();

                            }
                        });

                // Create the Alert dialog
                AlertDialog alertDialog = builder.create();

                // Set other dialog properties
                alertDialog.setCanceledOnTouchOutside(false);

                // Show the Alert Dialog box
                alertDialog.show();

            }
        });

        disconect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops and releases the player before moving on, since startnewsession finishes
                // this activity.
                if (exoPlayer != null) {
                    exoPlayer.stop();
                    exoPlayer.release();
                }

                startnewsession();


            }
        });


        speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the player is created only after a random delay
                if (exoPlayer == null) {
                    return;
                }
                if (isspeakeroff) {
                    isspeakeroff = false;
                    exoPlayer.setVolume(volume);

                    speaker.setImageResource(R.drawable.ic_speakeron);
                } else {

                    // Remembers the current volume before muting so the next tap can restore it.
                    volume = exoPlayer.getVolume();
                    isspeakeroff = true;
                    exoPlayer.setVolume(0);

                    speaker.setImageResource(R.drawable.ic_speakeroff);
                }
            }
        });



        // Delay in the range 0 to 4999 ms before the player is built; until then exoPlayer is
        // null, which the speaker and report handlers check.
        int ranloadingtime = new Random().nextInt(5000);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only while the user has not already left this screen.
                if (!isFinishing()) startvidplayeralt();
            }
        }, ranloadingtime);

        // Watchdog for a clip that never plays. The player starts within 0 to 4999 ms, so this
        // check runs at least a second after the latest possible start. isplaying becomes true when
        // the player is ready, so the dialog appears when the clip is not playing by then.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (!isplaying) {
                        if (blockon == false) {
                            new AlertDialog.Builder(Activity_ChatPlayer.this)
                                    .setMessage("Error connecting to user. Try again?")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            dialog.cancel();
                                            startnewsession();

                                        }
                                    })
                                    .show();
                        }
                    }

                }
            }
        }, 6000);

    }


    public void swapcamera() {

        // Alternates between camera list index 0 and index 1, so the device must report at least
        // two cameras. Each branch stops the preview, selects the other id and reopens the same
        // EZCam after the permission check.
        if (isfrontcamon) {
            cam.stopPreview();
            // select another camera
            String cameraId = cam.getCamerasList().get(1);
            cam.selectCamera(cameraId);
            isfrontcamon = false;
            //open the selected camera using the permission listener

            Dexter.withContext(this)
                    .withPermission(android.Manifest.permission.CAMERA)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            // Reopening triggers onCameraReady, which restarts the preview on
                            // localview.
                            cam.open(CameraDevice.TEMPLATE_PREVIEW, localview);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else {
            cam.stopPreview();
            String cameraId = cam.getCamerasList().get(0);
            cam.selectCamera(cameraId);

            isfrontcamon = true;
            //open the selected camera using the permission listener

            Dexter.withContext(this)
                    .withPermission(android.Manifest.permission.CAMERA)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            cam.open(CameraDevice.TEMPLATE_PREVIEW, localview);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
        }


    }


    private void setpreviewlayoutparams() {

        ViewGroup.LayoutParams previewlayout = localview.getLayoutParams();
        // Width is 30 percent of the screen width and height is half the width times three, giving
        // a 2:3 box; on a 1080 px wide screen that is 324 by 486 px.
        previewlayout.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.3);

        // Integer division happens before multiplying, so an odd width loses a pixel, e.g. width
        // 325 gives 162 * 3 = 486.
        previewlayout.height = (previewlayout.width / 2) * 3;

        localview.setLayoutParams(previewlayout);

    }

    void startnewsession() {
        // In mode 2 the next screen is ReconnectActivity with the same value extra; any other mode
        // goes through back to LoadingCalls. In mode 2 a value other than 0 or 1 starts nothing
        // and leaves this activity open.
        if (Config_Var.mode == 2) {
            if (value == 0) {
                Intent i = new Intent(this, ReconnectActivity.class);
                i.putExtra("value", 0);
                startActivity(i);
                finish();
            } else if (value == 1) {
                Intent i = new Intent(this, ReconnectActivity.class);
                i.putExtra("value", 1);
                startActivity(i);
                finish();
            }
        } else {
            back();
        }
    }

    private void startvidplayeralt() {
        playerView.requestFocus();
        // Built once, from the delayed runnable in onCreate; the listener below ends the session
        // on completion or error.
        exoPlayer = new ExoPlayer.Builder(context).build();
        playerView.setPlayer(exoPlayer);
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                Player.Listener.super.onIsLoadingChanged(isLoading);
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                Player.Listener.super.onPlaybackStateChanged(state);
                // A finished clip ends the session just as a disconnect would.
                if (state == Player.STATE_ENDED) {

                    isplaying = false;
                    exoPlayer.stop();
                    startnewsession();
                } else if (state == Player.STATE_READY) {

                    // The name appears only once the clip is ready, e.g. "connected to user37".
                    userName.setText("connected to " + randomText + random_number);
                    isplaying = true;
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {

                // Releases the player and clears the field so later null checks, such as the
                // speaker handler and onDestroy, skip it.
                isplaying = false;
                if (exoPlayer != null) {
                    exoPlayer.stop();
                    exoPlayer.release();
                    exoPlayer = null;
                }
                startnewsession();
            }
        });
        // With no URL there is nothing to play, so the session ends at once.
        if (vidrul != null) {
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(vidrul));
            exoPlayer.setMediaItem(mediaItem);

            exoPlayer.prepare();
            exoPlayer.play();
        } else {
            startnewsession();
        }


    }


    void setLocalview() {

        // Each call creates a fresh EZCam and registers this activity as its callback, so
        // onCameraReady fires for the new instance.
        cam = new EZCam(this);
        cam.setCameraCallback(this);
        // select the first camera
        String cameraId = cam.getCamerasList().get(0);
        cam.selectCamera(cameraId);
        isfrontcamon = true;
        // open the selected camera. Make sure you have the CAMERA permission before you call this

        Dexter.withActivity(this)
                .withPermission(android.Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        cam.open(CameraDevice.TEMPLATE_PREVIEW, localview);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, routes by value: 0 goes to SelectGenderActivity, 1 goes
        // to Activity_CallSelectionTwo, and any other value goes through startnewsession.
        super.onBackPressed();
        if (exoPlayer != null) {
            exoPlayer.stop();
        }

        if (value == 0) {
            startActivity(new Intent(this, SelectGenderActivity.class));
            finish();
        } else if (value == 1) {
            startActivity(new Intent(this, Activity_CallSelectionTwo.class));
            finish();

        } else {
            startnewsession();
        }
    }

    private void back() {
        // Both branches open LoadingCalls with "male" and the current value; a value other than 0
        // or 1 starts nothing and does not finish.
        if (value == 0) {

            Intent i = new Intent(this, LoadingCalls.class);
            i.putExtra("male_or_female", "male");
            i.putExtra("value", 0);
            startActivity(i);
            finish();

        } else if (value == 1) {

            Intent i = new Intent(this, LoadingCalls.class);
            i.putExtra("male_or_female", "male");
            i.putExtra("value", 1);
            startActivity(i);
            finish();

        }
    }


    @Override
    public void onCameraReady() {
        // Applies the high quality chromatic aberration correction mode before starting the
        // preview, so the setting is part of the preview request.
        cam.setCaptureSetting(CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE, CaptureRequest.COLOR_CORRECTION_ABERRATION_MODE_HIGH_QUALITY);
        cam.startPreview();
    }

    @Override
    public void onCameraDisconnected() {

    }

    /**
     * Part of the EZCamCallback contract; camera errors are ignored here, as are captured pictures
     * in onPicture.
     */
    public void onError(String message) {

    }

    public void onPicture(Image image) {


    }


    @Override
    protected void onDestroy() {
        // Releases the camera and the player when the activity is destroyed. cam is null only if
        // onCreate did not reach setLocalview.
        if (cam != null) {
            cam.close();
        }
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        super.onDestroy();
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}

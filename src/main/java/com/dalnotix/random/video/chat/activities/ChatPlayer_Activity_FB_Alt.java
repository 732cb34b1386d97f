package com.dalnotix.random.video.chat.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalnotix.random.video.chat.MyApplication;
import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.utils.CameraSurfaceHolder;
import com.dalnotix.random.video.chat.webRtc.ReconnectActivity;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

import java.util.Random;

public class ChatPlayer_Activity_FB_Alt extends Activity {

    private Camera camera;
    public LinearLayout cPreview;
    public CameraSurfaceHolder cameraSurfaceHolder;
    ImageView block, unmute, speaker, swapcamera, visible, unvisible, disconect;
    private PlayerView playerView;
    private DefaultTrackSelector defaultTrackSelector;
    private DefaultDataSourceFactory defaultDataSourceFactory;
    private BandwidthMeter bandwidthMeter;
    private boolean playWhenReady;
    public SimpleExoPlayer simpleExoPlayer;
    String videoUrl;
    private Context context;
    public float savedVolume;
    private boolean isplaying = false;
    private boolean usingFrontCamera = true;
    public int from;
    private TextView userName;
    private String randomText;
    Boolean muted = false;
    Boolean speakerMuted = false;
    Boolean sarfaceview = false;
    public Random random1;
    public int random_number;
    public String[] strAr1;
    boolean blockon;
    public LinearLayout main_progress;

    /**
     * Produces a value from 1 to 10000 that is appended to the display name.
     */
    public void randomNumber() {
        random_number = 1;
        Random r = new Random();
        random_number = r.nextInt(10000) + 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatplayer_activity);


        main_progress = findViewById(R.id.main_progress);
        strAr1 = new String[]{"Guest", "Ani", "Avni", "Shruti", "Hani", "angel", "sanna", "Guest", "Priya", "Sweta", "Pooja", "Guest", "kat", "cutie", "girl", "somya", "girija", "maturef"};
        random1 = new Random();
        // Picks one entry uniformly. "Guest" appears three times, so it is chosen more often.
        randomText = strAr1[random1.nextInt(strAr1.length)];
        randomNumber();
        blockon = false;
        context = this;
        // The launching intent must carry the "Random" extra, because Uri.parse in startplayer()
        // throws on null.
        videoUrl = getIntent().getStringExtra("Random");
        bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        // The same meter is given to the data source here and to the player later (which hands it
        // to its track selector), so both use one bandwidth estimate.
        defaultDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        playWhenReady = true;

        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        // 90 degrees matches the preview to a portrait screen.
        camera.setDisplayOrientation(90);
        cPreview = findViewById(R.id.cPreview);
        userName = findViewById(R.id.textName);

        adjustPreviewSize();
        cameraSurfaceHolder = new CameraSurfaceHolder(context, camera);
        cPreview.addView((cameraSurfaceHolder));

        swapcamera = findViewById(R.id.camswapbtn);

        swapcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Camera.getNumberOfCameras() > 1) {
                    // The current camera must be released before switchCamera() opens the other
                    // one, because Camera.open fails while the device is still held.
                    releaseCamera();
                    switchCamera();
                }
            }
        });

        // The preview starts after the surface holder is attached to the layout.
        camera.startPreview();


        try{
            main_progress.setVisibility(View.VISIBLE);
            Log.i("144", "pro");
        }catch(Exception e){
            e.printStackTrace();
        }
        unmute = findViewById(R.id.mutebtn);
        block = findViewById(R.id.block);
        visible = findViewById(R.id.camonbtn);
        unvisible = findViewById(R.id.unvisible);
        disconect = findViewById(R.id.disconectbtn);
        speaker = findViewById(R.id.speakerbtn);
        visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // visible and unvisible alternate, so the surface is added and removed only in
                // turn. Adding it while it already has a parent would throw.
                cPreview.removeView(cameraSurfaceHolder);
                unvisible.setVisibility(View.VISIBLE);
                visible.setVisibility(View.GONE);
            }
        });
        unvisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cPreview.addView((cameraSurfaceHolder));
                visible.setVisibility(View.VISIBLE);
                unvisible.setVisibility(View.GONE);
            }
        });
        unmute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (muted) {
                    muted = false;
                    unmute.setImageResource(R.drawable.micon);
                } else {
                    muted = true;
                    unmute.setImageResource(R.drawable.micoff);
                }
            }
        });

        block.setOnClickListener(new View.OnClickListener() {
            final CharSequence[] reasons = {"Nude", "Inappropriate behavior", "Block user", "Pornography", "Other"};

            @Override
            public void onClick(View view) {
                // Playback is stopped before the dialog so the video does not continue behind it.
                if (simpleExoPlayer != null) {
                    simpleExoPlayer.stop();
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(ChatPlayer_Activity_FB_Alt.this);
                builder.setIcon(R.drawable.report_ckl);
                builder.setTitle("Report this user?");
                // -1 means no item is preselected. from stays unchanged if the user confirms
                // without picking.
                builder.setSingleChoiceItems(new String[]{"Nude", "Inappropriate behavior", "Block user", "Pornography", "Other"}, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Maps list index 0–4 to from values 1–5.
                        switch (i) {
                            case 0:
                                from = 1;
                                break;
                            case 1:
                                from = 2;
                                break;
                            case 2:
                                from = 3;
                                break;
                            case 3:
                                from = 4;
                                break;
                            case 4:
                                from = 5;
                                break;
                        }
                    }
                });
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Toast.makeText(getApplicationContext(), "Feedback Submitted", Toast.LENGTH_LONG).show();
                        if (simpleExoPlayer != null) {
                            // The player is released before leaving because this activity does not
                            // come back to it.
                            simpleExoPlayer.release();
                        }
                        // finish() only schedules the close, so startActivity below still runs
                        // from this activity.
                        finish();
                        MyApplication.getInstance().randomnumber();
                        if (MyApplication.isliveworking) {
                            startActivity(new Intent(ChatPlayer_Activity_FB_Alt.this, ReconnectActivity.class));
                        } else {
                            startActivity(new Intent(ChatPlayer_Activity_FB_Alt.this, ReconnectActivity.class));
                        }
                        finish();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (simpleExoPlayer != null) {
                            simpleExoPlayer.release();
                        }
                        finish();
                        MyApplication.getInstance().randomnumber();
                        if (MyApplication.isliveworking) {
                            startActivity(new Intent(ChatPlayer_Activity_FB_Alt.this, ReconnectActivity.class));
                        } else {
                            startActivity(new Intent(ChatPlayer_Activity_FB_Alt.this, ReconnectActivity.class));
                        }
                        finish();
                    }
                });
                AlertDialog alertDialog = builder.create();
                // The dialog closes only through Yes or No, not by tapping outside it.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });


        disconect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (simpleExoPlayer != null) {
                    simpleExoPlayer.stop();
                    simpleExoPlayer.release();
                }
                if (MyApplication.isliveworking) {
                    startActivity(new Intent(ChatPlayer_Activity_FB_Alt.this, ReconnectActivity.class));
                } else {
                    startActivity(new Intent(ChatPlayer_Activity_FB_Alt.this, ReconnectActivity.class));
                }
                finish();
            }
        });


        speaker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // the player is created only after a random delay
                if (simpleExoPlayer == null) {
                    return;
                }
                if (speakerMuted) {
                    speakerMuted = false;
                    simpleExoPlayer.setVolume(savedVolume);
                    speaker.setImageResource(R.drawable.speaker);
                } else {
                    // The current volume is kept so that unmuting restores it instead of a fixed
                    // level.
                    savedVolume = simpleExoPlayer.getVolume();
                    speakerMuted = true;
                    simpleExoPlayer.setVolume(0);
                    speaker.setImageResource(R.drawable.silent);
                }
            }
        });

        // Start delay is 0–9999 ms. The progress view stays visible until the player reports
        // STATE_READY.
        int ranloadingtime=new Random().nextInt(10000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only while the user has not already left this screen.
                if (!isFinishing()) startplayer();
            }
        }, ranloadingtime);
        // Runs at 10 s, which is always after startplayer() since that delay is 0–9999 ms. The
        // dialog shows only if the activity is not finishing, nothing is playing and blockon is
        // false.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    Log.i("1212", "239");
                    if (!isplaying) {
                        Log.i("1212", "243");
                        if (!blockon) {
                            Log.i("1212", "247");
                                new AlertDialog.Builder(ChatPlayer_Activity_FB_Alt.this).setMessage("Error connecting to user. Try again?").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                        startActivity(new Intent(ChatPlayer_Activity_FB_Alt.this, ReconnectActivity.class));
                                        finish();
                                    }
                                }).show();
                            }
                    }
                }
            }
        }, 10000);

    }

    /**
     * The preview is 30% of the screen width with a 2:3 width-to-height ratio. For example, 1080
     * px gives 324 wide and (324 / 2) * 3 = 486 high, using integer division.
     */
    private void adjustPreviewSize() {
        ViewGroup.LayoutParams params = cPreview.getLayoutParams();
        int width = getResources().getDisplayMetrics().widthPixels;
        params.width = (int) (width * 0.3);
        params.height = (params.width / 2) * 3;
        cPreview.setLayoutParams(params);
    }


    /**
     * Returns -1 when no front-facing camera exists. usingFrontCamera changes only when a match is
     * found.
     */
    private int findFrontCameraId() {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                usingFrontCamera = true;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Returns -1 when no back-facing camera exists. usingFrontCamera changes only when a match is
     * found.
     */
    private int findBackCameraId() {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                usingFrontCamera = false;
                break;
            }
        }
        return cameraId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after onCreate the camera is still held, so it is only reopened
        // after releaseCamera() has released it.
        if (camera == null) {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            usingFrontCamera = true;
            camera.setDisplayOrientation(90);
            cameraSurfaceHolder.setupcamera(camera);
            Log.d("nu", "null");
        } else {
            Log.d("nu", "no null");
        }
    }

    /**
     * Relies on the caller having released the previous camera. If no camera faces the other way,
     * nothing is opened, camera stays null after releaseCamera(), and onResume() reopens one.
     */
    public void switchCamera() {
        if (usingFrontCamera) {
            int backCamera = findBackCameraId();
            if (backCamera >= 0) {
                camera = Camera.open(backCamera);
                camera.setDisplayOrientation(90);
                cameraSurfaceHolder.setupcamera(camera);
            }
        } else {
            int frontCamera = findFrontCameraId();
            if (frontCamera >= 0) {
                camera = Camera.open(frontCamera);
                camera.setDisplayOrientation(90);
                cameraSurfaceHolder.setupcamera(camera);
            }
        }
    }


    private void startplayer() {
        playerView = findViewById(R.id.video_view);
        playerView.requestFocus();
        defaultTrackSelector = new DefaultTrackSelector(this);
        // The player exists only from here on. Handlers that touch it before this point check for
        // null.
        simpleExoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(defaultTrackSelector).setBandwidthMeter(bandwidthMeter).build();
        playerView.setPlayer(simpleExoPlayer);
        simpleExoPlayer.setPlayWhenReady(playWhenReady);
        // Set before prepare, so the 10 s check counts a started but still loading player as
        // playing.
        isplaying = true;

        simpleExoPlayer.addListener(new Player.Listener() {

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {

            }

            @Override
            public void onTracksChanged(Tracks tracks) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {

                Log.i("1212", String.valueOf(state));
                // The clip finished, so move on to the next transition screen.
                if (state == Player.STATE_ENDED) {
                    isplaying = false;
                    MyApplication.getInstance().randomnumber();
                    if (MyApplication.isliveworking) {
                        startActivity(new Intent(ChatPlayer_Activity_FB_Alt.this, ReconnectActivity.class));
                    } else {
                        startActivity(new Intent(ChatPlayer_Activity_FB_Alt.this, ReconnectActivity.class));
                    }
                    simpleExoPlayer.stop();
                    simpleExoPlayer.release();

                    finish();
                } else if (state == Player.STATE_READY) {

                    userName.setText(randomText + random_number);
                    Log.d("user", String.valueOf(userName));
                    isplaying = true;


                    main_progress.setVisibility(View.GONE);
                }

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onPlayerError(PlaybackException error) {
                isplaying = false;
                Log.i("1212", "error");

                    // The null check keeps a second stop and release from running if the error
                    // handler is reached again.
                    if (simpleExoPlayer != null) {
                        simpleExoPlayer.stop();
                        simpleExoPlayer.release();
                    }
                    startActivity(new Intent(ChatPlayer_Activity_FB_Alt.this, ReconnectActivity.class));
                    finish();
                }


        });


        MediaSource mediaSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)));
        simpleExoPlayer.prepare(mediaSource);


    }


    /**
     * Releases the camera while the activity is in the background. onResume() reopens it because
     * camera is then null.
     */
    public void onPause() {
        super.onPause();
        releaseCamera();

    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Clearing camera to null makes repeated calls do nothing and tells onResume() to open a
     * camera again.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
        finish();
    }

}

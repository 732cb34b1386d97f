/*
 * Runs a one-to-one WebRTC video call with a partner that a server pairs with this device, and
 * opens ReconnectActivity when the call ends or cannot start. onCreate adds LiveChatFragment and
 * builds a watchdog. start() prepares the views and the shared EglBase, then fetches ICE servers.
 * Their arrival triggers createConnection(), which builds the peer factory, camera and local
 * tracks, and arms the watchdog for 8000 ms. SignallingClient callbacks then create the peer
 * through onTryToStart(), exchange the offer, answer and ICE candidates, and end in
 * gotRemoteStream(), which cancels the watchdog and shows the partner. SignallingClient's
 * isInitiator, isChannelReady and isStarted flags, together with isDisconnected here, decide which
 * steps run and keep hangup() from repeating on the guarded paths.
 */
package com.dalnotix.random.video.chat.webrtccode;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dalnotix.random.video.chat.MyApplication;
import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.webRtc.ReconnectActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.RtpTransceiver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays three roles: it receives the fragment's button clicks through onClick, the signalling
 * events through SignalingInterface, and the call controls through LiveChatFragment.OnCallEvents.
 * Each role calls the same private helpers (hangup, switchMute, openSpeakerOn, switchCamera).
 */
public class Chat_Live extends AppCompatActivity implements View.OnClickListener, SignallingClient.SignalingInterface, LiveChatFragment.OnCallEvents {

    /**
     * These flags are static, so they outlive any single call. onCreate resets only camEnabled.
     * doSpeakerOn sets micEnabled and speakerenabled back to true, and the toggle callbacks flip
     * them.
     */
    public static boolean camEnabled = true, micEnabled = true, speakerenabled = true;

    public ImageView disconnectbtn, blockbtn;
    public MediaConstraints audioConstraints;
    public MediaConstraints videoConstraints;
    public MediaConstraints sdpConstraints;
    public AudioSource audioSource;
    private AudioTrack localAudioTrack;
    private VideoSource videoSource;
    private VideoTrack localVideoTrack;
    private SurfaceViewRenderer localVideoView;
    private SurfaceViewRenderer remoteVideoView;
    public boolean isCandidateJoined = false;
    /**
     * Report reason picked in Report_pop: the dialog index plus one, so 1 to 5; it stays 0 until
     * an item is tapped.
     */
    public int from;
    private static final String TAG = "1212";
    private EglBase rootEglBase;
    public MyApplication appController;
    private Handler handler;
    private PeerConnectionFactory peerConnectionFactory;
    private VideoCapturer videoCapturerAndroid;
    /**
     * Filled by the ICE-server response and handed whole to the RTCConfiguration in
     * createPeerConnection. Entries are only appended, never cleared.
     */
    public List<PeerConnection.IceServer> peerIceServers = new ArrayList<>();
    private List<TurnServerCall.IceServerList> iceServers;
    private PeerConnection localPeer;
    private boolean gotUserMedia;
    private Chat_Live _this;
    LinearLayout main_progress;
    private Timer timer;
    private TextView txtNickName;
    private ImageView switchcambtn;
    private ImageView speakerbtn;
    private ImageView mutebtn;
    private int minutes=0;
    public SurfaceTextureHelper surfaceTextureHelper;
    public int hour=0;
    /**
     * Three retry messages; one is picked at random when the watchdog fires or the ICE-server
     * request fails.
     */
    public String[] errormsg;
    private int seconds=0;
    public static Chat_Live callActivity;
    public AudioManager mAudioManager ;
    private Runnable runnable;
    /**
     * Set first thing by hangup() and onDestroy(). The watchdog and most signalling and peer
     * callbacks check it, so teardown is not started again from those paths.
     */
    public boolean isDisconnected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_live);
        // The fragment gets this activity's intent extras as its arguments and supplies the call
        // buttons that onResume looks up.
        LiveChatFragment callFragment = new LiveChatFragment();
        callFragment.setArguments(getIntent().getExtras());
        getFragmentManager().beginTransaction().add(R.id.call_fragment_container, callFragment).commit();
        camEnabled = true; // the new call's camera track starts enabled

        // Static handle to the most recently created instance; it is reassigned on every onCreate.
        callActivity = this;
        errormsg = new String[]{"No user found. Trying again","All users seems engaged. Trying again",
        "All Rooms are full. Trying again"};

        // Until the server answers, the username is used as both room and nickname; getIceServers
        // later replaces the room with the server's RoomId.
        appController = (MyApplication) getApplicationContext();
        SignallingClient.roomName = MyApplication.username;
        SignallingClient.nickName = MyApplication.username;

        Log.d(TAG,  "value from back activity"+ SignallingClient.roomName);
        // Created in onCreate on the main thread, so the watchdog posted to it runs on the main
        // thread.
        handler = new Handler();

        // Watchdog for finding a partner. It is posted with an 8000 ms delay, and it acts only
        // while isCandidateJoined and isDisconnected are both false. Raising
        // MyApplication.errorcount makes hangup() take its error branch on the way to
        // ReconnectActivity.
        runnable = new Runnable() {
            @Override
            public void run() {
                // Acts only if no call has been set up and nothing has hung up yet. A watchdog
                // that was not removed in time does nothing after a hangup.
                if(!isCandidateJoined && !isDisconnected) {
                    // nextInt(3) yields 0, 1 or 2, one index per message in errormsg.
                    showToast(errormsg[new Random().nextInt(errormsg.length)]);
                    MyApplication.errorcount++;
                    hangup();
                }
            }
        };

        start();
    }

    private void initViews() {
        main_progress = findViewById(R.id.main_progress);
       // mAudioManager must already be set here; start() assigns it before calling initViews, and
       // reversing that order would throw a NullPointerException.
       boolean s=mAudioManager.isSpeakerphoneOn();
        Log.e(TAG, "initViews: "+s );
        localVideoView =
                 findViewById(R.id.pip_video_view);
        remoteVideoView =
                 findViewById(R.id.fullscreen_video_view);
    }

    private void initVideos() {
        // One EglBase is shared by both renderers, the encoder and decoder factories, and the
        // SurfaceTextureHelper. hangup(), or onDestroy() when no hangup ran, releases it.
        rootEglBase = EglBase.create();
        localVideoView.init(rootEglBase.getEglBaseContext(), null);
        remoteVideoView.init(rootEglBase.getEglBaseContext(), null);
        // Keeps the small local preview surface drawn above the full-screen remote surface.
        localVideoView.setZOrderMediaOverlay(true);
    }

    /**
     * Asks the server for this device's room and ICE servers; the call proceeds only from the
     * success callback.
     */
    private void getIceServers() {

        // ANDROID_ID identifies the device to the server; it is sent with the fixed value "re" and
        // is also stored for SignallingClient.
        SignallingClient.deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Call<TurnServerCall> getevents= Utils.getInstance().getRetrofitInstance()
                .getIceCandidates("re", SignallingClient.deviceId);

        getevents.enqueue(new Callback<TurnServerCall>() {
            @Override
            public void onResponse(Call<TurnServerCall> call, Response<TurnServerCall> response) {
                try {

                    Log.e(TAG, "onResponse: Get Response"+response );
                    // A null body or a null server list throws here or in the loop. The catch
                    // below then treats it like a network failure and moves on to
                    // ReconnectActivity.
                    TurnServerCall callResponse = response.body();

                    String callStatus = callResponse.Status;
                    Integer userid = callResponse.UserId;
                    String roomid = callResponse.RoomId;

                    iceServers = callResponse.iceServerList;

                    // The server-assigned room replaces the username set in onCreate, so
                    // signalling joins the room the server paired.
                    SignallingClient.roomName = callResponse.RoomId;

                    Log.e(TAG, "onResponse: "+callStatus+" "+roomid+" "+userid );
                    Log.e(TAG, "onResponse: "+response );

                    Log.d("SignallingClient", "Status = "+callStatus + "Rooom ID " + roomid + "User Id" + userid + "Signling Room => " +SignallingClient.roomName);

                    for (TurnServerCall.IceServerList iceServer : iceServers) {
                        Log.d(TAG, "IceServers URL => " +iceServer.url);
                        // An entry with a null or empty credential becomes a URL-only server, for
                        // example a STUN entry. An entry with a credential becomes a TURN-style
                        // server carrying both its username and the credential as password.
                        if (iceServer.credential == null || iceServer.credential.isEmpty()) {
                            Log.d(TAG, " NO Username & password ");
                            Log.e(TAG, "onResponse:---- "+iceServer.url );
                            peerIceServers.add(PeerConnection.IceServer.builder(iceServer.url)
                                    .createIceServer());
                        } else {
                            Log.e(TAG, "onResponse:---- "+iceServer.url );
                            Log.d(TAG, " With Username & password :: Username => " + iceServer.username);
                            peerIceServers.add(PeerConnection.IceServer.builder(iceServer.url)
                                    .setUsername(iceServer.username)
                                    .setPassword(iceServer.credential)
                                    .createIceServer());
                        }
                    }
                    // Called only after the loop, so the peer configuration later built from
                    // peerIceServers contains every returned server.
                    createConnection();

                }catch(Exception e){
                    // Failure path: marks the live feature as not working, shows a random retry
                    // message, and replaces this screen with ReconnectActivity.
                    e.printStackTrace();
                    MyApplication.isliveworking = false;
                    showToast(errormsg[new Random().nextInt(errormsg.length)]);
                    startActivity(new Intent(Chat_Live.this, ReconnectActivity.class));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<TurnServerCall> call, Throwable t) {
                Log.i("2014","onFailure");
                MyApplication.isliveworking = false;
                t.printStackTrace();
                Log.d(TAG, "Failed" + t);

                showToast(errormsg[new Random().nextInt(errormsg.length)]);
                startActivity(new Intent(Chat_Live.this, ReconnectActivity.class));
                finish();
            }
        });

    }


    public void start() {
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mAudioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        _this = this;
        initViews();
        // The spinner stays up until gotRemoteStream hides it once the partner's media arrives.
        main_progress.setVisibility(View.VISIBLE);
        initVideos();
        getIceServers();

    }

    /**
     * Builds all local media once the ICE list is known. It must run after initVideos, because the
     * codec factories and the capture thread share rootEglBase's context.
     */
    public void createConnection() {
        // Registers this activity as the signalling listener, so the room and SDP callbacks below
        // start arriving from here on.
        SignallingClient.getInstance().init(this);
        //Initialize PeerConnectionFactory globals.
        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(getApplicationContext())
                        .createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        DefaultVideoEncoderFactory defaultVideoEncoderFactory =
                new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(), true, true);
        peerConnectionFactory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setVideoEncoderFactory(defaultVideoEncoderFactory)
                .setVideoDecoderFactory(new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext()))
                .createPeerConnectionFactory();

        //Now create VideoCapturer for Android Camera
        videoCapturerAndroid = createCameraCapturer(new Camera1Enumerator(false));
        //Create MediaConstraints
        audioConstraints = new MediaConstraints();
        videoConstraints = new MediaConstraints();

        //Create a VideoSource instance
        if (videoCapturerAndroid != null) {
            // Frames are captured on a dedicated "CaptureThread" that shares the EGL context with
            // the renderers.
            surfaceTextureHelper =
                    SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
            videoSource = peerConnectionFactory.createVideoSource(videoCapturerAndroid.isScreencast());
            videoCapturerAndroid.initialize(surfaceTextureHelper, getApplicationContext(),
                    videoSource.getCapturerObserver());
        }
        // Track ids "100" and "101" and the stream id "102" label the local tracks and stream
        // inside the SDP.
        localVideoTrack = peerConnectionFactory.createVideoTrack("100", videoSource);

        //create an AudioSource instance
        audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
        localAudioTrack = peerConnectionFactory.createAudioTrack("101", audioSource);

        if (videoCapturerAndroid != null) {
            // Requests 1024x720 at 30 fps. The camera may deliver the nearest format it supports,
            // and onCaptureFormatChange can change it later.
            videoCapturerAndroid.startCapture(1024, 720, 30);
        }
        localVideoView.setVisibility(View.VISIBLE);
        // Render the local video track in the local view.
        localVideoTrack.addSink(localVideoView);

        localVideoView.setMirror(true);
        remoteVideoView.setMirror(true);
        // Lets onCreatedRoom and onJoinedRoom announce "got user media" to the room once local
        // media exists.
        gotUserMedia = true;

        // Only the initiator tries to start now. The other side starts when an offer reaches
        // onOfferReceived.
        if (SignallingClient.getInstance().isInitiator) {
            onTryToStart();
        }

        // Arms the first 8000 ms window to find a partner; later room and offer events restart it.
        if(handler!=null && runnable!=null) {
            handler.postDelayed(runnable,8000);
        }
    }

    /**
     * Creates the peer connection at most once per call and, on the initiator, sends the offer.
     * The work is posted to the main thread because signalling callbacks may arrive on other
     * threads.
     */
    @Override
    public void onTryToStart() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // All three must hold: not started yet, local media built, and the signalling
                    // channel ready. A call with any missing is only logged.
                    if (!SignallingClient.getInstance().isStarted && localVideoTrack != null && SignallingClient.getInstance().isChannelReady) {
                        createPeerConnection();
                        // Set immediately after creation, so a later call to onTryToStart, for
                        // instance from onOfferReceived, skips creating a second peer.
                        SignallingClient.getInstance().isStarted = true;
                        if (SignallingClient.getInstance().isInitiator) {
                            doCall();
                        }
                        doSpeakerOn();
                    } else {
                        Log.d("SignallingClient" ," isStarted ->" + SignallingClient.getInstance().isStarted + " localVideoTrack -> " + localVideoTrack + " isChannelReady -> " + SignallingClient.getInstance().isChannelReady);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "onTryToStart: " + e.getMessage());
        }
    }

    /**
     * Forces loudspeaker on and the microphone unmuted at call start. Each half runs only once
     * onResume has found its button, because it also updates that button's icon.
     */
    private void doSpeakerOn() {

        if( mAudioManager != null && speakerbtn != null) {

            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            mAudioManager.setSpeakerphoneOn(true);
            speakerenabled = true;
            Log.i("on2014","ic speaker on");
            speakerbtn.setImageResource(R.drawable.speaker);
        }

        if( mAudioManager != null && mutebtn != null) {
            mAudioManager.setMicrophoneMute(false);
            micEnabled = true;
            Log.e(TAG, "switchMute: UnMute");
            mutebtn.setImageResource(R.drawable.micon);
        }

    }

    /**
     * Toggles the loudspeaker based on the AudioManager's current state rather than on
     * speakerenabled. Turning it off also returns the audio mode to normal, and turning it on sets
     * communication mode.
     */
    private void openSpeakerOn() {

        try {
            boolean s = mAudioManager.isSpeakerphoneOn();
            Log.e(TAG, "initViews: " + s);

            if (s) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                mAudioManager.setSpeakerphoneOn(false);
                Log.e(TAG, "initViews: " + mAudioManager + "444");
                Log.i("on2014", "ic speaker off1");
                speakerbtn.setImageResource(R.drawable.silent);
            } else {


                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                mAudioManager.setSpeakerphoneOn(true);
                Log.e(TAG, "initViews: " + mAudioManager + "333");
                Log.i("on2014", "ic speaker on1");
                speakerbtn.setImageResource(R.drawable.speaker);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Toggles the device-wide microphone mute based on its current system state and updates the
     * mute icon; micEnabled is not consulted here.
     */
    private void switchMute() {
        if(mAudioManager != null) {
            if (mAudioManager.isMicrophoneMute()) {
                mAudioManager.setMicrophoneMute(false);
                Log.e(TAG, "switchMute: UnMute");
                mutebtn.setImageResource(R.drawable.micon);
            } else {
                mAudioManager.setMicrophoneMute(true);
                Log.e(TAG, "switchMute: Mute");
                mutebtn.setImageResource(R.drawable.micoff);

            }
        }
    }
    private void createPeerConnection() {

        // TCP candidates are off, all media shares one bundled transport with RTCP multiplexed,
        // and candidates keep being gathered after the first ones so network changes can still be
        // signalled.
        PeerConnection.RTCConfiguration rtcConfiguration = new PeerConnection.RTCConfiguration(peerIceServers);
        rtcConfiguration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfiguration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfiguration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfiguration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        // Use ECDSA keys.
        rtcConfiguration.keyType = PeerConnection.KeyType.ECDSA;
        // The observer forwards every local ICE candidate to the signalling server and hands an
        // arriving remote stream to gotRemoteStream.
        localPeer = peerConnectionFactory.createPeerConnection(rtcConfiguration, new CustomPeerConnectionObserver("localPeerCreation") {
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                super.onIceCandidate(iceCandidate);
                onIceCandidateReceived(iceCandidate);
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
                super.onAddStream(mediaStream);
                gotRemoteStream(mediaStream);

            }

            @Override
            public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
                Log.e(TAG, "onConnectionChange: "+newState.toString() );
            }

            @Override
            public void onRemoveStream(MediaStream mediaStream) {
                super.onRemoveStream(mediaStream);
                Log.e(TAG, "onRemoveStream: Removed" );
            }

            @Override
            public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
                super.onIceCandidatesRemoved(iceCandidates);
                Log.e(TAG, "onIceCandidatesRemoved: Candidate removed" );
            }

            @Override
            public void onTrack(RtpTransceiver transceiver) {
                Log.e(TAG, "onTrack: "+transceiver.isStopped() );
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                super.onIceConnectionChange(iceConnectionState);
                Log.e(TAG, "onIceConnectionChange: "+iceConnectionState.toString() );

                // Compared by name, so only DISCONNECTED ends the call here; FAILED and CLOSED are
                // just logged. The hangup is moved to the main thread because this callback runs
                // on a WebRTC thread.
                if(iceConnectionState.toString().equals("DISCONNECTED")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!isDisconnected) {
                                hangup();
                            }
                        }
                    });
                }

            }
        });

        addStreamToLocalPeer();
    }

    /**
     * Bundles the audio and video tracks into stream "102" and attaches it with addStream, so the
     * offer or answer carries both tracks.
     */
    private void addStreamToLocalPeer() {
        MediaStream stream = peerConnectionFactory.createLocalMediaStream("102");
        stream.addTrack(localAudioTrack);
        stream.addTrack(localVideoTrack);
        localPeer.addStream(stream);
    }

    private void doCall() {
        // Asks for both audio and video from the partner, so the offer includes receive sections
        // even for media the remote side adds later.
        sdpConstraints = new MediaConstraints();
        sdpConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        sdpConstraints.optional.add(
                new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        // On success the offer is first set as the local description and then sent over
        // signalling; the answer comes back through onAnswerReceived.
        localPeer.createOffer(new CustomSdpObserver("localCreateOffer") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                localPeer.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sessionDescription);
                Log.d("onCreateSuccess", "SignallingClient emit ");
                SignallingClient.getInstance().emitMessage(sessionDescription);
            }
        }, sdpConstraints);
    }

    /**
     * Runs when the partner's media arrives. It hides the spinner, cancels the partner-search
     * watchdog, and shows the first remote video track.
     */
    public void gotRemoteStream(MediaStream stream) {
        try {
            // The peer reports the stream on its own thread; views change on the main thread.
            runOnUiThread(() -> main_progress.setVisibility(View.GONE));
            Log.i("144", "pro");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Removing the watchdog here means a call that produced remote media is never ended by the
        // timeout.
        if(handler!=null && runnable!=null) {
            handler.removeCallbacks(runnable);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A stream without video tracks makes get(0) throw; the catch logs it and
                    // skips doSpeakerOn.
                    stream.videoTracks.get(0).addSink(remoteVideoView);
                    Log.i(TAG, "381");
                    doSpeakerOn();
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Every local candidate is forwarded immediately rather than batched.
     */
    public void onIceCandidateReceived(IceCandidate iceCandidate) {
        Log.e(TAG, "onIceCandidateReceived: Candidate" );
        SignallingClient.getInstance().emitIceCandidate(iceCandidate);
    }


    /**
     * Fires when this device created the room. It announces its media and restarts the 8000 ms
     * window; removing the pending runnable first keeps only one watchdog queued.
     */
    @Override
    public void onCreatedRoom() {
        if (gotUserMedia) {
            SignallingClient.getInstance().emitMessage("got user media");
        }

        if(handler!=null && runnable!=null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable,8000);
        }
    }

    /**
     * Fires when this device joined an existing room. It announces its media but leaves the
     * watchdog timer unchanged.
     */
    @Override
    public void onJoinedRoom() {
        Log.e(TAG, "onJoinedRoom: Joined Room" );
        if (gotUserMedia) {
            SignallingClient.getInstance().emitMessage("got user media");
        }
    }

    /**
     * A partner's arrival restarts the 8000 ms window, giving the offer/answer exchange a fresh
     * timeout.
     */
    @Override
    public void onNewPeerJoined() {

        if(handler!=null && runnable!=null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 8000);
        }
    }

    /**
     * The partner left. The guard skips teardown if this side already hung up.
     */
    @Override
    public void onRemoteHangUp(String msg) {
        if (!isDisconnected) {
            hangup();
        }
    }

    /**
     * Answers a partner's offer and restarts the watchdog first. The SDP text is read with
     * optString, so a missing "sdp" key yields an empty string rather than an exception.
     */
    @Override
    public void onOfferReceived(final JSONObject data) {

        if(handler!=null && runnable!=null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 8000);
        }

        try {
            final String sdpo = data.optString("sdp");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On the main thread runOnUiThread runs at once, so when these conditions hold
                    // onTryToStart has already created localPeer before the null check below.
                    if (!SignallingClient.getInstance().isInitiator && !SignallingClient.getInstance().isStarted) {
                        onTryToStart();
                    }

                    if (localPeer != null) {
                        Log.e("SignallingClient", "TYPE : -> " + SessionDescription.Type.OFFER + "  = SDP -> " + sdpo + " Local Peer => " + localPeer);
                        Log.d("SignallingClient", "TYPE : -> " + SessionDescription.Type.OFFER + "  = SDP -> " + sdpo + " Local Peer => " + localPeer);
                        localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemote"), new SessionDescription(SessionDescription.Type.OFFER, sdpo));
                        doAnswer();
                    } else {
                        // No peer exists yet, for example because local media was not ready. The
                        // channel and started flags are forced so that onTryToStart cannot create
                        // a second peer, and the peer is built here directly.
                        SignallingClient.getInstance().isChannelReady = true;
                        SignallingClient.getInstance().isStarted = true;
                        createPeerConnection();
                        Log.e("SignallingClient", "TYPE : -> " + SessionDescription.Type.OFFER + "  = SDP -> " + sdpo + " Local Peer => " + localPeer);
                        Log.d("SignallingClient", "TYPE : -> " + SessionDescription.Type.OFFER + "  = SDP -> " + sdpo + " Local Peer => " + localPeer);
                        localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemote"), new SessionDescription(SessionDescription.Type.OFFER, sdpo));
                        doAnswer();
                    }
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("SignallingClient", e.getMessage());
        }
    }

    /**
     * Creates the answer with empty constraints, sets it as the local description, and sends it.
     * The null check skips this if hangup has already cleared localPeer.
     */
    private void doAnswer() {
        localPeer.createAnswer(new CustomSdpObserver("localCreateAns") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                if (localPeer != null) {
                    localPeer.setLocalDescription(new CustomSdpObserver("localSetLocal"), sessionDescription);
                    SignallingClient.getInstance().emitMessage(sessionDescription);
                }
            }
        }, new MediaConstraints());
    }

    @Override
    public void onAnswerReceived(JSONObject data) {
        try {
            if (localPeer != null) {
                Log.i("20144", "onAnswerReceived");
                // The server's type string is lowercased because fromCanonicalForm matches the
                // lowercase forms, for example "ANSWER" becomes "answer".
                localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemote")
                        , new SessionDescription(SessionDescription.Type.fromCanonicalForm(data.getString("type").toLowerCase())
                        , data.getString("sdp")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects "id" as the media id, "label" as the integer m-line index, and "candidate" as the
     * candidate line. It also takes the partner's display name from the same message.
     */
    @Override
    public void onIceCandidateReceived(JSONObject data) {
        Log.e(TAG, "onIceCandidateReceived: Candidate Received"+data.toString() );
        try {
            Log.d("SignallingClient", "onIceCandiateReceived : " + data);
            Log.d("SignallingClient", "ID  : " + data.getString("id"));
            Log.d("SignallingClient", "label  : " + data.getString("label"));
            Log.d("SignallingClient", "candidate  : " + data.getString("candidate"));
            try {
                Log.d("SignallingClient", "nikename  : " + data.getString("nikename"));
                // A message without "nikename" throws, and the catch below shows a generated name
                // instead, such as "Guest" plus a number from 0 to 9999, for example Guest4821.
                final String nickname =data.getString("nikename");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(nickname!=null){
                            txtNickName.setText(nickname);
                        }else {
                            Random rngop=new Random();
                            int num=rngop.nextInt(10000);
                            txtNickName.setText("Guest"+num);
                        }
                    }
                });

            }catch(Exception e){
                Random rngop=new Random();
                int num=rngop.nextInt(10000);
                txtNickName.setText("Guest"+num);
                Log.e(TAG, "onIceCandidateReceived: "+e.getMessage() );
            }

            // A candidate that arrives before any peer exists ends the call rather than being
            // queued.
            if (localPeer != null) {
                localPeer.addIceCandidate(new IceCandidate(data.getString("id"), data.getInt("label"), data.getString("candidate")));
            }else{
                Log.e(TAG, "onIceCandidateReceived: Else" );
                if (!isDisconnected) {
                    hangup();
                }
            }
        } catch (JSONException e) {
            Log.d("SignallingClient", "Failed : " + data);
            Log.d("SignallingClient", "Failed : "+e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The call buttons are LiveChatFragment's; its view exists once onCreate has returned.
        disconnectbtn = findViewById(R.id.disconectbtn);
        speakerbtn = findViewById(R.id.speakerbtn);
        switchcambtn = findViewById(R.id.camswapbtn);
        blockbtn = findViewById(R.id.block);
        mutebtn = findViewById(R.id.mutebtn);
        txtNickName = findViewById(R.id.textName);

     }

    /**
     * Routes the fragment buttons by view id; the disconnect button calls hangup even if
     * isDisconnected is already set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.block) {
            Report_pop();
        } else if (v.getId() == R.id.camswapbtn) {
            switchCamera(videoCapturerAndroid);
        } else if (v.getId() == R.id.disconectbtn) {
            hangup();
        } else if (v.getId() == R.id.mutebtn) {
            switchMute();
        } else if (v.getId() == R.id.speakerbtn) {
            openSpeakerOn();
        }
    }

    public void switchCamera(VideoCapturer videoCapturer) {
        // Only camera capturers can switch, so the capturer is cast to CameraVideoCapturer. The
        // icon is updated on the main thread once the switch reports done.
        if (videoCapturer != null) {
            ((CameraVideoCapturer) videoCapturer).switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean isFrontCamera) {
                    Log.e(TAG, "onCameraSwitchDone: " + isFrontCamera);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFrontCamera) {
                                switchcambtn.setImageResource(R.drawable.camera_swipe);
                            } else {
                                switchcambtn.setImageResource(R.drawable.camera_swipe);

                            }
                        }
                    });
                }

                @Override
                public void onCameraSwitchError(String errorDescription) {
                }
            });
        }
    }

    /**
     * Report dialog. The initial selection -1 means no choice is made, and "from" is set to the
     * chosen index plus one (1 to 5). Both buttons leave for ReconnectActivity.
     */
    public void Report_pop() {
        final CharSequence[] items = {"Nude",
                "Inappropriate behavior", "Block user", "Pornography", "Other"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.report_ckl);
        builder.setTitle("Report this user?");
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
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
            public void onClick(DialogInterface dialog, int whichButton) {
                // Both buttons go to ReconnectActivity and finish; only "Yes" shows the
                // confirmation toast.
                Toast.makeText(getApplicationContext(), "Feedback Submitted", Toast.LENGTH_LONG).show();
                startActivity(new Intent(Chat_Live.this, ReconnectActivity.class));
                finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int witch) {
                startActivity(new Intent(Chat_Live.this, ReconnectActivity.class));
                finish();
            }
        });

        AlertDialog alert = builder.create();
        // Tapping outside cannot dismiss the dialog, so leaving requires a button or the back key.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }


    @Override
    public void onCallHangUp() {
        hangup();
    }

    @Override
    public void onCameraSwitch() {
        switchCamera(videoCapturerAndroid);
    }

    /**
     * Disabling the track keeps the camera capturing but stops sending its frames; the new state
     * is returned so the fragment can update its icon.
     */
    @Override
    public boolean onCameratoggle() {
        camEnabled = !camEnabled;
        if (localVideoTrack != null) {
            localVideoTrack.setEnabled(camEnabled);
        }
        return camEnabled;
    }

    /**
     * The flag and the system mute are flipped separately; switchMute decides from AudioManager's
     * current mute state.
     */
    @Override
    public boolean onToggleMic() {
        micEnabled = !micEnabled;
        switchMute();
        return micEnabled;
    }

    @Override
    public void report_pop() {
        Report_pop();
    }

    /**
     * openSpeakerOn decides from the AudioManager's actual speakerphone state; the flag is only
     * returned to the caller.
     */
    @Override
    public boolean onToggleSpeaker() {
        speakerenabled = !speakerenabled;
        openSpeakerOn();
        return speakerenabled;
    }

    @Override
    public void onVideoScalingSwitch(RendererCommon.ScalingType scalingType) {
        remoteVideoView.setScalingType(scalingType);
    }

    @Override
    public void onCaptureFormatChange(int width, int height, int framerate) {
        if (videoCapturerAndroid != null) {
            videoCapturerAndroid.changeCaptureFormat(width, height, framerate);
        }
    }

    /**
     * Tears the call down before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (!isDisconnected) {
            hangup();
        }
        super.onBackPressed();

    }

    /**
     * Ends the call: closes the peer and signalling, releases the EGL context and both renderers,
     * then opens ReconnectActivity and finishes. The camera, sources and factory are freed later
     * in onDestroy.
     */
    public void hangup() {

        // Set before any teardown, so callbacks already queued on the main thread see it and skip
        // a second hangup.
        isDisconnected = true;
        try {
            if (localPeer != null) {
                localPeer.close();
            }
            localPeer = null;
            SignallingClient.getInstance().close();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // rootEglBase is nulled after release. A second hangup, for example from the
            // disconnect button, throws here; the exception is caught, so no second
            // ReconnectActivity opens.
            rootEglBase.release();
            rootEglBase = null;
            localVideoView.release();
            remoteVideoView.release();

            Log.i("12121",String.valueOf(MyApplication.errorcount));

            // Any count of 1 or more takes the error branch and resets the
            // count to 0. A timeout therefore affects only the hangup that directly follows it.
            if(MyApplication.errorcount>=1)
            {
                MyApplication.errorcount = 0;
                startActivity(new Intent(this, ReconnectActivity.class));
            }
            else {
                startActivity(new Intent(this, ReconnectActivity.class));
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

        // Final cleanup for every exit path, including calls that never reached hangup; each
        // resource is checked for null because setup may have stopped early.
        isDisconnected = true;
        try {
            // The microphone mute and the audio mode are device-wide, so the call gives them back.
            mAudioManager.setMicrophoneMute(false);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            if (localPeer != null) {
                localPeer.close();
            }
            localPeer = null;
            SignallingClient.getInstance().close();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            // Null when hangup already released it; otherwise this is the only release of the
            // shared EGL context.
            if (rootEglBase != null) {
                rootEglBase.release();
            }
            localVideoView.release();
            remoteVideoView.release();

            // The camera is let go on the capture thread, so the capturer stops before that thread
            // is disposed below.
            if (videoCapturerAndroid != null) {
                videoCapturerAndroid.stopCapture();
                videoCapturerAndroid.dispose();
                videoSource.dispose();
            }
            if(surfaceTextureHelper != null){
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            // Disposed last, after every track, source and peer created from it is closed or
            // released.
            if (peerConnectionFactory != null) {
                peerConnectionFactory.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Callers include network and WebRTC threads, so the toast is always posted to the main
     * thread.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Chat_Live.this, msg, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Makes two passes over the device list: front-facing cameras first, then all others. Within
     * each pass it returns the first camera whose capturer could be created.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        Logging.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating front facing camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        Logging.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating other camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Reached when no camera yields a capturer. createConnection then skips capture setup and
        // starting the camera.
        return null;
    }

}

/*
 * Runs Chat_Live end to end under Robolectric: LoadingCalls.altrealchat builds the start intent,
 * the HTTP stub supplies ICE servers and a room, and a socket.io Partner on the signalling server
 * plays the other peer. call starts the live screen, join waits until the app has created a room
 * and the partner is in it, and connected goes on through offer, answer and candidate until the
 * progress view is gone; tests build on these in that order. The servers start once per class,
 * while setUp grants permissions, registers a front and a back camera and waits for
 * MyApplication.serverIsReady. tearDown disconnects the partner and closes the shared
 * SignallingClient.
 */
package com.dalnotix.random.video.chat.webrtccode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalnotix.random.video.chat.MyApplication;
import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.webRtc.LoadingCalls;
import com.dalnotix.random.video.chat.webRtc.ReconnectActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.socket.client.IO;
import io.socket.client.Socket;
import stubserver.SignallingServer;
import stubserver.StubHttpServer;

/** A live call started from LoadingCalls, against the stub servers, with a socket.io partner. */
@RunWith(RobolectricTestRunner.class)
public class ChatLiveTest {
    /**
     * A minimal session description with one audio and one video section; the partner sends it as
     * its offer or its answer.
     */
    private static final String SDP = "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\n"
            + "a=mid:0\r\na=msid:partner partner-a\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:1\r\na=msid:partner partner-v\r\n";
    /**
     * The toasts accepted when no partner comes or the call fails; any one of them passes.
     */
    private static final List<String> TRYING = Arrays.asList("No user found. Trying again",
            "All users seems engaged. Trying again", "All Rooms are full. Trying again");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can take the live screen through pause, stop and destroy.
     */
    private ActivityController<Chat_Live> controller;
    /**
     * Set by join or by the joining test so tearDown can disconnect it.
     */
    private Partner partner;

    @BeforeClass
    public static void servers() throws Exception {
        StubHttpServer.start();
        SignallingServer.start();
    }

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        FirebaseAuth.getInstance().signInAnonymously();
        // Front camera at id 0 and back at id 1, so the swap has a second camera; the swap test
        // expects id 0 to be opened first.
        Camera.CameraInfo front = new Camera.CameraInfo(), back = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, back);
        MyApplication.serverIsReady = false; // this start's own server lookup answers
        await(() -> MyApplication.serverIsReady);
    }

    @After
    public void tearDown() {
        if (partner != null) partner.socket.disconnect();
        // SignallingClient is reached through getInstance, one object the tests share; closing it
        // ends this test's connection.
        SignallingClient.getInstance().close();
    }

    /** Idles the main looper until the condition holds, as servers and peers answer on their own threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs callbacks already posted, then sleeps 25 ms so server and peer threads can answer;
        // 200 rounds cap the wait at about five seconds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** LoadingCalls matches the user to a live call (what its 6 s timer runs); the user is then on Chat_Live. */
    private Chat_Live call() throws Exception {
        // The same extras a male user arrives with; setup runs create, start and resume.
        ActivityController<LoadingCalls> loading = Robolectric.buildActivity(LoadingCalls.class,
                new Intent(app, LoadingCalls.class).putExtra("male_or_female", "male").putExtra("value", 0)).setup();
        // Calls the matching step directly instead of waiting for the six-second timer.
        loading.get().altrealchat();
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(Chat_Live.class.getName(), live.getComponent().getClassName());
        // The intent is passed on unchanged, so Chat_Live reads the extras LoadingCalls built.
        controller = Robolectric.buildActivity(Chat_Live.class, live).setup();
        loading.pause().stop();
        return controller.get();
    }

    /** The call has its room; the partner joins it. */
    private Partner join() throws Exception {
        // The partner can only join a room the app has created, which isInitiator marks, and
        // roomName holds that room.
        await(() -> SignallingClient.getInstance().isInitiator);
        partner = new Partner(SignallingClient.roomName);
        // Both sides must be ready: the partner heard 'joined' and the app marked its channel
        // ready.
        await(() -> partner.got.contains("joined") && SignallingClient.getInstance().isChannelReady);
        return partner;
    }

    /** A connected call: the app offers after "got user media", the partner answers. */
    private Chat_Live connected(String nickname) throws Exception {
        Chat_Live a = call();
        Partner p = join();
        // The app sends its offer only after the partner's 'got user media'; the answer and one
        // candidate then let the connection finish, which the hidden progress view shows.
        p.send("got user media");
        await(() -> p.find("offer") != null);
        p.send(sdp("answer"));
        p.send(candidate(nickname));
        await(() -> a.findViewById(R.id.main_progress).getVisibility() == View.GONE);
        return a;
    }

    private static JSONObject sdp(String type) throws Exception {
        return new JSONObject().put("type", type).put("sdp", SDP);
    }

    private static JSONObject candidate(String nickname) throws Exception {
        // The nickname goes in the 'nikename' field; org.json drops a key put with a null value,
        // which the guest test relies on.
        return new JSONObject().put("type", "candidate").put("id", "0").put("label", 0)
                .put("candidate", "candidate:9 1 udp 2122260223 127.0.0.1 40000 typ host").put("nikename", nickname);
    }

    private static String name(Chat_Live a) {
        return ((TextView) a.findViewById(R.id.textName)).getText().toString();
    }

    private static int icon(Chat_Live a, int id) {
        // getCreatedFromResId gives the drawable resource the view shows, so icon checks compare
        // resource ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void assertEndsAt(Chat_Live a, Class<?> next) {
        // Runs due tasks so the next screen's start is recorded before it is read.
        shadowOf(getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(next.getName(), i.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void callGetsIceServersJoinsRoomExchangesDescriptionsAndShowsPartner() throws Exception {
        Chat_Live a = connected("Alice");
        for (int id : new int[]{R.id.mutebtn, R.id.speakerbtn, R.id.camonbtn, R.id.camswapbtn, R.id.block, R.id.disconectbtn}) {
            assertTrue(a.findViewById(id).isShown());
        }
        // The first ICE server comes from the stub's TURN answer, with its user name.
        assertEquals("turn:127.0.0.1:3478", a.peerIceServers.get(0).urls.get(0));
        assertEquals("stubuser", a.peerIceServers.get(0).username);
        // Room names carry the 're-' prefix; the joining test asks for rooms with 're' too.
        assertTrue(SignallingClient.roomName.startsWith("re-"));
        assertTrue(partner.find("offer").getString("sdp").contains("m=video"));
        // The name shows once the candidate carrying it arrives, and the app also sends a
        // candidate of its own to the partner.
        await(() -> "Alice".equals(name(a)) && partner.find("candidate") != null);
    }

    @Test
    public void nobodyJoiningShowsTryingAgainAfterEightSecondsAndHangsUp() throws Exception {
        Chat_Live a = call();
        await(() -> SignallingClient.getInstance().isInitiator);
        // Seven virtual seconds pass with no new screen; the eighth brings a trying-again toast
        // and the move to ReconnectActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowToast.getTextOfLatestToast(), TRYING.contains(ShadowToast.getTextOfLatestToast()));
        assertEndsAt(a, ReconnectActivity.class);
        // A timeout with nobody joining does not count as an error.
        assertEquals(0, MyApplication.errorcount);
    }

    @Test
    public void iceApiFailureMarksLiveNotWorkingAndGoesToReconnect() throws Exception {
        // Nothing is expected to answer on port 1, so the ICE server request fails and
        // isliveworking turns false.
        MyApplication.serverID = "http://127.0.0.1:1/";
        Chat_Live a = call();
        await(() -> !MyApplication.isliveworking);
        assertEndsAt(a, ReconnectActivity.class);
        assertTrue(TRYING.contains(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void controlsToggleMicSpeakerCameraAndSwapCamera() throws Exception {
        Chat_Live a = connected("Bob");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Speakerphone starts on, so its first click turns it off, while mute and camera start
        // enabled; each click also swaps the icon.
        a.findViewById(R.id.mutebtn).performClick();
        assertTrue(audio.isMicrophoneMute());
        assertEquals(R.drawable.ic_micoff, icon(a, R.id.mutebtn));
        a.findViewById(R.id.mutebtn).performClick();
        assertFalse(audio.isMicrophoneMute());
        assertEquals(R.drawable.ic_mic, icon(a, R.id.mutebtn));
        a.findViewById(R.id.speakerbtn).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.ic_speakeroff, icon(a, R.id.speakerbtn));
        a.findViewById(R.id.speakerbtn).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.ic_speakeron, icon(a, R.id.speakerbtn));
        a.findViewById(R.id.camonbtn).performClick();
        assertFalse(Chat_Live.camEnabled);
        assertEquals(R.drawable.ic_camoff, icon(a, R.id.camonbtn));
        a.findViewById(R.id.camonbtn).performClick();
        assertEquals(R.drawable.ic_camon, icon(a, R.id.camonbtn));
        // The swap opens camera id 1 asynchronously, hence the await.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        a.findViewById(R.id.camswapbtn).performClick();
        await(() -> ShadowCamera.getLastOpenedCameraId() == 1);
    }

    @Test
    public void reportAndHangUpEndTheCall() throws Exception {
        Chat_Live a = connected("Carol");
        a.findViewById(R.id.block).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Feedback Submitted", ShadowToast.getTextOfLatestToast());
        assertEndsAt(a, ReconnectActivity.class);

        // A second connected call in the same test with a new partner, who must receive 'bye' when
        // the app hangs up.
        Chat_Live b = connected("Dave");
        b.findViewById(R.id.disconectbtn).performClick();
        assertEndsAt(b, ReconnectActivity.class);
        await(() -> partner.got.contains("bye"));
    }

    @Test
    public void hangUpAfterAnErrorResetsTheErrorCount() throws Exception {
        Chat_Live a = call();
        // A nonzero count stands for earlier errors; hanging up sets it back to 0 even before
        // anyone joined.
        MyApplication.errorcount = 2;
        a.findViewById(R.id.disconectbtn).performClick();
        assertEquals(0, MyApplication.errorcount);
        assertEndsAt(a, ReconnectActivity.class);
    }

    @Test
    @Config(shadows = SlowCamera.class)
    public void joiningCallAnnouncesItsMediaAnswersTheCreatorsOfferAndShowsPartner() throws Exception {
        TurnServerCall room;
        do { // a room an earlier call left waiting has nobody in it
            // Keeps asking until the stub reports a waiting room, so the partner is its creator
            // and the app later joins as the second party.
            room = Utils.getInstance().getRetrofitInstance().getIceCandidates("re", "partner").execute().body();
        } while (!"waiting".equals(room.Status));
        Partner p = partner = new Partner(room.RoomId);
        await(() -> p.got.contains("created"));
        // The app joins, must announce 'got user media', then answer the partner's offer before
        // its progress view goes.
        Chat_Live a = call();
        await(() -> p.got.contains("got user media"));
        p.send(sdp("offer"));
        await(() -> p.find("answer") != null && a.findViewById(R.id.main_progress).getVisibility() == View.GONE);
        p.send(candidate("Erin"));
        await(() -> "Erin".equals(name(a)));
    }

    @Test
    public void candidateWithoutNicknameShowsGuest() throws Exception {
        // With the nickname field absent the name shown is Guest followed by digits.
        Chat_Live a = connected(null);
        await(() -> name(a).matches("Guest[0-9]+"));
        // the candidate is still taken: ICE connects
        await(() -> ShadowLog.getLogsForTag("1212").stream().anyMatch(l -> l.msg.equals("onIceConnectionChange: CONNECTED")));
    }

    @Test
    @Config(shadows = HeldCamera.class)
    public void hangingUpAndLeavingGivesBackCameraMicrophoneAndAudioMode() throws Exception {
        // Muting during the call checks that leaving gives the microphone back unmuted, with every
        // camera released and the audio mode normal.
        Chat_Live a = connected("Fay");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        a.findViewById(R.id.mutebtn).performClick();
        a.findViewById(R.id.disconectbtn).performClick();
        controller.pause().stop().destroy();
        assertEquals(0, HeldCamera.held.get());
        assertFalse(audio.isMicrophoneMute());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    /** Counts the cameras opened and not yet released. */
    @Implements(Camera.class)
    public static class HeldCamera extends ShadowCamera {
        /**
         * Static because open is a static method with no shadow instance to hold a count.
         */
        static final AtomicInteger held = new AtomicInteger();

        @Implementation
        protected static Camera open(int cameraId) {
            held.incrementAndGet();
            // Delegates so the returned Camera behaves as under the plain ShadowCamera.
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        protected void release() {
            held.decrementAndGet();
            super.release();
        }
    }

    /** A device's camera set-up takes time, so "joined" arrives while the call makes its media. */
    @Implements(Camera.class)
    public static class SlowCamera extends ShadowCamera {
        @Implementation
        protected static int getNumberOfCameras() {
            try {
                // Half a second per call; the interrupt flag is set again if the sleep is cut
                // short.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return ShadowCamera.getNumberOfCameras();
        }
    }

    /** The other party: a socket.io client following the room protocol. */
    private static class Partner {
        final Socket socket;
        final List<Object> got = new CopyOnWriteArrayList<>();

        Partner(String room) throws Exception {
            IO.Options options = new IO.Options();
            // forceNew gives the partner its own connection instead of one shared through the
            // socket.io manager cache.
            options.forceNew = true;
            socket = IO.socket("http://127.0.0.1:" + SignallingServer.PORT, options);
            // Handlers go on before connect so no early event is missed; room events are stored as
            // strings, messages as their first argument.
            socket.on("created", args -> got.add("created"));
            socket.on("joined", args -> got.add("joined"));
            socket.on("message", args -> got.add(args[0]));
            socket.connect();
            // The socket.io client buffers an emit made before the connection is up and sends it
            // once connected.
            socket.emit("create or join", room);
        }

        void send(Object message) {
            socket.emit("message", message);
        }

        /**
         * Returns the first received JSON message of this type, or null; the copy-on-write list
         * lets it iterate while the socket thread adds.
         */
        JSONObject find(String type) {
            for (Object o : got) {
                if (o instanceof JSONObject && type.equals(((JSONObject) o).optString("type"))) return (JSONObject) o;
            }
            return null;
        }
    }
}

/*
 * Runs the recorded-clip call screen against the local StubHttpServer, with mode 1, camera and
 * microphone granted, and two cameras registered. The player decodes on its own thread, so until()
 * alternates advancing the main looper with short real sleeps until a condition holds. Most tests
 * end with assertNewSession, which checks that the screen finished and started the next session
 * with the incoming "value". That is LoadingCalls in mode 1 and ReconnectActivity in mode 2. The
 * controller field keeps the last opened screen so a test can take it through destroy.
 */
package com.dalnotix.random.video.chat.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.utils.Config_Var;
import com.dalnotix.random.video.chat.webRtc.LoadingCalls;
import com.dalnotix.random.video.chat.webRtc.ReconnectActivity;
import com.dalnotix.random.video.chat.webRtc.SelectGenderActivity;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.StubHttpServer;

/** The recorded-clip call: a clip from the stub server, a front and a back camera, permissions given. */
@RunWith(RobolectricTestRunner.class)
public class ChatPlayerTest {
    /**
     * Set by open(); lets a test drive pause, stop and destroy on the screen it opened.
     */
    private ActivityController<Activity_ChatPlayer> controller;

    @Before
    public void setUp() throws Exception {
        StubHttpServer.start();
        // mode is a static, and one test sets it to 2; setting it here keeps every other test on
        // 1.
        Config_Var.mode = 1;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // Two camera ids, so the swap button has a second camera to switch to.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    /**
     * The value extra, 0 or 1, decides where back leads and is carried into the next session.
     */
    private Activity_ChatPlayer open(int value) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_ChatPlayer.class).putExtra("value", value);
        controller = Robolectric.buildActivity(Activity_ChatPlayer.class, i).setup();
        return controller.get();
    }

    /** Lets time pass in small steps (the player works on its own thread) until the condition holds. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 50 ms looper time, so up to 20 s of simulated time. The 10 ms real
        // sleep each round gives the playback thread time to progress. The final assertion reports
        // "timed out" if the condition never held.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void assertNewSession(Activity_ChatPlayer a, Class<?> c, int value) {
        // Idling first runs any start that was posted but not yet run; LoadingCalls must also
        // carry "male".
        shadowOf(getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("no new session", i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        assertEquals(value, i.getIntExtra("value", -1));
        if (c == LoadingCalls.class) assertEquals("male", i.getStringExtra("male_or_female"));
        assertTrue(a.isFinishing());
    }

    private static int icon(Activity_ChatPlayer a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsAClipThenItsEndStartsANewSession() throws Exception {
        Activity_ChatPlayer a = open(0);
        TextView name = a.findViewById(R.id.textName);
        until(() -> name.getText().toString().startsWith("connected to"));
        // The peer name is "Guest" or "user" followed by a number from 1 to 10000 with no leading
        // zero.
        assertTrue(name.getText().toString().matches("connected to (Guest|user)([1-9][0-9]{0,3}|10000)"));
        Player player = ((StyledPlayerView) a.findViewById(R.id.video_view)).getPlayer();
        String clip = player.getCurrentMediaItem().localConfiguration.uri.toString();
        // The loaded clip must be one of the URIs listed in R.array.videos.
        assertTrue(clip, Arrays.asList(a.getResources().getStringArray(R.array.videos)).contains(clip));
        // The screen finishes when the clip ends, so this waits out playback.
        until(a::isFinishing);
        assertNewSession(a, LoadingCalls.class, 0);
        // The playback thread is taken before destroy; if destroy did not release the player, the
        // thread would still be alive after the five-second join.
        Thread playback = ((ExoPlayer) player).getPlaybackLooper().getThread();
        controller.pause().stop().destroy();
        playback.join(5000);
        assertFalse("the player is released", playback.isAlive());
    }

    @Test
    public void buttonsToggleTheirIconsAndState() throws Exception {
        Activity_ChatPlayer a = open(0);
        a.findViewById(R.id.mutebtn).performClick();
        assertTrue(a.ismute);
        assertEquals(R.drawable.ic_micoff, icon(a, R.id.mutebtn));
        a.findViewById(R.id.mutebtn).performClick();
        assertFalse(a.ismute);
        assertEquals(R.drawable.ic_mic, icon(a, R.id.mutebtn));

        StyledPlayerView view = a.findViewById(R.id.video_view);
        // The player is attached after a delay, so the speaker taps wait for it before reading its
        // volume.
        until(() -> view.getPlayer() != null);
        a.findViewById(R.id.speakerbtn).performClick();
        assertTrue(a.isspeakeroff);
        // Speaker off sets the volume to 0; turning it back on restores 1.
        assertEquals(0f, view.getPlayer().getVolume(), 0f);
        assertEquals(R.drawable.ic_speakeroff, icon(a, R.id.speakerbtn));
        a.findViewById(R.id.speakerbtn).performClick();
        assertFalse(a.isspeakeroff);
        assertEquals(1f, view.getPlayer().getVolume(), 0f);
        assertEquals(R.drawable.ic_speakeron, icon(a, R.id.speakerbtn));

        // camonbtn hides the local preview and itself and shows unvisible; tapping unvisible
        // reverses all three.
        a.findViewById(R.id.camonbtn).performClick();
        assertEquals(View.GONE, a.localview.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.camonbtn).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.unvisible).getVisibility());
        a.findViewById(R.id.unvisible).performClick();
        assertEquals(View.VISIBLE, a.localview.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.camonbtn).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.unvisible).getVisibility());

        // The front camera is on at start, and each swap flips it.
        a.findViewById(R.id.camswapbtn).performClick();
        assertFalse(a.isfrontcamon);
        a.findViewById(R.id.camswapbtn).performClick();
        assertTrue(a.isfrontcamon);
    }

    @Test
    public void reportYesShowsFeedbackAndStartsNewSession() {
        Activity_ChatPlayer a = open(1);
        a.findViewById(R.id.block).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast and the new session are both posted, so the looper is idled before they are
        // checked.
        shadowOf(getMainLooper()).idle();
        assertEquals("Feedback Submitted", ShadowToast.getTextOfLatestToast());
        assertNewSession(a, LoadingCalls.class, 1);
    }

    @Test
    public void disconnectStartsNewSession() {
        Activity_ChatPlayer a = open(1);
        a.findViewById(R.id.disconectbtn).performClick();
        assertNewSession(a, LoadingCalls.class, 1);
    }

    @Test
    public void backReturnsToTheChoiceScreenAndNoClipStarts() {
        Class<?>[] choice = {SelectGenderActivity.class, Activity_CallSelectionTwo.class};
        for (int value = 0; value <= 1; value++) {
            Activity_ChatPlayer a = open(value);
            StyledPlayerView view = a.findViewById(R.id.video_view);
            Player before = view.getPlayer(); // null unless the random delay was 0
            a.onBackPressed();
            // The first start must be the choice screen for this value, and no second screen may
            // follow it.
            assertEquals(choice[value].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertNull("one screen only", shadowOf(a).getNextStartedActivity());
            // Five seconds covers the delay before a clip would be attached, so an unchanged
            // player shows that leaving stopped it.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertSame("no clip after leaving", before, view.getPlayer());
        }
    }

    @Test
    public void modeTwoGoesToReconnectScreenWithTheSameValue() {
        // In mode 2, disconnect leads to the reconnect screen instead, still carrying the same
        // value.
        Config_Var.mode = 2;
        for (int value = 0; value <= 1; value++) {
            Activity_ChatPlayer a = open(value);
            a.findViewById(R.id.disconectbtn).performClick();
            assertNewSession(a, ReconnectActivity.class, value);
        }
    }

    @Test
    public void clipThatNeverPlaysBringsErrorDialog() throws Exception {
        // The stub is stopped so its port is free for the silent socket below.
        StubHttpServer.stop();
        // a server that takes the connection and never answers
        try (ServerSocket silent = new ServerSocket(StubHttpServer.PORT, 50, InetAddress.getByName("127.0.0.1"))) {
            Activity_ChatPlayer a = open(0);
            // Six seconds of looper time, long enough for the clip load that never gets an answer
            // to raise the error dialog.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
            Dialog d = ShadowDialog.getLatestDialog();
            assertNotNull(d);
            assertEquals("Error connecting to user. Try again?",
                    ((TextView) d.findViewById(android.R.id.message)).getText().toString());
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertNewSession(a, LoadingCalls.class, 0);
            // the finished screen still holds its loading player: release it before the silent server
            // closes, so its error cannot reach a later test's main looper
            a.findViewById(R.id.disconectbtn).performClick();
        } finally {
            // Runs whether or not the assertions passed, so later tests find the stub serving
            // again.
            StubHttpServer.start();
        }
    }
}

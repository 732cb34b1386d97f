/*
 * Robolectric tests that open the chat player activity with a clip URL from a local stub HTTP
 * server. They check its camera preview, control buttons, report and disconnect flows, and its
 * move to the reconnect screen when a clip ends or cannot play, plus the layouts of the native ad
 * view. Each test registers a back camera as id 0 and a front camera as id 1, so the id of the
 * camera last opened tells which side is in use. The await helper advances the fake main-looper
 * clock in steps while real time passes for other threads, and assertReconnects is built on it.
 */
package com.dalnotix.random.video.chat.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.utils.CameraSurfaceHolder;
import com.dalnotix.random.video.chat.utils.MyNativeAdView;
import com.dalnotix.random.video.chat.webRtc.ReconnectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubHttpServer;

/** The chat player of the other version, started with a clip from the stub server, and the native ad view. */
@RunWith(RobolectricTestRunner.class)
public class ChatPlayerAltTest {
    /**
     * Clip URL handed to the player in every test except the one with a clip that cannot play.
     */
    private static final String CLIP = StubHttpServer.BASE + "/media/clips/7.mp4";

    @Before
    public void setUp() throws Exception {
        // The server must be running before any activity starts loading the clip URL.
        StubHttpServer.start();
        // Clearing first leaves the device with exactly these two cameras, whatever was registered
        // before.
        ShadowCamera.clearCameraInfo();
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Registers a camera with this id and facing in Robolectric's camera shadow, which the Camera
     * API calls then report.
     */
    private static void camera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * The clip URL travels in the "Random" extra; setup() takes the activity through create, start
     * and resume, so its views and preview exist as soon as it returns.
     */
    private static ChatPlayer_Activity_FB_Alt open(String clip) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatPlayer_Activity_FB_Alt.class).putExtra("Random", clip);
        return Robolectric.buildActivity(ChatPlayer_Activity_FB_Alt.class, i).setup().get();
    }

    /** Lets the fake clock run (the player starts within 10 s) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds of 50 ms fake time each, so a condition gets up to 30 s of looper
        // time and about 3 s of real sleep before the assertion below reports a timeout.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            // The short real sleep lets threads other than the test's make progress between clock
            // steps.
            Thread.sleep(5);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * A finished chat must both launch ReconnectActivity and finish itself; waiting with peek
     * leaves the intent queued, so getNextStartedActivity can then read and consume it.
     */
    private static void assertReconnects(ChatPlayer_Activity_FB_Alt a) throws InterruptedException {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ReconnectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * Reads which drawable resource the button's image was built from, so each toggle is checked
     * against an R.drawable id.
     */
    private static int image(ChatPlayer_Activity_FB_Alt a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsThePreviewPlaysTheClipNamesThePartnerAndMovesOnAtItsEnd() throws Exception {
        ChatPlayer_Activity_FB_Alt a = open(CLIP);
        ViewGroup preview = a.findViewById(R.id.cPreview);
        // The camera preview is already the first child of the preview container when setup
        // returns.
        assertTrue(preview.getChildAt(0) instanceof CameraSurfaceHolder);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId()); // the front camera
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_progress).getVisibility());
        TextView name = a.findViewById(R.id.textName);
        // The name counts as loaded once it is letters followed by digits, such as "abc12"; only
        // then must the spinner be gone.
        await(() -> name.getText().toString().matches("[A-Za-z]+[0-9]+"));
        assertEquals(View.GONE, a.findViewById(R.id.main_progress).getVisibility());
        // With no further clicks, the end of the clip alone must lead to the reconnect screen.
        assertReconnects(a);
    }

    @Test
    public void muteSpeakerAndCameraButtonsToggle() throws Exception {
        ChatPlayer_Activity_FB_Alt a = open(CLIP);
        a.findViewById(R.id.mutebtn).performClick();
        assertEquals(R.drawable.micoff, image(a, R.id.mutebtn));
        a.findViewById(R.id.mutebtn).performClick();
        assertEquals(R.drawable.micon, image(a, R.id.mutebtn));

        // The speaker button acts on the player's volume, so it is only clicked once the delayed
        // player exists.
        await(() -> a.simpleExoPlayer != null);
        a.findViewById(R.id.speakerbtn).performClick();
        assertEquals(0f, a.simpleExoPlayer.getVolume(), 0f);
        assertEquals(R.drawable.silent, image(a, R.id.speakerbtn));
        a.findViewById(R.id.speakerbtn).performClick();
        assertEquals(1f, a.simpleExoPlayer.getVolume(), 0f);
        assertEquals(R.drawable.speaker, image(a, R.id.speakerbtn));

        ViewGroup preview = a.findViewById(R.id.cPreview);
        // Turning the camera off empties the preview container and shows the view that turns it
        // back on; clicking that view puts a new preview back.
        a.findViewById(R.id.camonbtn).performClick();
        assertEquals(0, preview.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.unvisible).getVisibility());
        a.findViewById(R.id.unvisible).performClick();
        assertTrue(preview.getChildAt(0) instanceof CameraSurfaceHolder);
        assertEquals(View.VISIBLE, a.findViewById(R.id.camonbtn).getVisibility());
    }

    @Test
    public void swapMovesThePreviewBetweenFrontAndBackCameras() {
        ChatPlayer_Activity_FB_Alt a = open(CLIP);
        CameraSurfaceHolder holder = (CameraSurfaceHolder) ((ViewGroup) a.findViewById(R.id.cPreview)).getChildAt(0);
        // Robolectric creates no real surface, so every registered callback is told about its
        // creation by hand before the swap is tried.
        for (android.view.SurfaceHolder.Callback c : shadowOf(holder).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder.getHolder()); // the window shows the surface
        }
        // Each swap opens the other camera: from front id 1 to back id 0, then back to 1.
        a.findViewById(R.id.camswapbtn).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        a.findViewById(R.id.camswapbtn).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        ShadowCamera.clearCameraInfo(); // a device with one camera keeps it
        camera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // With a single camera listed, the swap opens nothing, so the last opened id stays 1.
        a.findViewById(R.id.camswapbtn).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void disconnectOpensTheReconnectScreen() throws Exception {
        ChatPlayer_Activity_FB_Alt a = open(CLIP);
        Object before = a.simpleExoPlayer; // null unless the random delay was 0
        a.findViewById(R.id.disconectbtn).performClick();
        assertReconnects(a);
        // Ten seconds of looper time cover the player's start delay, and the field must still hold
        // its earlier value afterwards.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertSame("no player after leaving", before, a.simpleExoPlayer);
    }

    @Test
    public void reportYesAndNoBothMoveOn() throws Exception {
        // Each button gets a fresh activity, because the first one finishes when it moves on.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            ChatPlayer_Activity_FB_Alt a = open(CLIP);
            a.findViewById(R.id.block).performClick();
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            d.getButton(button).performClick();
            assertReconnects(a);
        }
    }

    @Test
    public void aBrokenClipMovesOn() throws Exception {
        // A clip that cannot be played must also lead to the reconnect screen.
        assertReconnects(open(StubHttpServer.BASE + "/media/missing.mp4"));
    }

    @Test
    public void theWatchdogAsksWhenNothingPlays() throws Exception {
        ChatPlayer_Activity_FB_Alt a = open(CLIP);
        await(() -> a.simpleExoPlayer != null);
        // Stopping the player and clearing the private playing flag by reflection makes the screen
        // look started but idle, which is what the watchdog checks.
        a.simpleExoPlayer.stop(); // started, but nothing comes
        java.lang.reflect.Field playing = ChatPlayer_Activity_FB_Alt.class.getDeclaredField("isplaying");
        playing.setAccessible(true);
        playing.set(a, false);
        // Ten seconds of looper time let the watchdog run and show its retry dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Error connecting to user. Try again?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertReconnects(a);
    }

    @Test
    public void nativeAdViewShowsTheLayoutOfItsViewType() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        String[] types = {"small", "medium", "large", "ad_dialog"};
        // Expected media heights in dp, matched to the types by index; the small type hides its
        // media view and gives it height 0.
        int[] mediaDp = {0, 120, 220, 180};
        for (int k = 0; k < types.length; k++) {
            // Each ad view is built from an attribute set carrying an id and the view_type value,
            // the way a layout inflater would pass them.
            AttributeSet attrs = Robolectric.buildAttributeSet()
                    .addAttribute(android.R.attr.id, "@id/nativeAd")
                    .addAttribute(R.attr.view_type, types[k]).build();
            MyNativeAdView ad = new MyNativeAdView(host, attrs);
            // Running the main looper lets any work the view posted finish before its children are
            // checked.
            shadowOf(getMainLooper()).idle();
            assertEquals(1, ad.getChildCount());
            View media = ad.findViewById(R.id.native_ad_media);
            assertEquals(k == 0 ? View.GONE : View.VISIBLE, media.getVisibility());
            // The expected pixel height is the dp value times the screen density, rounded: at
            // density 2.0, 120 dp gives 240 px.
            assertEquals(Math.round(mediaDp[k] * host.getResources().getDisplayMetrics().density), media.getLayoutParams().height);
            assertNotNull(ad.findViewById(R.id.ad_call_to_action));
        }
    }
}

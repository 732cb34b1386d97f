/*
 * Drives the LoadingCalls matching screen under Robolectric against the local stub HTTP server and
 * checks where it sends the user: signup, a live call, the clip player, a previous screen or
 * system settings. Each test opens the screen through open, moves the main looper on with real
 * waits (await) or virtual time (idleFor), then reads the next started intent with next. Static
 * state carries between tests, so setUp restarts the server and zeroes LoadingCalls.count and
 * MyApplication.islivedataloaded, and restoreConfig puts back the Config_Var limit and percent.
 * liveCall is the shared route to a Chat_Live intent built from stored preferences.
 */
package com.dalnotix.random.video.chat.webRtc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.dalnotix.random.video.chat.MyApplication;
import com.dalnotix.random.video.chat.ui.Activity_CallSelectionTwo;
import com.dalnotix.random.video.chat.ui.Activity_ChatPlayer;
import com.dalnotix.random.video.chat.ui.Activity_Signup;
import com.dalnotix.random.video.chat.utils.Config_Var;
import com.dalnotix.random.video.chat.webrtccode.Chat_Live;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.StubHttpServer;

/** The matching screen, started as the gender screens start it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoadingCallsTest {
    /**
     * Prefix of every extra key on the Chat_Live intent; tests append names such as VIDEO_WIDTH to
     * it.
     */
    private static final String EXTRA = "org.appspot.apprtc.";
    /**
     * Microphone then camera, the order the permission request is expected to list them; setUp
     * grants both so matching is not held back.
     */
    private static final String[] MIC_CAM = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so these hold the values from before that test,
     * which restoreConfig writes back after the config response or the test has changed them.
     */
    private final int limit = Config_Var.limit, percent = Config_Var.percent;

    @Before
    public void setUp() throws Exception {
        // Started before every test because the failure tests stop the server and bring it back
        // only in their finally blocks.
        StubHttpServer.start();
        // The counter is static and outlives a test; starting from zero fixes which visit gets the
        // clip call.
        LoadingCalls.count = 0;
        // Cleared so a later await on this flag waits for this test's own config response instead
        // of passing on a value left by an earlier test.
        MyApplication.islivedataloaded = false;
        shadowOf(app).grantPermissions(MIC_CAM);
        // With a user signed in the screen goes on to matching instead of redirecting to
        // Activity_Signup.
        FirebaseAuth.getInstance().signInAnonymously();
    }

    @After
    public void restoreConfig() {
        Config_Var.limit = limit;
        Config_Var.percent = percent;
    }

    /**
     * Builds the activity with the gender and value extras and runs setup (create, start, resume),
     * so its timer and config request are already scheduled when the test gets it.
     */
    private static LoadingCalls open(String gender, int value) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LoadingCalls.class)
                .putExtra("male_or_female", gender).putExtra("value", value);
        return Robolectric.buildActivity(LoadingCalls.class, i).setup().get();
    }

    /** Runs the main looper until the condition holds, leaving time for the stub server to answer. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds; the sleep lets the server thread answer
        // and idle runs what it posted. idle does not move the virtual clock, so the six-second
        // timer stays pending.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        // Checked again after the loop so a timeout fails with a message instead of letting the
        // test go on.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static Intent next(LoadingCalls a) {
        // Runs tasks already due so a start posted to the main looper is recorded;
        // getNextStartedActivity consumes the intent, so a second call gives the next one or null.
        shadowOf(getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertStarts(Intent i, Class<?> c, int value) {
        assertNotNull("nothing started, expected " + c.getSimpleName(), i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        // A negative value skips the check, for targets that get no value extra.
        if (value >= 0) assertEquals(value, i.getIntExtra("value", -1));
    }

    /** A configured screen whose next altrealchat starts Chat_Live at once; returns that intent. */
    private Intent liveCall(String... prefs) throws InterruptedException {
        LoadingCalls a = open("male", 0);
        // The config must be loaded first so altrealchat works with the limit and percent from the
        // response.
        await(() -> MyApplication.islivedataloaded);
        // Consumes any intent already recorded so the one read after altrealchat is its own.
        next(a);
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
        // prefs alternates key and value; an odd count throws on the missing last value.
        for (int i = 0; i < prefs.length; i += 2) e.putString(prefs[i], prefs[i + 1]);
        // commit writes at once, so altrealchat reads these values.
        e.commit();
        a.altrealchat();
        Intent i = next(a);
        assertStarts(i, Chat_Live.class, -1);
        return i;
    }

    @Test
    public void withoutSignedInUserGoesToSignup() throws Exception {
        // Nulls FirebaseAuth's static instance field through reflection so the screen opened next
        // does not see the sign-in from setUp.
        java.lang.reflect.Field f = FirebaseAuth.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null); // a fresh process: nobody signed in
        LoadingCalls a = open("male", 0);
        assertStarts(next(a), Activity_Signup.class, -1);
        // The screen finishes itself as well as starting signup.
        assertTrue(a.isFinishing());
    }

    @Test
    public void readsConfigThenAfterSixSecondsStartsLiveCallWithSettings() throws Exception {
        // A blank user, a zero limit and a percent of 1 make the later assertions prove each value
        // came from the config response.
        Config_Var.user = "";
        Config_Var.limit = 0;
        Config_Var.percent = 1;
        LoadingCalls a = open("male", 0);
        await(() -> MyApplication.islivedataloaded);
        assertEquals("stubuser", Config_Var.user);
        assertEquals("stubpass", Config_Var.pass);
        assertEquals("ws://127.0.0.1:18081/room", Config_Var.wsUrl);
        assertEquals("turn:127.0.0.1:3478", Config_Var.turn);
        assertEquals(40, Config_Var.limit);
        assertEquals(4, Config_Var.percent);

        // idleFor moves the virtual clock: at 5.9 s nothing has started, and the next 100 ms
        // reaches the six-second mark, pinning the start to that window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertNull(next(a));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent i = next(a);
        assertStarts(i, Chat_Live.class, -1);
        // media_number is drawn between 1 and the loaded limit of 40.
        int n = Integer.parseInt(Config_Var.media_number);
        assertTrue(n >= 1 && n <= 40);
        // With no stored preferences the intent carries the defaults asserted below, for example
        // 640 x 480 at 30 fps and a video bitrate of 0.
        assertEquals("http://127.0.0.1:18080/", i.getDataString());
        assertEquals("Connecting..", i.getStringExtra(EXTRA + "ROOMID"));
        assertEquals(640, i.getIntExtra(EXTRA + "VIDEO_WIDTH", 0));
        assertEquals(480, i.getIntExtra(EXTRA + "VIDEO_HEIGHT", 0));
        assertEquals(30, i.getIntExtra(EXTRA + "VIDEO_FPS", 0));
        assertEquals("VP8", i.getStringExtra(EXTRA + "VIDEOCODEC"));
        assertEquals("OPUS", i.getStringExtra(EXTRA + "AUDIOCODEC"));
        assertTrue(i.getBooleanExtra(EXTRA + "VIDEO_CALL", false));
        assertEquals(0, i.getIntExtra(EXTRA + "VIDEO_BITRATE", -5));
        assertTrue(i.getBooleanExtra(EXTRA + "DATA_CHANNEL_ENABLED", false));
        assertEquals(-1, i.getIntExtra(EXTRA + "MAX_RETRANSMITS", 0));
        assertEquals("", i.getStringExtra(EXTRA + "PROTOCOL"));
    }

    @Test
    public void femaleAndEveryFifthVisitGetTheClipCall() throws Exception {
        // A female user with value 1 goes to the clip player at the six-second mark, keeping value
        // 1, and the screen finishes.
        LoadingCalls a = open("female", 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertStarts(next(a), Activity_ChatPlayer.class, 1);
        assertTrue(a.isFinishing());

        // From zero, male visits 1 to 4 get Chat_Live and visit 5 the clip player with value 0;
        // the counter is then back at 0, so the pattern repeats every five visits.
        LoadingCalls.count = 0;
        for (int visit = 1; visit <= 5; visit++) {
            a = open("male", 0);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertStarts(next(a), visit == 5 ? Activity_ChatPlayer.class : Chat_Live.class, visit == 5 ? 0 : -1);
        }
        assertEquals(0, LoadingCalls.count);
    }

    @Test
    public void failedConfigRequestOpensClipCallAtOnce() throws Exception {
        // With nothing listening the config request fails; the clip player is expected at once,
        // without waiting for the timer, and the live data flag stays false.
        StubHttpServer.stop();
        try {
            LoadingCalls a = open("male", 1);
            // Real waits are needed because the failure arrives from the network thread, not from
            // the virtual clock.
            await(a::isFinishing);
            assertStarts(shadowOf(a).getNextStartedActivity(), Activity_ChatPlayer.class, 1);
            assertFalse(MyApplication.islivedataloaded);
        } finally {
            StubHttpServer.start();
        }
    }

    @Test
    public void configRequestFailingAfterTheUserLeftOpensNothing() throws Exception {
        StubHttpServer.stop();
        // Binds the server port but never accepts or answers, so the config request connects and
        // stays pending while the user leaves.
        try (ServerSocket silent = new ServerSocket(StubHttpServer.PORT, 50, InetAddress.getByName("127.0.0.1"))) {
            LoadingCalls a = open("male", 1);
            a.onBackPressed();
            assertStarts(next(a), Activity_CallSelectionTwo.class, -1);
            silent.close(); // the pending request fails now
            // Forty rounds of 25 ms give the failure callback time to reach the main looper; once
            // the user has left the screen is expected to open nothing.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(25);
                shadowOf(getMainLooper()).idle();
            }
            assertNull("no clip call after leaving", next(a));
        } finally {
            StubHttpServer.start();
        }
    }

    @Test
    public void missingPermissionIsAskedAndRefusalExplained() throws Exception {
        // Only the microphone is withdrawn; one missing permission is enough for the screen to ask
        // for both.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        LoadingCalls a = open("male", 0);
        // At the six-second mark the screen asks for permissions instead of matching.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(123, asked.requestCode);
        assertEquals(MIC_CAM[0], asked.requestedPermissions[0]);
        assertEquals(MIC_CAM[1], asked.requestedPermissions[1]);
        // Robolectric records the permission request as a started activity with this action, so it
        // is consumed before checking that no call followed.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(a).getAction());
        assertNull("no call without the microphone", next(a));

        int d = PackageManager.PERMISSION_DENIED, g = PackageManager.PERMISSION_GRANTED;
        // Microphone denied and camera granted brings a dialog whose positive button opens this
        // app's details page in system settings.
        a.onRequestPermissionsResult(123, MIC_CAM, new int[]{d, g});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission required", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = next(a);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Once both are granted the same callback starts the live call.
        a.onRequestPermissionsResult(123, MIC_CAM, new int[]{g, g});
        assertStarts(next(a), Chat_Live.class, -1);
    }

    @Test
    public void backGoesWhereValueSays() {
        LoadingCalls a = open("male", 0);
        a.onBackPressed();
        // Value 0 goes back to SelectGenderActivity, value 1 to Activity_CallSelectionTwo.
        assertStarts(next(a), SelectGenderActivity.class, -1);
        a = open("male", 1);
        a.onBackPressed();
        assertStarts(next(a), Activity_CallSelectionTwo.class, -1);
        // Seven virtual seconds pass the six-second match time and nothing starts, so leaving
        // cancels the scheduled match.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull("the pending match was cancelled", next(a));
    }

    @Test
    public void altrealchatPicksAnUnusedNumberAndFollowsThePercentRule() throws Exception {
        LoadingCalls a = open("male", 0);
        await(() -> MyApplication.islivedataloaded);
        // Number 2 is stored as used, so with limit 4 the 200 draws are expected to yield exactly
        // 1, 3 and 4.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("2", true).commit();
        Config_Var.limit = 4;
        // With percent 4 about three calls in four are video calls: 200 draws give an expected
        // 150, and the bounds accept 121 to 179.
        Config_Var.percent = 4;
        Set<String> picked = new HashSet<>();
        int calls = 0;
        for (int i = 0; i < 200; i++) {
            a.altrealchat();
            picked.add(Config_Var.media_number);
            if (Config_Var.video_call) calls++;
        }
        assertEquals(Set.of("1", "3", "4"), picked);
        assertTrue("3 in 4 are video calls: " + calls, calls > 120 && calls < 180);

        // With percent 1 no call is a video call.
        Config_Var.percent = 1;
        a.altrealchat();
        assertFalse(Config_Var.video_call);

        Config_Var.media_number = "7";
        Config_Var.limit = 0; // no candidate: the number stays and the call is a video call
        a.altrealchat();
        assertEquals("7", Config_Var.media_number);
        assertTrue(Config_Var.video_call);
    }

    @Test
    public void storedSettingsGoIntoTheExtras() throws Exception {
        // Booleans are stored before liveCall adds the strings; with the data channel off the
        // ORDERED extra is left out.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("videocall_preference", false).putBoolean("enable_datachannel_preference", false).commit();
        // The Manual bitrate modes make the value entries count: 900 for video and 24 for audio.
        Intent i = liveCall("resolution_preference", "1280 x 720", "fps_preference", "15 fps",
                "room_server_url_preference", "http://127.0.0.1:18080/room/", "videocodec_preference", "H264",
                "maxvideobitrate_preference", "Manual", "maxvideobitratevalue_preference", "900",
                "startaudiobitrate_preference", "Manual", "startaudiobitratevalue_preference", "24");
        assertEquals("http://127.0.0.1:18080/room/", i.getDataString());
        assertEquals(1280, i.getIntExtra(EXTRA + "VIDEO_WIDTH", 0));
        assertEquals(720, i.getIntExtra(EXTRA + "VIDEO_HEIGHT", 0));
        assertEquals(15, i.getIntExtra(EXTRA + "VIDEO_FPS", 0));
        assertEquals("H264", i.getStringExtra(EXTRA + "VIDEOCODEC"));
        assertEquals(900, i.getIntExtra(EXTRA + "VIDEO_BITRATE", 0));
        assertEquals(24, i.getIntExtra(EXTRA + "AUDIO_BITRATE", 0));
        assertFalse(i.getBooleanExtra(EXTRA + "VIDEO_CALL", true));
        assertFalse(i.getBooleanExtra(EXTRA + "DATA_CHANNEL_ENABLED", true));
        assertFalse("data channel tuning only with the channel", i.hasExtra(EXTRA + "ORDERED"));
    }

    @Test
    public void resolutionAndFpsParsing() throws Exception {
        // Each row holds resolution text, fps text, then expected width, height and fps.
        // '1920x1080' parses without spaces, but '30' without ' fps' gives 0, and 'HD', '12a x 7',
        // 'fps' and 'abc fps' all give 0.
        String[][] cases = {{"1920x1080", "30", "1920", "1080", "0"}, {"HD", "fps", "0", "0", "0"},
                {"12a x 7", "abc fps", "0", "0", "0"}, {"320 x 240", "24 fps", "320", "240", "24"}};
        for (String[] c : cases) {
            // Each case opens a new screen and writes the same two keys again, overwriting the
            // previous case.
            Intent i = liveCall("resolution_preference", c[0], "fps_preference", c[1]);
            assertEquals(c[0], Integer.parseInt(c[2]), i.getIntExtra(EXTRA + "VIDEO_WIDTH", -1));
            assertEquals(c[0], Integer.parseInt(c[3]), i.getIntExtra(EXTRA + "VIDEO_HEIGHT", -1));
            assertEquals(c[1], Integer.parseInt(c[4]), i.getIntExtra(EXTRA + "VIDEO_FPS", -1));
        }
    }

    @Test
    public void storedIntegerSettingFallsBackToDefaultWhenNotANumber() throws Exception {
        // 'abc' is not a number and falls back to -1, an empty ID also gives -1, and '250' is
        // parsed.
        Intent i = liveCall("max_retransmits_preference", "abc", "max_retransmit_time_ms_preference", "250",
                "data_id_preference", "");
        assertEquals(-1, i.getIntExtra(EXTRA + "MAX_RETRANSMITS", 0));
        assertEquals(250, i.getIntExtra(EXTRA + "MAX_RETRANSMITS_MS", 0));
        assertEquals(-1, i.getIntExtra(EXTRA + "ID", 0));
    }
}

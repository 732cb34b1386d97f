/*
 * Drives the call-mode screens under Robolectric as a user would: each test opens an activity with
 * setup(), clicks a view or presses back, idles the main looper so posted ad callbacks and timers
 * run, then takes the next started intent and checks its target class and extras. Three kinds of
 * state carry between screens: the "check_activity" mark in the "MyPrefs" preferences, the JVM
 * default Locale, and the camera and microphone grants. Room, advice and dashboard screens write
 * the mark, and the gender and call-selection screens read it on back. The language screen changes
 * the Locale, which the @After hook restores. The grants decide whether the permission dialog
 * appears.
 */
package com.dalnotix.random.video.chat.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.stream.StreamMainActivity;
import com.dalnotix.random.video.chat.webRtc.LoadingCalls;
import com.dalnotix.random.video.chat.webRtc.ReconnectActivity;
import com.dalnotix.random.video.chat.webRtc.SelectGenderActivity;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Locale;

/** The call-mode screens, driven as a user would; every ad is the blank stand-in ad. */
@RunWith(RobolectricTestRunner.class)
public class CallModeTest {
    /**
     * The order matters: the permission test compares the requested array to this one in order,
     * and each result array is read index by index against it, camera first and microphone second.
     */
    private static final String[] CAM_MIC = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Captured when JUnit builds the instance for each test, so restoreLocale puts back the
     * default that test started with.
     */
    private final Locale locale = Locale.getDefault();

    /**
     * Locale.setDefault changes a JVM-wide static, so a language test that leaves it changed would
     * shift every later test that reads the default locale.
     */
    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * setup() takes the activity through create, start and resume, so the returned screen has its
     * views and listeners ready. Null extras leave the intent bare, which the tests use for
     * default paths: with no "a_or_b", LanguageTwo's back leads to Activity_CallDashboard.
     */
    private static <T extends Activity> T open(Class<T> c, Bundle extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (extras != null) i.putExtras(extras);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static <T extends Activity> T open(Class<T> c) {
        return open(c, null);
    }

    /** Clicks the view and lets the ad callbacks run; returns the screen started, if any. */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return next(a);
    }

    /**
     * idle() runs only the tasks already due, not later delayed ones. getNextStartedActivity
     * removes the intent it returns from the shadow's queue, so a second call yields the following
     * start or null.
     */
    private static Intent next(Activity a) {
        shadowOf(getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Fails with a message naming the expected screen when nothing was started, instead of a bare
     * null-pointer failure on getComponent.
     */
    private static void assertStarts(Intent i, Class<?> c) {
        assertNotNull("nothing started, expected " + c.getSimpleName(), i);
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    private static void assertStarts(Intent i, Class<?> c, String key, Object value) {
        assertStarts(i, c);
        // The value is compared as an object, so an int extra must be passed boxed; for example n
        // + 1 = 3 autoboxes to Integer 3 and equals the stored Integer 3.
        assertEquals(value, i.getExtras().get(key));
    }

    /**
     * The default of -1 makes a missing "value" extra fail, rather than pass as 0 against the
     * gender-choice calls.
     */
    private static void assertCall(Intent i, String gender, int value) {
        assertStarts(i, LoadingCalls.class, "male_or_female", gender);
        assertEquals(value, i.getIntExtra("value", -1));
    }

    /**
     * commit() writes synchronously, so the mark is stored before the next screen is opened and
     * reads it.
     */
    private static void setCheckActivity(String v) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .edit().putString("check_activity", v).commit();
    }

    /**
     * Returns null when nothing was written, so an assertion of "A", "B" or "C" proves the clicked
     * screen stored that mark.
     */
    private static String checkActivity() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getString("check_activity", null);
    }

    /**
     * Granting before a screen opens keeps the permission dialog away;
     * genderChoiceTicksAndStartsTheCall checks that no dialog was shown.
     */
    private static void grantCamMic() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAM_MIC);
    }

    private static Bundle extra(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    private static Bundle extra(String key, int value) {
        Bundle b = new Bundle();
        b.putInt(key, value);
        return b;
    }

    /**
     * Each click gets a freshly opened dashboard, because a click can finish the screen that
     * handled it. Only the last, kept in a, is checked for finishing and for the "C" mark.
     */
    @Test
    public void callDashboardOpensEachModeAfterItsAd() {
        assertStarts(click(open(Activity_CallDashboard.class), R.id.back), Activity_Dashboard.class);
        assertStarts(click(open(Activity_CallDashboard.class), R.id.room), Activity_Room.class, "room", "rooms");
        assertStarts(click(open(Activity_CallDashboard.class), R.id.startVid), SelectGenderActivity.class, "room", "C");
        assertStarts(click(open(Activity_CallDashboard.class), R.id.stranger), Activity_AgeRoom.class);
        assertStarts(click(open(Activity_CallDashboard.class), R.id.startlive), StreamMainActivity.class);
        Activity a = open(Activity_CallDashboard.class);
        assertStarts(click(a, R.id.translator), LanguageTwo.class, "a_or_b", "b");
        assertTrue(a.isFinishing());
        assertEquals("C", checkActivity());
    }

    @Test
    public void roomsCountOnlineUsersAndEachRoomReachesGenderChoice() {
        Activity_Room a = open(Activity_Room.class);
        assertEquals("Select your Room", ((TextView) a.findViewById(R.id.sel)).getText().toString());
        // Two seconds of looper time let the per-second counter refresh before the counts are
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // substring(7) drops the seven characters of "Online:", so "Online:15234" parses to 15234.
        int online = Integer.parseInt(((TextView) a.findViewById(R.id.online1)).getText().toString().substring(7));
        // Accepts counts from 14000 up to 18799.
        assertTrue(online >= 14000 && online < 18800);
        assertTrue(((TextView) a.findViewById(R.id.online6)).getText().toString().matches("Online:\\d+"));
        // room1 uses up the loaded Unity ad, so rooms 3, 4, 6 go through the StartApp fallback
        for (int id : new int[]{R.id.room1, R.id.room2, R.id.room3, R.id.room4, R.id.room5, R.id.room6}) {
            // The same screen is reused for all six rooms, so each click must leave it able to
            // start another.
            assertStarts(click(a, id), SelectGenderActivity.class, "room", "A");
        }
        assertEquals("A", checkActivity());
        // The back click is checked last because it finishes the room screen.
        assertStarts(click(a, R.id.back), Activity_CallDashboard.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void ageRoomsReachCallSelection() {
        Activity_AgeRoom a = open(Activity_AgeRoom.class);
        assertEquals("Select your Age Room", ((TextView) a.findViewById(R.id.sell)).getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Age rooms use the same "Online:" prefix, with counts from 9000 up to 12198.
        int online = Integer.parseInt(((TextView) a.findViewById(R.id.online4)).getText().toString().substring(7));
        assertTrue(online >= 9000 && online < 12199);
        for (int id : new int[]{R.id.age1, R.id.age2, R.id.age3, R.id.age4}) {
            assertStarts(click(a, id), Activity_CallSelectionTwo.class, "room", "A");
        }
        assertStarts(click(a, R.id.back), Activity_CallDashboard.class);
        // A second screen tests the system back key; next() idles so the start posted after the ad
        // runs before the intent is read.
        a = open(Activity_AgeRoom.class);
        a.onBackPressed();
        assertStarts(next(a), Activity_CallDashboard.class);
    }

    @Test
    public void adviceTopicsOpenTheirDetails() {
        // The three arrays run in parallel: button n must send "data" = n + 1. The details screen
        // built from that intent must show title t(n+1) and text dd(n+1), so the third button
        // leads to t3 and dd3.
        int[] buttons = {R.id.btnOne, R.id.btnTwo, R.id.btnthree, R.id.btnFour, R.id.btnFive, R.id.btnSix, R.id.btnSeven, R.id.btnEight};
        int[] titles = {R.string.t1, R.string.t2, R.string.t3, R.string.t4, R.string.t5, R.string.t6, R.string.t7, R.string.t8};
        int[] texts = {R.string.dd1, R.string.dd2, R.string.dd3, R.string.dd4, R.string.dd5, R.string.dd6, R.string.dd7, R.string.dd8};
        for (int n = 0; n < 8; n++) {
            Intent i = click(open(Activity_Advice.class), buttons[n]);
            assertStarts(i, Activity_AdviceDetails.class, "data", n + 1);
            // The details screen is built from the very intent the click started, so the extra is
            // checked all the way from the click to the text shown.
            Activity d = Robolectric.buildActivity(Activity_AdviceDetails.class, i).setup().get();
            assertEquals(d.getString(titles[n]), ((TextView) d.findViewById(R.id.title)).getText().toString());
            assertEquals(d.getString(texts[n]), ((TextView) d.findViewById(R.id.desc)).getText().toString());
        }
        assertEquals("B", checkActivity());
    }

    @Test
    public void adviceCallButtonsAndBackPaths() {
        Activity a = open(Activity_Advice.class);
        assertStarts(click(a, R.id.vidCall1), Activity_CallSelectionTwo.class, "room", "B");
        assertStarts(click(a, R.id.vidCall2), SelectGenderActivity.class, "room", "B");
        assertStarts(click(a, R.id.vidCall3), Activity_CallSelectionTwo.class, "room", "B");
        assertStarts(click(a, R.id.vidCall4), SelectGenderActivity.class, "room", "B");
        assertStarts(click(a, R.id.back), Activity_Dashboard.class);
        // Details opened directly with data 3; videCall is clicked twice on the same screen to
        // show that a second tap also starts the gender choice.
        Activity d = open(Activity_AdviceDetails.class, extra("data", 3));
        assertStarts(click(d, R.id.videCall), SelectGenderActivity.class, "room", "B");
        assertStarts(click(d, R.id.videCall), SelectGenderActivity.class, "room", "B");
        assertStarts(click(d, R.id.back), Activity_Advice.class);
        assertTrue(d.isFinishing());
    }

    @Test
    public void eachLanguageIsSavedAppliedAndLeadsToItsDashboard() {
        int[] ids = {R.id.english, R.id.hindi, R.id.arabic, R.id.indonesian, R.id.french, R.id.spanish, R.id.german,
                R.id.portugues, R.id.urdu, R.id.turkish, R.id.bengali, R.id.filipino, R.id.japanese, R.id.russian};
        // Runs in parallel with ids; each code is checked against the saved preference, the
        // default Locale and the base context's configuration.
        String[] codes = {"en", "hi", "ar", "in", "fr", "es", "de", "pt", "ur", "tr", "bn", "fil", "ja", "ru"};
        for (int n = 0; n < ids.length; n++) {
            // Even indexes open with "a" and must reach Activity_Dashboard; odd ones open with "b"
            // and must reach Activity_CallDashboard. The fourteen languages thus cover each path
            // seven times.
            String aOrB = n % 2 == 0 ? "a" : "b";
            LanguageTwo a = open(LanguageTwo.class, extra("a_or_b", aOrB));
            assertStarts(click(a, ids[n]), aOrB.equals("a") ? Activity_Dashboard.class : Activity_CallDashboard.class);
            assertEquals(codes[n], a.getSharedPreferences("trans", Context.MODE_PRIVATE).getString("Lang", null));
            assertEquals(new Locale(codes[n]), Locale.getDefault());
            assertEquals(new Locale(codes[n]), a.getBaseContext().getResources().getConfiguration().locale);
        }
        LanguageTwo a = open(LanguageTwo.class, extra("a_or_b", "a"));
        a.onBackPressed();
        assertStarts(next(a), Activity_Dashboard.class);
        // With no "a_or_b" extra, back falls to the same target as "b".
        a = open(LanguageTwo.class);
        a.onBackPressed();
        assertStarts(next(a), Activity_CallDashboard.class);
    }

    @Test
    public void languageScreenWithNothingSavedKeepsTheDeviceLanguage() {
        // With no "Lang" saved, opening the screen must neither change the default locale nor
        // write a preference.
        LanguageTwo a = open(LanguageTwo.class);
        assertEquals(locale, Locale.getDefault());
        assertNull(a.getSharedPreferences("trans", Context.MODE_PRIVATE).getString("Lang", null));
    }

    @Test
    public void genderChoiceTicksAndStartsTheCall() {
        grantCamMic();
        SelectGenderActivity a = open(SelectGenderActivity.class);
        // Camera and microphone were granted before the screen opened, so no permission dialog is
        // expected.
        assertNull(ShadowDialog.getLatestDialog());
        // "both" shows tick2 and hides tick1, yet it starts the call as "male" with value 0. Value
        // 0 marks calls from this screen; the call-selection screen sends 1.
        a.findViewById(R.id.both).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tick2).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tick1).getVisibility());
        assertCall(click(a, R.id.startCll), "male", 0);

        a = open(SelectGenderActivity.class);
        a.findViewById(R.id.women).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tick3).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tick2).getVisibility());
        assertCall(click(a, R.id.startCll), "female", 0);

        // Choosing women and then man moves the tick from tick3 to tick1, so only the latest
        // choice stays marked.
        a = open(SelectGenderActivity.class);
        a.findViewById(R.id.women).performClick();
        a.findViewById(R.id.man).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tick1).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tick3).getVisibility());
        assertCall(click(a, R.id.startCll), "male", 0);
    }

    @Test
    public void callSelectionHighlightsTheTileAndStartsTheCall() {
        grantCamMic();
        // Runs in parallel with tiles: the "other" tile sends "male" just as the male tile does.
        String[] genders = {"male", "female", "male"};
        int[] tiles = {R.id.male, R.id.female, R.id.other};
        for (int n = 0; n < 3; n++) {
            Activity_CallSelectionTwo a = open(Activity_CallSelectionTwo.class);
            a.findViewById(tiles[n]).performClick();
            for (int t = 0; t < 3; t++) {
                // getCreatedFromResId gives the drawable resource the background came from. Only
                // the tapped tile may carry frame_1; the other two keep frame_0.
                int bg = shadowOf(a.findViewById(tiles[t]).getBackground()).getCreatedFromResId();
                assertEquals(t == n ? R.drawable.frame_1 : R.drawable.frame_0, bg);
            }
            assertCall(click(a, R.id.startCall), genders[n], 1);
        }
    }

    /** The permission dialog stays until camera and microphone are both granted, over one or more answers. */
    @Test
    public void permissionDialogClosesOnceBothPermissionsAreGranted() {
        // Neither permission is granted here, so each screen opens with the dialog showing; btnok
        // requests both under code 10.
        for (Class<? extends Activity> c : new Class[]{SelectGenderActivity.class, Activity_CallSelectionTwo.class}) {
            Activity a = open(c);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            d.findViewById(R.id.btnok).performClick();
            ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
            assertEquals(10, req.requestCode);
            assertEquals(java.util.Arrays.asList(CAM_MIC), java.util.Arrays.asList(req.requestedPermissions));
            int ok = PackageManager.PERMISSION_GRANTED, no = PackageManager.PERMISSION_DENIED;
            // Camera granted and microphone denied: one is still missing, so the dialog stays.
            a.onRequestPermissionsResult(10, CAM_MIC, new int[]{ok, no});
            assertTrue(d.isShowing());
            // Code 11 is ignored even though both are granted, so the dialog still stays.
            a.onRequestPermissionsResult(11, CAM_MIC, new int[]{ok, ok});
            assertTrue(d.isShowing());
            // This answer denies the camera but grants the microphone, and the dialog closes. The
            // camera grant from the first code-10 answer is kept, so after two answers both are
            // granted.
            a.onRequestPermissionsResult(10, CAM_MIC, new int[]{no, ok});
            assertFalse(d.isShowing());
        }
    }

    /** Back from the gender choice returns where check_activity says, through two ads (Unity, then the StartApp fallback). */
    @Test
    public void genderBackFollowsCheckActivity() {
        grantCamMic();
        // Runs in parallel with targets: A goes to Activity_Room, B to Activity_Advice, C to
        // Activity_CallDashboard. The back button and the system back key are checked for each
        // mark.
        String[] marks = {"A", "B", "C"};
        Class<?>[] targets = {Activity_Room.class, Activity_Advice.class, Activity_CallDashboard.class};
        for (int n = 0; n < 3; n++) {
            setCheckActivity(marks[n]);
            assertStarts(click(open(SelectGenderActivity.class), R.id.back), targets[n]);
            SelectGenderActivity a = open(SelectGenderActivity.class);
            a.onBackPressed();
            assertStarts(next(a), targets[n]);
        }
        // With a mark that matches none of A, B or C, neither back path starts anything, and the
        // screen stays open.
        setCheckActivity("");
        SelectGenderActivity a = open(SelectGenderActivity.class);
        assertNull(click(a, R.id.back));
        a.onBackPressed();
        assertNull(next(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void callSelectionBackFollowsCheckActivity() {
        grantCamMic();
        // From the call-selection screen, A leads to Activity_AgeRoom rather than Activity_Room. C
        // starts nothing and leaves the screen open.
        setCheckActivity("A");
        assertStarts(click(open(Activity_CallSelectionTwo.class), R.id.back), Activity_AgeRoom.class);
        setCheckActivity("B");
        Activity_CallSelectionTwo a = open(Activity_CallSelectionTwo.class);
        a.onBackPressed();
        assertStarts(next(a), Activity_Advice.class);
        setCheckActivity("C");
        a = open(Activity_CallSelectionTwo.class);
        assertNull(click(a, R.id.back));
        assertFalse(a.isFinishing());
    }

    @Test
    public void reconnectTimerStartsANewChat() {
        for (int value = 0; value < 2; value++) {
            // t0 is taken before opening, so the deadlines count from launch; subtracting the
            // current uptime gives the time still left. If setup took 0 ms, the first idle covers
            // 999 ms and the second the remaining 4001 ms.
            long t0 = SystemClock.uptimeMillis();
            ReconnectActivity a = open(ReconnectActivity.class, extra("value", value));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(t0 + 999 - SystemClock.uptimeMillis()));
            // Nothing may start before 999 ms. By 5000 ms a call must have started with the same
            // value, and the screen must be finishing.
            assertNull(shadowOf(a).getNextStartedActivity());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(t0 + 5000 - SystemClock.uptimeMillis()));
            assertCall(next(a), "male", value);
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void reconnectButtons() {
        // The back target depends on value: 0 returns to the gender choice and 1 to the call
        // selection. cancel_btn starts a call at once, carrying the value.
        assertStarts(click(open(ReconnectActivity.class, extra("value", 0)), R.id.back), SelectGenderActivity.class);
        assertStarts(click(open(ReconnectActivity.class, extra("value", 1)), R.id.back), Activity_CallSelectionTwo.class);
        assertCall(click(open(ReconnectActivity.class, extra("value", 1)), R.id.cancel_btn), "male", 1);
        ReconnectActivity a = open(ReconnectActivity.class, extra("value", 0));
        a.onBackPressed();
        assertStarts(next(a), SelectGenderActivity.class);
    }

    /** Once the user has left, the pending timer must not start a call behind their back. */
    @Test
    public void reconnectTimerStaysQuietAfterTheUserLeft() {
        ReconnectActivity a = open(ReconnectActivity.class, extra("value", 0));
        assertStarts(click(a, R.id.back), SelectGenderActivity.class);
        // Six seconds passes the five-second call timer. The click already took its intent from
        // the queue, so any later start would show up here.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(a).getNextStartedActivity());
        a = open(ReconnectActivity.class, extra("value", 1));
        assertCall(click(a, R.id.cancel_btn), "male", 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** The online counters refresh every second while a room screen lives, and stop once it is destroyed. */
    @Test
    public void roomCountersStopWithTheirScreen() {
        // Three seconds lets the counters tick. After destroy and two more seconds, a next
        // scheduled time of zero means nothing is left queued on the main looper, so each screen
        // removed its repeating task.
        for (Class<? extends Activity> c : new Class[]{Activity_Room.class, Activity_AgeRoom.class}) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(c).setup();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            screen.pause().stop().destroy();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
        }
    }

    /** A StartApp fallback ad that the user taps through and then closes. */
    private static class TappedAd extends StartAppAd {
        TappedAd() {
            // Built with no context; only showAd is used.
            super(null);
        }

        @Override
        public boolean showAd(AdDisplayListener listener) {
            listener.adDisplayed(this);
            listener.adClicked(this);
            listener.adHidden(this);
            return true;
        }
    }

    @Test
    public void tappingThroughTheFallbackAdStartsOneCall() {
        grantCamMic();
        Activity_CallSelectionTwo a = open(Activity_CallSelectionTwo.class);
        // Idling first lets the load callbacks from setup finish, so they cannot undo the two
        // changes made on the next lines.
        shadowOf(getMainLooper()).idle();
        // Marking the Unity ad as not loaded and swapping in TappedAd sends the start button down
        // the StartApp path.
        a.isUnityadloaded = false;
        ReflectionHelpers.setField(a, "startAppAd", new TappedAd());
        a.findViewById(R.id.female).performClick();
        assertCall(click(a, R.id.startCall), "female", 1);
        // Both the click and the close come back from the ad, yet only one call may start.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}

/*
 * Robolectric tests that drive the live-stream list and a single stream screen, with media served
 * by a local stub HTTP server and a Firebase database instance reset before each test. The list
 * tests open StreamMainActivity, whose card pager uses SliderAdapter, and follow its report,
 * reward and back flows. The stream tests open StartStreamActivity with a fixed profile and clip
 * and check playback, comments, gifts, reports and blocking. Reports are read back from the
 * ReportUser node as a map from each key to its stored video URL, and the helpers idle the main
 * looper so posted callbacks have run before the checks.
 */
package com.dalnotix.random.video.chat.stream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.adapter.SliderAdapter;
import com.dalnotix.random.video.chat.model.StreamModel;
import com.dalnotix.random.video.chat.ui.Activity_Dashboard;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubHttpServer;

/** The live-stream screens as a user drives them, on the seeded database stand-in and blank ads. */
@RunWith(RobolectricTestRunner.class)
public class StreamTest {
    /**
     * The names a card may show; the list test checks the shown name against this set.
     */
    private static final Set<String> USERS = new HashSet<>(Arrays.asList("Anya", "Bella", "Chloe", "Diya", "Elena", "Fatima"));
    /**
     * Base URL for the stub server's images and clips, from which the stream extras and the
     * expected launch extras are built.
     */
    private static final String MEDIA = StubHttpServer.BASE + "/media/";

    @Before
    public void setUp() throws Exception {
        // The stub server must be running before an activity fetches any image or clip.
        StubHttpServer.start();
        // Registering it gives Picasso its application context before any adapter loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class); // the provider Picasso's manifest declares
        // The live-ids test calls setUp again for each key so each key starts from the same data.
        Field f = FirebaseDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null); // the database stand-in starts again from its seed
    }

    /**
     * Builds and resumes the list, then idles so database callbacks and posted work have run.
     */
    private static StreamMainActivity openList() {
        StreamMainActivity a = Robolectric.buildActivity(StreamMainActivity.class).setup().get();
        idle();
        return a;
    }

    private static StartStreamActivity openStream() {
        // The extras describe one stream: a name, a country, a face image and a clip, all served
        // by the stub server.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StartStreamActivity.class)
                .putExtra("name", "Sofia").putExtra("country", "Spain")
                .putExtra("image", MEDIA + "face1.png").putExtra("video", MEDIA + "clips/3.mp4");
        // Unlike openList, nothing is idled here, so tests see the screen right after setup with
        // its loading spinner still up.
        return Robolectric.buildActivity(StartStreamActivity.class, i).setup().get();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void assertStarts(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started, expected " + c.getSimpleName(), i);
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> reportUsers() {
        Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference("ReportUser").addListenerForSingleValueEvent(
                new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot s) {
                        Map<String, String> videos = new HashMap<>();
                        for (com.google.firebase.database.DataSnapshot c : s.getChildren()) {
                            videos.put(c.getKey(), c.getValue(StreamModel.class).getVideo());
                        }
                        out[0] = videos;
                    }

                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError e) {
                    }
                });
        idle();
        return (Map<String, String>) out[0];
    }

    // ---- stream list (StreamMainActivity, SliderAdapter) ----

    @Test
    public void listShowsOneCardPerRandomUserWithItsName() {
        StreamMainActivity a = openList();
        ViewPager2 cards = a.findViewById(R.id.cards);
        // The adapter holds one card per random user, six in all.
        assertEquals(6, cards.getAdapter().getItemCount());
        String shown = ((TextView) a.findViewById(R.id.helloText)).getText().toString();
        // The shown name is also the failure message, so an unexpected name appears in the report.
        assertTrue(shown, USERS.contains(shown));
    }

    @Test
    public void loadingAnimationOnlyOnTheFirstVisit() {
        StreamMainActivity first = openList();
        // On the first open the loading animation shows and four seconds of looper time hide it; a
        // second open in the same test starts with it hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.loadingAnimation).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.INVISIBLE, first.findViewById(R.id.loadingAnimation).getVisibility());
        assertEquals(View.INVISIBLE, openList().findViewById(R.id.loadingAnimation).getVisibility());
    }

    @Test
    public void watchingTheRewardOpensTheStreamOfALiveGirl() throws Exception {
        StreamMainActivity a = openList();
        // The video call button opens a reward dialog; watching it closes the dialog and starts a
        // stream.
        click(a, R.id.video_call);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btnWatchVideo).performClick();
        idle();
        assertFalse(d.isShowing());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(StartStreamActivity.class.getName(), i.getComponent().getClassName());
        // Each row is "country|face number|clip number": a start carrying the "China|2|8" name
        // must also carry face2.png and clips/8.mp4.
        Map<String, String> byName = new HashMap<>();
        byName.put("Sofia", "Spain|1|3");
        byName.put("Mei", "China|2|8");
        byName.put("Aisha", "India|3|15");
        byName.put("Lena", "Germany|4|21");
        byName.put("Camila", "Brazil|5|34");
        byName.put("Yuki", "Japan|6|47");
        // Whichever profile was picked, its extras must match its row; a name outside the table
        // makes get return null and the split throw.
        String[] p = byName.get(i.getStringExtra("name")).split("\\|");
        assertEquals(p[0], i.getStringExtra("country"));
        assertEquals(MEDIA + "face" + p[1] + ".png", i.getStringExtra("image"));
        assertEquals(MEDIA + "clips/" + p[2] + ".mp4", i.getStringExtra("video"));
        // Starting the stream also finishes the list.
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingTheListLeavesNoDatabaseListener() {
        ActivityController<StreamMainActivity> c = Robolectric.buildActivity(StreamMainActivity.class).setup();
        idle();
        // Going through pause, stop and destroy must remove every listener the list added, checked
        // through the database's private listeners list.
        c.pause().stop().destroy();
        assertTrue(((List<?>) ReflectionHelpers.getField(FirebaseDatabase.getInstance(), "listeners")).isEmpty());
    }

    @Test
    public void cardReportShowsTheReportDialogAndItsToasts() {
        StreamMainActivity a = openList();
        // Report choices and their expected toasts, matched by index; the age choice says "Blocked
        // successfully Thanks" and the block choice "Blocked Successfully".
        int[] ids = {R.id.gender, R.id.six, R.id.age, R.id.rude, R.id.blk};
        String[] toasts = {"Your report submitted successfully", "Your report submitted successfully Thanks",
                "Blocked successfully Thanks", "Your report submitted successfully Thanks", "Blocked Successfully"};
        for (int k = 0; k < ids.length; k++) {
            // The dialog is opened again for each choice, since each choice closes it.
            click(a, R.id.report);
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(ids[k]).performClick();
            idle();
            assertEquals(toasts[k], ShadowToast.getTextOfLatestToast());
            assertFalse(d.isShowing());
        }
        // Reports made from a card keep the list open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void backGoesToTheDashboardThroughAnAd() {
        StreamMainActivity a = openList();
        click(a, R.id.back);
        assertStarts(a, Activity_Dashboard.class);
        assertTrue(a.isFinishing());
    }

    // ---- the stream (StartStreamActivity) ----

    @Test
    public void streamShowsTheProfileAndPlaysItsVideo() {
        StartStreamActivity a = openStream();
        assertEquals("Sofia", ((TextView) a.findViewById(R.id.tvGirlName)).getText().toString());
        assertEquals("Spain", ((TextView) a.findViewById(R.id.tvcountryName)).getText().toString());
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.videoView));
        // The video view gets its clip from the "video" extra.
        assertEquals(MEDIA + "clips/3.mp4", video.getVideoURIString());
        Dialog spinner = ShadowDialog.getLatestDialog();
        // A spinner dialog shows while the clip prepares; calling the prepared listener by hand
        // dismisses it and starts playback.
        assertTrue(spinner.isShowing());
        video.getOnPreparedListener().onPrepared(null);
        assertFalse(spinner.isShowing());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void aPlaybackErrorReturnsToTheList() {
        StartStreamActivity a = openStream();
        Dialog spinner = ShadowDialog.getLatestDialog();
        // An error from the video view dismisses the spinner and sends the user back to the list.
        shadowOf((VideoView) a.findViewById(R.id.videoView)).getOnErrorListener().onError(null, 1, 0);
        assertFalse(spinner.isShowing());
        assertStarts(a, StreamMainActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void commentsStartWithTheNineSeededAndSendAddsYours() {
        StartStreamActivity a = openStream();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // The comment list starts with nine entries before the user writes any.
        assertEquals(9, list.getAdapter().getItemCount());
        ((EditText) a.findViewById(R.id.etComment)).setText("hello there");
        click(a, R.id.send);
        assertEquals(10, list.getAdapter().getItemCount());
        // The new comment is bound into a fresh view holder at index 9, the tenth entry, so its
        // texts can be read.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 9);
        assertEquals("You", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        assertEquals("hello there", ((TextView) row.itemView.findViewById(R.id.description)).getText().toString());
        // Sending clears the input box.
        assertEquals("", ((EditText) a.findViewById(R.id.etComment)).getText().toString());
    }

    @Test
    public void giftSheetHasThreeTabsOfItemsAndClosesBeforeTheScreen() {
        StartStreamActivity a = openStream();
        View sheet = a.findViewById(R.id.lytSheet);
        // The gift sheet stays hidden until the gift button shows it, and the emoji row is
        // invisible while it is open.
        assertEquals(View.GONE, sheet.getVisibility());
        click(a, R.id.imggift);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rvEmojis).getVisibility());
        assertEquals(3, ((TabLayout) a.findViewById(R.id.tablayout)).getTabCount());
        ViewPager pager = a.findViewById(R.id.viewpager);
        RecyclerView items = pager.findViewById(R.id.rvEmojiSheet);
        // The first item list found in the pager holds thirteen items.
        assertEquals(13, items.getAdapter().getItemCount());

        // The close button first closes an open sheet, bringing back the emoji row and comments;
        // only a second click finishes the screen.
        click(a, R.id.btnClose); // first the sheet
        assertEquals(View.GONE, sheet.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rvEmojis).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.recyclerview).getVisibility());
        assertFalse(a.isFinishing());
        click(a, R.id.btnClose); // then the screen
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachReportChoiceStoresTheVideoAndReturnsToTheList() throws Exception {
        int[] ids = {R.id.gender, R.id.six, R.id.age, R.id.rude};
        // The database is reset once for the whole loop, so reports pile up: after choice k there
        // are k+1 entries, all holding the stream's clip URL.
        for (int k = 0; k < ids.length; k++) {
            StartStreamActivity a = openStream();
            click(a, R.id.tvrate);
            // Each choice in the report dialog ends the stream and returns to the list.
            ShadowDialog.getLatestDialog().findViewById(ids[k]).performClick();
            idle();
            assertStarts(a, StreamMainActivity.class);
            assertTrue(a.isFinishing());
            Map<String, String> reports = reportUsers();
            assertEquals(k + 1, reports.size());
            assertTrue(reports.values().stream().allMatch((MEDIA + "clips/3.mp4")::equals));
        }
    }

    @Test
    public void blockAsksThenReturnsToTheList() {
        StartStreamActivity a = openStream();
        click(a, R.id.tvbio);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Cancelling closes the block dialog and leaves the stream open, with nothing started.
        ask.findViewById(R.id.cancelUser).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a, R.id.tvbio);
        ShadowDialog.getLatestDialog().findViewById(R.id.blockUser).performClick();
        idle();
        assertEquals("User Blocked Successfully", ShadowToast.getTextOfLatestToast());
        assertStarts(a, StreamMainActivity.class);
        assertTrue(a.isFinishing());
        // Blocking writes nothing under ReportUser, unlike a report.
        assertTrue(reportUsers().isEmpty());
    }

    @Test
    public void backOnlyAsksForTheDisconnectButton() {
        StartStreamActivity a = openStream();
        // Back only shows a toast and keeps the stream; the end-call button is the way out.
        a.onBackPressed();
        assertEquals("Click to Disconnect Button", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        click(a, R.id.endcall);
        assertStarts(a, StreamMainActivity.class);
        assertTrue(a.isFinishing());
    }

    // ---- rules ----

    @Test
    public void onlyLiveIdsUpToR50PickALiveGirl() throws Exception {
        // Each key gets a freshly reset database holding one live entry under that key and a
        // liveIds node naming only that key.
        for (String key : new String[]{"r51", "r50"}) {
            setUp();
            Map<String, Object> girl = new HashMap<>();
            girl.put("name", "Nora");
            girl.put("country", "Norway");
            girl.put("image", MEDIA + "face2.png");
            girl.put("video", MEDIA + "clips/9.mp4");
            FirebaseDatabase.getInstance().getReference("LiveGirls").child(key).setValue(girl);
            FirebaseDatabase.getInstance().getReference("liveIds").setValue(Map.of(key, true));
            StreamMainActivity a = openList();
            // The adapter's private fakeVideoCallData field holds the profile picked for a call,
            // read here by reflection.
            Field f = SliderAdapter.class.getDeclaredField("fakeVideoCallData");
            f.setAccessible(true);
            StreamModel picked = (StreamModel) f.get(((ViewPager2) a.findViewById(R.id.cards)).getAdapter());
            if (key.equals("r51")) {
                // With r51 nothing is picked, and watching the reward shows "Please try again" and
                // starts nothing.
                assertNull(picked);
                click(a, R.id.video_call);
                ShadowDialog.getLatestDialog().findViewById(R.id.btnWatchVideo).performClick();
                idle();
                assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(a).getNextStartedActivity());
            } else {
                // With r50 the entry stored under that key is the one picked.
                assertEquals("Nora", picked.getName());
            }
        }
    }
}

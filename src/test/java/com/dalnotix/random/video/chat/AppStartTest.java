/*
 * Robolectric tests of app start-up against a stub HTTP server that is started once for the class
 * and stopped after it. The served config.json is also parsed here, so assertions compare the
 * app's static globals in Config_Var and MyApplication with the values actually served. The await
 * helper drives the main looper, where Volley delivers its answers. The tests share static state,
 * so each resets or restores what it reads.
 */
package com.dalnotix.random.video.chat;

import android.content.Intent;
import android.os.Looper;

import com.dalnotix.random.video.chat.setting.SettingActivity;
import com.dalnotix.random.video.chat.ui.Activity_Advice;
import com.dalnotix.random.video.chat.ui.Activity_CallDashboard;
import com.dalnotix.random.video.chat.ui.Activity_Dashboard;
import com.dalnotix.random.video.chat.ui.LanguageTwo;
import com.dalnotix.random.video.chat.utils.Config_Var;
import com.facebook.ads.AudienceNetworkAds;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubHttpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The stub's config answer, parsed once; each assertion compares an app global with one of its
     * fields.
     */
    private static JSONObject config;

    @BeforeClass
    public static void startServer() throws Exception {
        StubHttpServer.start();
        try (InputStream in = StubHttpServer.class.getResourceAsStream("data/config.json")) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @AfterClass
    public static void stopServer() {
        StubHttpServer.stop();
    }

    /** Idles the main looper until the condition holds, as Volley answers from its own threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of idling plus a 50 ms sleep, about five seconds, before giving up.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked again after the loop, so a timeout fails the test instead of passing silently.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startFillsConfigFromTheServerAndLooksUpTheServers() throws Exception {
        // nothing is delivered before the main looper runs: clear what earlier tests left
        MyApplication.serverIsReady = false;
        Config_Var.appurl = "";
        // Both must hold: the server lookup has finished, and appurl carries the served value
        // instead of the empty string set just above.
        await(() -> MyApplication.serverIsReady && config.optString("appurl").equals(Config_Var.appurl));
        assertEquals(RuntimeEnvironment.getApplication(), MyApplication.context);
        assertTrue(AudienceNetworkAds.isInitialized(MyApplication.context));
        assertEquals(config.getString("mediaurl"), Config_Var.mediaurl);
        assertEquals(config.getInt("limit"), Config_Var.limit);
        assertEquals(config.getString("rewordvideoad"), Config_Var.rewardvideoad);
        // These are the socket and ICE base URLs that the stub's lookup answer gives.
        assertEquals("http://127.0.0.1:18081", MyApplication.socketId);
        assertEquals("http://127.0.0.1:18080/ice/", MyApplication.serverID);
    }

    @Test
    public void configChainFallsThroughToTheBackup() throws Exception {
        // Saved so the finally block can restore them, since the tests share these statics.
        String first = Config_Var.app_config, alt = Config_Var.app_config_alt;
        // first step: nothing listens there; second: an answer without "id"
        Config_Var.app_config = "http://127.0.0.1:1/app/index_app.php?p=app_config";
        Config_Var.app_config_alt = Config_Var.app_config_backup;
        try {
            MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
            String[] afterBackup = {null};
            // One-element arrays let the listener lambda write results back, because captured
            // locals must be effectively final.
            int[] finished = {0};
            // read when the backup's answer has been handled, the second request to its URL after
            // the alt step's: later answers to earlier requests cannot blur it
            app.getRequestQueue().addRequestFinishedListener(request -> {
                // The pre-increment reaches 2 exactly once, so mediaurl is read a single time and
                // later requests to that URL don't change it.
                if (request.getUrl().equals(Config_Var.app_config_backup) && ++finished[0] == 2) {
                    afterBackup[0] = Config_Var.mediaurl;
                }
            });
            app.callapi();
            await(() -> afterBackup[0] != null);
            // The backup step takes mediaurl from the served "video_url" field.
            assertEquals(config.getString("video_url"), afterBackup[0]);
        } finally {
            Config_Var.app_config = first;
            Config_Var.app_config_alt = alt;
        }
    }

    @Test
    public void dashboardButtonsOpenTheirScreens() {
        // setupActivity runs the activity through create, start and resume, so the buttons are
        // ready to click.
        Activity_Dashboard home = Robolectric.setupActivity(Activity_Dashboard.class);
        home.findViewById(R.id.startCall).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only the intent
        // from the click just made.
        assertEquals(Activity_CallDashboard.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.advice).performClick();
        assertEquals(Activity_Advice.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.translator).performClick();
        Intent language = shadowOf(home).getNextStartedActivity();
        assertEquals(LanguageTwo.class.getName(), language.getComponent().getClassName());
        // The translator button also passes "a" under the extra "a_or_b".
        assertEquals("a", language.getStringExtra("a_or_b"));
        home.findViewById(R.id.settimg).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

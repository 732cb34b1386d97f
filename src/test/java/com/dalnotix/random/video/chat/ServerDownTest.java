/*
 * Starts the home screen while the stub HTTP server is stopped, waits for the connection error
 * dialog, and checks what each of its buttons does. errorOnHome waits with AppStartTest.await,
 * checks the dialog's text and that serverIsReady stayed false, and returns the dialog for the
 * test to click.
 */
package com.dalnotix.random.video.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.dalnotix.random.video.chat.ui.Activity_Dashboard;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubHttpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts while its server cannot be reached. */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {

    @BeforeClass
    public static void serverDown() {
        // Stopped before any test builds the home screen, so the start-up requests fail.
        StubHttpServer.stop();
    }

    private static AlertDialog errorOnHome(ActivityController<Activity_Dashboard> home) throws Exception {
        // getLatestAlertDialog stays null until a dialog has been shown, so this waits for the
        // failed request's dialog.
        AppStartTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unable to Connect to Server, try again?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(MyApplication.serverIsReady);
        return dialog;
    }

    @Test
    public void okRecreatesTheHomeScreen() throws Exception {
        ActivityController<Activity_Dashboard> home = Robolectric.buildActivity(Activity_Dashboard.class).setup();
        Activity_Dashboard first = home.get();
        errorOnHome(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK puts a new home screen into the static activity field and does not finish the first
        // one.
        assertNotSame(first, Activity_Dashboard.activity);
        assertFalse(first.isFinishing());
    }

    @Test
    public void laterClosesTheApp() throws Exception {
        ActivityController<Activity_Dashboard> home = Robolectric.buildActivity(Activity_Dashboard.class).setup();
        errorOnHome(home).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Later finishes the home screen.
        assertTrue(home.get().isFinishing());
    }
}

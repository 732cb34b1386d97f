package com.dalnotix.random.video.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SignallingServer;
import stubserver.StubHttpServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stub servers, runs the app under Robolectric (which
 * creates MyApplication), launches the manifest's launcher activity and prints its visible texts.
 */
public class Start {

    public static void main(String[] args) {
        int status = 1;
        try {
            StubHttpServer.start();
            SignallingServer.start();
            Result result = JUnitCore.runClasses(Launch.class);
            for (Failure failure : result.getFailures()) {
                System.err.println(failure.getTrace());
            }
            status = result.wasSuccessful() ? 0 : 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SignallingServer.stop();
            StubHttpServer.stop();
            // the servers' threads would keep the JVM alive
            System.exit(status);
        }
    }

    /** Robolectric runs only inside a JUnit runner; this is the one run of the start command. */
    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, main).setup().get();
            // let the start-up requests to the stub server answer
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            System.out.println("Launcher: " + cls.getName());
            print(activity.getWindow().getDecorView());
        }

        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i));
                }
            }
        }
    }
}

/*
 * Drives the app's screens in a Robolectric test as a device would: launch finds the manifest's
 * launcher, open builds whatever activity an intent names, and waitForStart advances time until a
 * screen asks to start another.
 */
package com.rendarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as a device does: the launcher from the manifest, then each screen that it starts. */
public final class AppRun {
    private AppRun() {
    }

    /** Opens the launcher activity that the manifest names. */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens the screen that the intent names, as the system does. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume, so its start-up work runs
            // before this returns.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets time pass on the main thread and the app's own threads for up to the given time. */
    public static Intent waitForStart(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Each round moves the main looper on by 100 ms and then sleeps briefly so that
            // background threads get real time; returns null once the deadline passes with nothing
            // started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null || System.currentTimeMillis() > end) {
                return started;
            }
            Thread.sleep(20);
        }
    }
}

/*
 * Walks through the app's start as a device would and prints each screen it reaches, to be read by
 * eye rather than asserted.
 */
package com.rendarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (see README): opens the app as a device does and, letting time pass, each screen that
 * it starts, printing what each shows. Run with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws InterruptedException {
        Activity screen = AppRun.launch();
        while (screen != null) {
            // Waits up to 8 s before printing the screen, so the text shows its state after its
            // own start-up work.
            Intent next = AppRun.waitForStart(8000);
            show(screen);
            // The loop ends when a screen starts nothing within the wait.
            screen = next == null ? null : AppRun.open(next);
        }
    }

    private static void show(Activity screen) {
        StringBuilder text = new StringBuilder("== screen " + screen.getClass().getName()
                + (screen.isFinishing() ? " (closed)" : ""));
        // The latest dialog is app-wide, so isShowing filters out one that is no longer on screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("\n   dialog: ").append(shadowOf(dialog).getTitle()).append(": ").append(shadowOf(dialog).getMessage());
        }
        for (String name : new String[] { "txt_update", "btn_start", "btn_left", "btn_right" }) {
            // A name with no view on this screen yields no TextView, and the instanceof check
            // skips it.
            View view = screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                text.append("\n   ").append(view instanceof Button ? "button: " : "text: ").append(((TextView) view).getText());
            }
        }
        System.out.println(text);
    }
}

/*
 * Drives the update screen end to end: each test serves a remote version file, launches the app,
 * waits for the splash screen to start UpdateActivity and opens it, then checks its views, the
 * requests made, the files written under the app's files directory and the next activity started.
 * A file set above six megabytes makes the screen wait for a choice, and its left button closes
 * both screens. A download that fails keeps the old local version and offers a restart. A small
 * update downloads at once and hands over to GameActivity.
 */
package com.rendarex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendarex.AppRun;
import com.rendarex.AppTest;
import com.rendarex.cakeshop.CakeShopActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class UpdateScreenTest extends AppTest {
    /**
     * Kept from updateScreen so a test can check that the splash screen finishes along with the
     * update screen.
     */
    private Activity splash;

    /** Starts the app with the given remote version file and opens the update screen that follows. */
    private Activity updateScreen(String remote) throws InterruptedException {
        // Served before launch so the remote version is already in place when the app checks for
        // an update.
        serve("/update0/version.xml", remote);
        splash = AppRun.launch();
        Intent next = AppRun.waitForStart(5000);
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
        return AppRun.open(next);
    }

    private static View view(Activity screen, String name) {
        return screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
    }

    private static String text(Activity screen) {
        return ((TextView) view(screen, "txt_update")).getText().toString();
    }

    @Test
    public void aboveSixMegabytesItAsksAndExitClosesBothScreens() throws Exception {
        Activity screen = updateScreen("<version code=\"2\"><file name=\"big.bin\" size=\"7000000\"/></version>");
        // No activity starts within half a second, so the screen is waiting for the player instead
        // of downloading.
        assertEquals(null, AppRun.waitForStart(500));
        // 7000000 bytes divided by 1048576 is 6.6757, which the screen shows as 6.68.
        assertEquals(string("update_file_size") + "6.68" + string("update_file_size_end"), text(screen));
        assertEquals(View.VISIBLE, view(screen, "btn_left").getVisibility());
        assertEquals(View.VISIBLE, view(screen, "btn_right").getVisibility());
        assertEquals(View.INVISIBLE, view(screen, "btn_start").getVisibility());
        view(screen, "btn_left").performClick();
        assertTrue(screen.isFinishing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void downloadStartsAndAFailedFileOffersRetryWhichRestartsTheApp() throws Exception {
        // Only version.xml is served here, so the download of big.bin fails.
        Activity screen = updateScreen("<version code=\"2\"><file name=\"big.bin\" size=\"7000000\"/></version>");
        AppRun.waitForStart(500);
        view(screen, "btn_right").performClick();
        assertEquals(View.VISIBLE, view(screen, "pro_update").getVisibility());
        // Within 1.5 seconds no activity starts; the screen stays open with the retry button
        // instead.
        assertEquals(null, AppRun.waitForStart(1500));
        assertEquals(string("update_download_file"), text(screen));
        assertEquals(View.VISIBLE, view(screen, "btn_start").getVisibility());
        assertTrue(requests.contains("/update0/big.bin"));
        // The local version file still holds code 1, not the remote code 2, so a failed download
        // does not advance the version.
        assertEquals("<version code=\"1\" so=\"0\"></version>", read("version.xml").replace("\n", ""));
        view(screen, "btn_start").performClick();
        Intent restart = AppRun.waitForStart(500);
        assertEquals(CakeShopActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void smallUpdateDownloadsAtOnceThenOpensTheGame() throws Exception {
        // The sizes match the served bodies: {"a"} is 5 bytes and abc is 3, so the progress bar's
        // maximum and final value are both 5 + 3 = 8.
        String remote = "<version code=\"3\" so=\"0\"><file name=\"res/a.json\" size=\"5\"/><file name=\"b.txt\" size=\"3\"/></version>";
        serve("/update0/res/a.json", "{\"a\"}");
        serve("/update0/b.txt", "abc");
        Activity screen = updateScreen(remote);
        Intent next = AppRun.waitForStart(5000);
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"a\"}", read("res/a.json"));
        assertEquals("abc", read("b.txt"));
        // After a full download the local version file is the remote file, byte for byte.
        assertEquals(remote, read("version.xml"));
        ProgressBar bar = (ProgressBar) view(screen, "pro_update");
        assertEquals(8, bar.getMax());
        assertEquals(8, bar.getProgress());
        assertEquals(string("update_no_error"), text(screen));
        assertTrue(screen.isFinishing());
        assertTrue(splash.isFinishing());
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(app().getFilesDir(), name).toPath()), "UTF-8");
    }
}

/*
 * Tests the game screen. On create it loads the native library, hands its context to the SDK
 * classes, starts the SDKs and holds a wake lock while resumed. Other tests cover orientation
 * requests, which library file gets loaded, the tilt handler's ranges and the app-wide finish
 * broadcast.
 */
package com.rendarex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;

import com.rendarex.AppTest;
import com.rendarex.cakeshop.OrientationHandler;
import com.rendarex.sdk.AppVersion;
import com.rendarex.sdk.SdkPay;
import com.rendarex.sdk.SdkPushBase;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.cocos2dx.lib.Cocos2dxBaseActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

public class GameScreenTest extends AppTest {

    @Test
    public void gameScreenStartsTheSdksKeepsTheScreenOnAndPassesItsLifecycle() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        // First marks the library that came with the app, as opposed to Download.
        assertTrue(log("GameActivity").contains("loadLibrary-------First-----onCreate:"));
        assertSame(game, GameActivity.getContext());
        assertSame(game, AppVersion.sContext);
        assertSame(game, SdkPay.sContext);
        assertSame(game, SdkPushBase.sContext);
        assertTrue(log("SFOnlineHelper").contains("onCreate com.rendarex.update.GameActivity"));
        assertTrue(log("TalkingDataGA").contains("init YOUR_TALKINGDATA_APP_ID, channel " + string("app_channel")));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause();
        // The wake lock follows pause and resume.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(log("SFOnlineHelper").contains("onPause com.rendarex.update.GameActivity"));
        controller.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        GameActivity.changedActivityOrientation(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        // An undefined orientation changes nothing, so the earlier portrait request stays.
        GameActivity.changedActivityOrientation(Configuration.ORIENTATION_UNDEFINED);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        GameActivity.changedActivityOrientation(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        GameActivity.stopApp();
        // stopApp kills the app's own process, which Robolectric only records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theDownloadedLibraryLoadsOnlyWhenTheUpdateBroughtOneAndItIsThere() throws Exception {
        // The downloaded library loads only when the local version.xml has so 1 and libclient.so
        // exists; with either alone, the bundled one loads.
        assertLoads("1", true, "Download");
        assertLoads("1", false, "First");
        assertLoads("0", true, "First");
    }

    private void assertLoads(String so, boolean downloaded, String which) throws Exception {
        try (FileWriter out = new FileWriter(new File(app().getFilesDir(), "version.xml"))) {
            out.write("<version code=\"2\" so=\"" + so + "\"></version>");
        }
        File library = new File(app().getFilesDir(), "libclient.so");
        library.delete();
        if (downloaded) {
            // Copies the library from target/native, so the build must have produced it there
            // first.
            Files.copy(Paths.get("target/native/libclient.so"), library.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Counting the log before opening lets the check below look only at lines from this
        // opening.
        int before = log("GameActivity").size();
        openGame();
        assertTrue(log("GameActivity").subList(before, log("GameActivity").size()).contains("loadLibrary-------" + which + "-----onCreate:"));
    }

    @Test
    public void orientationHandlerLocksOnlyInsideItsRanges() {
        Activity game = openGame();
        OrientationHandler handler = new OrientationHandler(game);
        // Each case is the message what, the angle and the expected request; -2 is set before each
        // case, so it means the handler made no request. Angle 100 locks reverse landscape and 250
        // locks landscape, while 70, 135, 180, 225 and 290 lie outside the ranges, and what 887 is
        // ignored.
        int[][] cases = {
            { 888, 100, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE }, { 888, 70, -2 }, { 888, 135, -2 },
            { 888, 250, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }, { 888, 180, -2 }, { 888, 225, -2 },
            { 888, 290, -2 }, { 887, 100, -2 } };
        for (int[] c : cases) {
            game.setRequestedOrientation(-2);
            handler.handleMessage(Message.obtain(handler, c[0], c[1], 0));
            assertEquals("message " + c[0] + " at " + c[1], c[2], game.getRequestedOrientation());
        }
    }

    @Test
    public void finishBroadcastClosesEveryScreenAndBackAndMenuAreSwallowed() {
        Activity first = openGame();
        Activity second = openGame();
        // Back and menu report themselves handled, and onBackPressed leaves the screen open.
        assertTrue(first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(first.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        first.onBackPressed();
        assertFalse(first.isFinishing());
        // One broadcast finishes every open game screen, here both instances.
        app().sendBroadcast(new Intent(Cocos2dxBaseActivity.ACTION_APP_FINISH));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}

/*
 * Tests the splash start. An update check against the local server either opens the game, opens
 * the update screen with the download size, or shows one error dialog whose OK closes the app.
 * Other tests cover the logging of the signing certificate and the notice callback.
 */
package com.rendarex.cakeshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Looper;

import com.rendarex.AppRun;
import com.rendarex.AppTest;
import com.rendarex.update.GameActivity;
import com.rendarex.update.UpdateActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class AppStartTest extends AppTest {
    /**
     * The path that the update check asks for under this build's resources.
     */
    private static final String UPDATE = "/update0/version.xml";

    @Test
    public void upToDateOpensTheGameAndClosesTheSplash() throws Exception {
        // The test expects code 1 not to be above the local code, so the check reports the app as
        // up to date.
        serve(UPDATE, "<version code=\"1\" so=\"0\"></version>");
        Activity splash = AppRun.launch();
        assertTrue(splash instanceof CakeShopActivity);
        Intent next = AppRun.waitForStart(5000);
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateWaitingOpensTheUpdateScreenWithItsSize() throws Exception {
        // Two files of 100 and 23 bytes give a total size of 100 + 23 = 123.
        serve(UPDATE, "<version code=\"2\" so=\"0\"><file name=\"a.json\" size=\"100\"/><file name=\"b/c.json\" size=\"23\"/></version>");
        Activity splash = AppRun.launch();
        Intent next = AppRun.waitForStart(5000);
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(123, CakeShopActivity.totalSize);
    }

    @Test
    public void eachCheckErrorShowsItsMessageAndOkClosesTheApp() throws Exception {
        // Nothing is served, so the version request gets 404 and the network message follows.
        assertCheckError(null, null, "update_network");
        // A cut-off local file fails to parse.
        assertCheckError("<version code=", "<version code=\"2\"/>", "update_parse_local_data");
        // A remote version without a code attribute makes parsing fail.
        assertCheckError(null, "<version so=\"0\"/>", "update_parse_remote_data");
        // With both ABIs set to x86, a newer remote with so=1 fails the CPU check.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI2", "x86");
        assertCheckError(null, "<version code=\"2\" so=\"1\"></version>", "update_no_compatible");
    }

    private void assertCheckError(String local, String remote, String message) throws Exception {
        // served is cleared here too, because this helper runs several times inside one test.
        served.clear();
        if (remote != null) {
            serve(UPDATE, remote);
        }
        File localFile = new File(app().getFilesDir(), "version.xml");
        // Deleted every time so that a broken file from an earlier case does not carry over; it is
        // rewritten only when local is given.
        localFile.delete();
        if (local != null) {
            try (FileWriter out = new FileWriter(localFile)) {
                out.write(local);
            }
        }
        Activity splash = AppRun.launch();
        // No screen may start within 1.5 s, and the splash must stay open behind the dialog.
        assertNull(AppRun.waitForStart(1500));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string("app_name"), shadowOf(dialog).getTitle());
        assertEquals(string(message), shadowOf(dialog).getMessage());
        assertFalse(splash.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theSplashLogsTheFirstSigningCertificateAndOnlyPrintsBadBytes() throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        // Takes a real certificate from the JDK's CA store so that the splash has valid bytes to
        // parse.
        try (FileInputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            store.load(in, null);
        }
        X509Certificate cert = (X509Certificate) store.getCertificate(store.aliases().nextElement());
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[] { new Signature(cert.getEncoded()), new Signature(new byte[] { 1 }) };
        CakeShopActivity splash = (CakeShopActivity) AppRun.launch();
        String logged = String.join("\n", log(CakeShopActivity.TAG));
        assertTrue(logged, logged.contains("signName:" + cert.getSigAlgName()));
        assertTrue(logged.contains("pubKey:" + cert.getPublicKey()));
        assertTrue(logged.contains("signNumber:" + cert.getSerialNumber()));
        assertTrue(logged.contains("subjectDN:" + cert.getSubjectDN()));
        int lines = log(CakeShopActivity.TAG).size();
        // Bytes that are not a certificate must add no log line.
        splash.parseSignature(new byte[] { 1, 2, 3 });
        assertEquals(lines, log(CakeShopActivity.TAG).size());
    }

    @Test
    public void processNoticeDoesNothing() {
        int logged = ShadowLog.getLogs().size();
        // Any arguments, even a null first one, must leave the log unchanged.
        new ProcessNotice().notice(null, 1, 2, 3, 4);
        assertEquals(logged, ShadowLog.getLogs().size());
    }
}

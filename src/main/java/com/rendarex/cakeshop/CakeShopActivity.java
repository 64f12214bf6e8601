/*
 * Shows the launch splash screen and then decides where the app goes next. When the splash base
 * class calls onSplashStop, an Updater exports resources and checks for updates. The returned code
 * either opens UpdateActivity, enters the game through login, or shows an error dialog whose OK
 * button closes the activity. The static sContext, set in onCreate, lets the static finishMe and
 * login reach the running instance, so they rely on onCreate having run first.
 */
package com.rendarex.cakeshop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import com.rendarex.update.GameActivity;
import com.rendarex.update.UpdateActivity;
import com.rendarex.update.Updater;
import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CakeShopActivity extends SFOnlineSplashActivity {
    /**
     * Last instance created, assigned in onCreate; the static methods and the error lookups go
     * through it rather than through their caller.
     */
    private static CakeShopActivity sContext = null;
    public static int webXmlVersion = 1;
    public static long totalSize = 0;
    public final static String TAG = "CakeShopActivity";

    public CakeShopActivity() {

    }

    @Override
    public int getBackgroundColor() {
        // Colour the splash base class paints behind the splash.
        return Color.WHITE;
    }

    /**
     * 结束程序
     */
    public static void finishMe() {
        // Finishes whatever instance sContext holds, which may not be the caller; the error
        // dialog's OK button ends the launch this way.
        Log.e(TAG, "------------------finishMe:");
        sContext.finish();
    }

    /**
     * 进入游戏页面，即启动GameActivity
     * 
     * @param context
     *            当前Activity
     */
    public static void login(Context context) {
        Log.e(TAG, "------------------login:");
        Intent intent = new Intent(context, GameActivity.class);
        // SINGLE_TOP reuses a GameActivity already on top of the stack instead of adding a second
        // one, and finishing sContext afterwards removes the splash so Back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        sContext.finish();
    }

    private Updater mUpdater;

    /**
     * 应用启动后初始化的流程
     * 
     * @param msg
     *            消息状态
     */
    private void onUpdateCheckResult(int msg) {
        // -1 means no error. Only the error branches replace it with a string resource id, so
        // codes 0 and 1 never reach the dialog. For example, code 4 selects update_no_compatible,
        // while an unlisted code such as 2 falls to update_network.
        int messageId = -1;

        switch (msg) {
        case 1: {
            Log.i(TAG, "msgNeedUpdate");
            startActivity(new Intent(this, UpdateActivity.class));
            finish();
            break;
        }
        case 0: {
            Log.i(TAG, "msgNoUpdate,Login");
            login(this);
            break;
        }
        case 6:
            messageId = sContext.getResources().getIdentifier("update_parse_remote_data", "string", sContext.getPackageName());
            break;
        case 5:
            messageId = sContext.getResources().getIdentifier("update_parse_local_data", "string", sContext.getPackageName());
            break;
        case 4:
            messageId = sContext.getResources().getIdentifier("update_no_compatible", "string", sContext.getPackageName());
            break;
        default:
            messageId = sContext.getResources().getIdentifier("update_network", "string", sContext.getPackageName());
            break;
        }

        // The updater is dropped after a single check, whichever branch ran.
        mUpdater = null;

        // 有错误
        if (messageId != -1) {
            // The dialog has only an OK button, and pressing it finishes the activity, so any
            // error code ends the launch without retrying.
            new AlertDialog.Builder(this).setTitle(sContext.getResources().getIdentifier("app_name", "string", sContext.getPackageName())).setMessage(messageId).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CakeShopActivity.finishMe();
                }
            }).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before anything else so the static helpers can reach this instance.
        sContext = this;
        Log.e(TAG, "onCreate");
        // StrictMode exists from API 9. permitAll lifts every thread-policy check for the main
        // thread, so blocking disk or network work run on it is not reported or rejected.
        if (Build.VERSION.SDK_INT > 9) {
            Log.e(TAG, "onCreate>9");
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Only logs certificate details; failures are printed and ignored, so startup continues.
        getSignInfo();
    }

    public void getSignInfo() {
        try {
            // Only the first signer certificate is read.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(sContext.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] signature = packageInfo.signatures[0].toByteArray();
            parseSignature(signature);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy-----------");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "onPause-----------");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume-----------");
        super.onResume();

    }

    @Override
    public void onSplashStop() {
        Log.i(TAG, "onSplashStop 1");
        // The whole update step runs synchronously on this callback. Resources are exported before
        // the check, and the integer checkUpdate returns is routed by onUpdateCheckResult.
        mUpdater = new Updater(this);
        Log.i(TAG, "onSplashStop 2");
        mUpdater.exportResource();
        Log.i(TAG, "onSplashStop 3");
        int checkUpdate = mUpdater.checkUpdate();
        Log.i(TAG, "onSplashStop 4");
        onUpdateCheckResult(checkUpdate);
        Log.i(TAG, "onSplashStop 5");
    }

    @Override
    protected void onStop() {
        Log.e(TAG, "onStop-----------");
        super.onStop();
    }

    public void parseSignature(byte[] signature) {
        try {
            // The signature bytes are an encoded X.509 certificate, so the factory can parse them.
            // Only the algorithm, public key, serial and subject are logged, and parse errors are
            // printed and swallowed.
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            String pubKey = cert.getPublicKey().toString();
            String signNumber = cert.getSerialNumber().toString();
            Log.e(TAG, "signName:" + cert.getSigAlgName());
            Log.e(TAG, "pubKey:" + pubKey);
            Log.e(TAG, "signNumber:" + signNumber);
            Log.e(TAG, "subjectDN:" + cert.getSubjectDN().toString());
        } catch (CertificateException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Gathers app and device details for native code. init stores the activity, reads the package
 * version name, and builds sUniqueId and a JSON-style sExt string from device identifiers. The get
 * methods then push those stored values, or the channel id, to native callbacks, so they should
 * run after init. Static helpers also check for an ARMv7 CPU, perform a blocking HTTP GET, and
 * resolve a login URL from string resources.
 */
package com.rendarex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.snowfish.cn.ganga.base.IUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class AppVersion {

    public static Activity sContext = null;
    public static String sVersion = null;
    public static String sUniqueId = null;
    public static String sExt = null;
    public static String sChannel = null;
    public static final String TAG = "app_version";

    private static void getPhoneStatus() {

        String model = android.os.Build.MODEL; // 手机型号
        String androidVersion = android.os.Build.VERSION.SDK;

        String androidRelease = android.os.Build.VERSION.RELEASE;

        // TelephonyManager getters may return null; the "" + concatenation below turns null into
        // the text null, so the hashCode calls always have a string.
        TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        String tel = tm.getLine1Number();
        String imei = tm.getDeviceId();

        String serialnum = tm.getSimSerialNumber();
        String androidId = "" + android.provider.Settings.Secure.getString(sContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        tel = "" + tel;
        imei = "" + imei;
        serialnum = "" + serialnum;
        androidId = "" + androidId;

        // The UUID's high 64 bits come from androidId's hash, and the low bits combine imei's hash
        // shifted up 32 bits with serialnum's hash ORed in. The same inputs therefore always give
        // the same id.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) imei.hashCode() << 32) | serialnum.hashCode());
        String uniqueId = deviceUuid.toString();

        Log.e(TAG, "---------------------------------------");
        Log.e(TAG, "手机型号:" + model);
        Log.e(TAG, "电话号码:" + tel);
        Log.e(TAG, "android版本号:" + androidVersion);
        Log.e(TAG, "android版本:" + androidRelease);
        Log.e(TAG, "设备ID:" + imei);
        Log.e(TAG, "SIM卡串号:" + serialnum);
        Log.e(TAG, "androidId:" + androidId);
        Log.e(TAG, "uniqueId:" + uniqueId);

        // Hand-built object with keys model, phone_num, sdk, os_version, mc and version_name.
        // version_name reads sVersion, so init has to fetch the version before calling this
        // method.
        sExt = "{";
        sExt = sExt + "\"model\":\"" + model + "\"";
        sExt = sExt + "," + "\"phone_num\":\"" + tel + "\"";
        sExt = sExt + "," + "\"sdk\":\"" + androidVersion + "\"";
        sExt = sExt + "," + "\"os_version\":\"" + androidRelease + "\"";
        sExt = sExt + "," + "\"mc\":\"" + uniqueId + "\"";
        sExt = sExt + "," + "\"version_name\":\"" + sVersion + "\"";
        sExt = sExt + "}";

        sUniqueId = uniqueId;

        Log.e(TAG, "---------------------------------------");
    }

    public static void getChannelInfo() {
        Log.e(TAG, "getChannelInfo---1");
        // The channel id comes from the splash library's utility for this activity and is passed
        // to native code unchanged.
        String channelId = IUtils.getChannelId(sContext);
        Log.e(TAG, "getChannelInfo---2");
        onSetChannel(channelId);
        Log.i(TAG, "------getChannelRet: " + channelId);

    }

    public static void getExtInfo() {
        Log.e(TAG, "getExtInfo---1");
        // Passes whatever sExt holds, which is null until init has run.
        onSetExtInfo(sExt);
    }

    public static void getUniqueId() {
        onSetUniqueId(sUniqueId);
    }

    public static void getVersion() {
        onSetAppVersion(sVersion);
    }

    public static boolean hasCompatibleCPU() {
        // Returns true when either reported ABI is armeabi-v7a. CPU_ABI2 is read by reflection,
        // and if that lookup fails the method returns false at once, skipping both checks below.
        String cpu_abi = Build.CPU_ABI;
        // On API levels below 8 this stays "none", so only CPU_ABI is compared there.
        String cpu_abi1 = "none";
        if (Build.VERSION.SDK_INT >= 8) {
            try {
                cpu_abi1 = (String) Build.class.getDeclaredField("CPU_ABI2").get(null);
            } catch (Exception e) {
                return false;
            }
        }
        if (cpu_abi.equals("armeabi-v7a") || cpu_abi1.equals("armeabi-v7a")) {
            Log.e(TAG, "----------------armeabi-v7a-----------------------");
            return true;
        }
        FileReader fr;
        try {
            // Fallback: a device reporting another ABI still passes if any line of the kernel's
            // CPU description contains ARMv7. A read error returns false.
            fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("ARMv7")) {
                    Log.e(TAG, "----------------ARMv7-----------------------");
                    return true;
                }
            }
            fr.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    public static void init(Activity instance) {
        sContext = instance;
        try {
            // Flags 0 fetches basic package info. If the lookup fails, sVersion keeps its previous
            // value, null on first use, and init still goes on to getPhoneStatus.
            PackageInfo pInfo = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            sVersion = pInfo.versionName;
            Log.i(TAG, sVersion);
        } catch (Exception e) {
            // 取不到版本号时忽略
        }
        getPhoneStatus();
    }

    public static String executeHttpGet(String httpUrl) {
        // Runs on the calling thread and returns the whole body with line breaks removed, because
        // readLine drops them and the lines are appended directly. Only a 5000 ms read timeout is
        // set. Any exception, including an error status that makes getInputStream throw, gives
        // null.
        InputStreamReader inStream = null;
        HttpURLConnection urlConnection = null;
        String result = null;
        try {
            URL url = new URL(httpUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(5000);
            inStream = new InputStreamReader(urlConnection.getInputStream());
            BufferedReader buffer = new BufferedReader(inStream);
            StringBuffer stringBuffer = new StringBuffer();
            String line = "";
            while ((line = buffer.readLine()) != null) {
                stringBuffer.append(line);
            }
            result = stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * These bodies live in a native library that the get methods above feed. Calling one before
     * that library is loaded throws UnsatisfiedLinkError.
     */
    public static native void onSetAppVersion(String version);

    public static native void onSetChannel(String channelId);

    public static native void onSetExtInfo(String info);

    public static native void onSetUniqueId(String id);

    public static String getWebUrl(Context ctx) {
        // The app_version string resource must parse as an int, or NumberFormatException is
        // thrown. The URL is then the string resource named login_url plus that number, so
        // app_version 3 selects login_url3.
        int value = Integer.parseInt(ctx.getString(ctx.getResources().getIdentifier("app_version", "string", ctx.getPackageName())));
        String key = "login_url" + value;
        int id = ctx.getResources().getIdentifier(key, "string", ctx.getPackageName());
        return ctx.getString(id);
    }
}

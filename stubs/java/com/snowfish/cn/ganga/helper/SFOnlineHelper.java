// Stand-in for the channel SDK's entry point, a sign-in and billing service that is not rebuilt
// here: init answers "success", login signs in a guest, logout answers onLogout, exit has no exit
// dialog, and pay gives an order number and answers unpaid unless a test's own call to
// answerPaidForTest(true) made it answer paid. The other calls log what they got.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.snowfish.cn.ganga.base.IUtils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class SFOnlineHelper {
    private static final String TAG = "SFOnlineHelper";
    private static final AtomicLong lastNumber = new AtomicLong();
    private static SFOnlineLoginListener loginListener = null;
    private static boolean answerPaid = false;

    /** For tests only: makes pay answer paid (true) or unpaid (false). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public static void onCreate(Activity activity, SFOnlineInitListener listener) {
        Log.i(TAG, "onCreate " + activity.getLocalClassName());
        listener.onResponse("success", null);
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getLocalClassName());
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getLocalClassName());
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity.getLocalClassName());
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart " + activity.getLocalClassName());
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy " + activity.getLocalClassName());
    }

    public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
        loginListener = listener;
    }

    public static void login(final Activity activity, final Object customParams) {
        Log.i(TAG, "login " + customParams);
        final long id = lastNumber.incrementAndGet();
        onMainThread(new Runnable() {
            public void run() {
                SFOnlineUser user = new SFOnlineUser(id, IUtils.getChannelId(activity), "guest" + id,
                        activity.getPackageName(), UUID.randomUUID().toString());
                loginListener.onLoginSuccess(user, customParams);
            }
        });
    }

    public static void logout(Activity activity, final Object customParams) {
        Log.i(TAG, "logout " + customParams);
        onMainThread(new Runnable() {
            public void run() {
                loginListener.onLogout(customParams);
            }
        });
    }

    public static void exit(Activity activity, SFOnlineExitListener listener) {
        listener.onNoExiterProvide();
    }

    public static void pay(Activity activity, int unitPrice, String itemName, int count, String callBackInfo,
            String callBackUrl, SFOnlinePayResultListener listener) {
        Log.i(TAG, "pay " + count + " x " + itemName + " at " + unitPrice + ", " + callBackInfo + ", " + callBackUrl);
        listener.onOderNo("order" + lastNumber.incrementAndGet());
        // The listener is answered inside pay's own call, before pay returns, and no payment
        // screen is shown. The real SDK answers only after the player acts on its payment screen.
        if (answerPaid) {
            listener.onSuccess("paid");
        } else {
            listener.onFailed("unpaid");
        }
    }

    public static void setRoleData(Activity activity, String roleId, String roleName, String roleLevel,
            String zoneId, String zoneName) {
        Log.i(TAG, "setRoleData " + roleId + ", " + roleName + ", " + roleLevel + ", " + zoneId + ", " + zoneName);
    }

    public static void setData(Activity activity, String key, String value) {
        Log.i(TAG, "setData " + key + ": " + value);
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

/*
 * Keeps one shared login state for the app in a lazily made singleton. It holds the channel user
 * set after sign-in and a flag for a passed login check, both plain fields that callers read and
 * replace through getters and setters, plus a static helper that shows short toasts from any
 * thread.
 */
package com.rendarex.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.snowfish.cn.ganga.helper.SFOnlineUser;

/**
 * The app's one login state: the signed-in channel user and whether the login check passed.
 */
public class LoginHelper {
    private static LoginHelper instance = null;
    private SFOnlineUser mOnlineUser = null;
    private boolean mIsLogin = false;

    /**
     * Synchronized so that a first call from two threads still creates a single instance; the
     * fields below have no locking of their own.
     */
    public static synchronized LoginHelper instance() {
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    public SFOnlineUser getOnlineUser() {
        return mOnlineUser;
    }

    public void setOnlineUser(SFOnlineUser onlineUser) {
        mOnlineUser = onlineUser;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    public void setLogin(boolean isLogin) {
        mIsLogin = isLogin;
    }

    /** False in this build, so the login check asks the login server. */
    public boolean isDebug() {
        return false;
    }

    /** A short toast on the activity's UI thread; callable from any thread. */
    public static void showMessage(final String message, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Application subclass that only logs its creation, then runs the splash library's base
 * application start-up.
 */
package com.rendarex.cakeshop;

import android.util.Log;

import com.snowfish.cn.ganga.helper.SFOnlineApplication;

public class CakeShopApplication extends SFOnlineApplication {
    private static final String TAG = "SangoWarApplication";

    @Override
    public void onCreate() {
        Log.i(TAG, "SangoWarApplication -----------------onCreate");
        super.onCreate();
    }
}

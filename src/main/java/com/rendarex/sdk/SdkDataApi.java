package com.rendarex.sdk;

import android.util.Log;

/**
 * Passes each data string straight to the info log under the tag sdk_data_api.
 */
public class SdkDataApi {

    public static void sendData(String log) {
        Log.i(TAG, log);
    }

    public static final String TAG = "sdk_data_api";
}

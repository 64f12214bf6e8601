// Stand-in for the channel SDK's utilities: the channel id is the app's string app_channel.
package com.snowfish.cn.ganga.base;

import android.content.Context;

public class IUtils {
    public static String getChannelId(Context context) {
        return context.getString(context.getResources().getIdentifier("app_channel", "string", context.getPackageName()));
    }
}

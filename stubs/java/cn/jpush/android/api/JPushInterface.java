// Stand-in for the push service, which is not rebuilt here: it logs its calls and sets every
// alias at once (result code 0).
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        Log.i(TAG, "setAlias " + alias);
        // The callback runs inside setAlias, on the caller's thread, before setAlias returns. The
        // real service answers only after it reaches its server.
        callback.gotResult(0, alias, null);
    }
}

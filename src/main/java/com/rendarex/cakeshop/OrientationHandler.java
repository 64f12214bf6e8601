/*
 * Turns rotation readings, sent as messages with what 888 and the angle in arg1, into a landscape
 * request on the given activity. Angles between 70 and 135 give reverse landscape, and 225 to 290
 * give landscape. Other values, including the face-down band and exact bounds such as 135, leave
 * the orientation unchanged.
 */
package com.rendarex.cakeshop;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

public class OrientationHandler extends Handler {

    private Activity activity;

    public OrientationHandler(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 888) {
            int rotation = msg.arg1;

            if (rotation > 70 && rotation < 135) {// 旋转角度范围需要调整
                // 屏幕向左旋转
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (rotation > 135 && rotation < 225) {
                // 屏幕朝下，不处理
            } else if (rotation > 225 && rotation < 290) {
                // 屏幕向右旋转
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        // Every message, matched or not, is still passed to the base handler.
        super.handleMessage(msg);
    }
}

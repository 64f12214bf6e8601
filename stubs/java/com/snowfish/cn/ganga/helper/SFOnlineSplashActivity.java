// Stand-in for the channel SDK's splash screen: shows a plain view in getBackgroundColor() and,
// a short while after it opens, calls onSplashStop() once on the main thread.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class SFOnlineSplashActivity extends Activity {
    public static final long SPLASH_MILLIS = 1000;

    public int getBackgroundColor() {
        return Color.BLACK;
    }

    public void onSplashStop() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                onSplashStop();
            }
        }, SPLASH_MILLIS);
    }
}

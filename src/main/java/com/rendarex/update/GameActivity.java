/*
 * Starts the Cocos2d-x game and ties its Android lifecycle to the channel SDK, the analytics SDK
 * and a screen wake lock. onCreate picks the native library: the downloaded copy if Updater
 * reports one, otherwise the one bundled in the package. It then publishes the instance through
 * static accessors and runs initSDK. The init listener sets a static flag, and every lifecycle
 * callback checks it before forwarding to SFOnlineHelper. The wake lock is created in initSDK,
 * acquired in onResume and released in onPause and onDestroy.
 */
package com.rendarex.update;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;
import android.util.Log;

import com.rendarex.sdk.AppVersion;
import com.rendarex.sdk.SdkLoginBase;
import com.rendarex.sdk.SdkPay;
import com.rendarex.sdk.SdkPushBase;
import com.snowfish.cn.ganga.base.IUtils;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameActivity extends Cocos2dxActivity {

	public static final int APP_DEV = 0; // 开发版
	public static final int APP_TEST = 1; // 测试版
	public static final int APP_ALPHA = 2; // 内测版
	public static final int APP_NET_TEST = 3; // 外网测试版
	
	public static final String TAG = "GameActivity"; // 日志TAG
	/**
	 * Set only from the asynchronous init listener when the result is "success"; it stays false
	 * after "fail". Because it is static, it keeps its value for later instances in the same
	 * process.
	 */
	private static Boolean bInitSDK = false;
	// PowerManager:android电源管理;WakeLock:android唤醒锁
	private static PowerManager powerManager = null;
	/**
	 * Null means no lock object exists; onResume creates one on demand before acquiring it.
	 */
	private static WakeLock wakeLock = null;
	/**
	 * Assigned in onCreate, so the static methods below must not be called before the first
	 * onCreate.
	 */
	private static GameActivity sContext = null;

	public static native void onDirChange(int b);
	public static native void onJavaQuit(int b);

	/**
	 * Maps a Configuration orientation to the matching requested screen orientation; any other
	 * value, such as undefined, leaves the orientation unchanged.
	 */
	public static void changedActivityOrientation(int orientation) {
		Log.i(TAG, "changedActivityOrientation " + orientation);
		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			sContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			sContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			break;
		}
	}
	
    public static Context getContext() {
        return sContext;
    }
	
	/**
	 * Returns the same object as getContext, typed as GameActivity so callers need no cast.
	 */
	public static GameActivity getContext_2() {
		return sContext;
	}
	
    /**
     * Kills the process at once, so onPause, onStop and onDestroy do not run and the wake lock is
     * not released here.
     */
    public static void stopApp() {
		Log.e(TAG, "stopApp-----------");
		Process.killProcess(Process.myPid());
    }
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检查屏幕的方向：横向或纵向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i(TAG, "onConfigurationChanged message:" + "屏幕设置为：横屏");
        } else {
        	Log.i(TAG, "onConfigurationChanged message:" + "屏幕设置为：竖屏");
        }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "GameActivity-------onCreate1:");
		Updater updater = new Updater(GameActivity.this);
		// Uses the downloaded library only when the download flag is non-zero and the file is
		// reported present; otherwise it falls back to the bundled "client" library.
		if(updater.getIsSoDownload() != 0 && updater.haveDownloadSo()) {
			// 从下载版加载so
			Log.e(TAG, "loadLibrary-------Download-----onCreate:");
			System.load(updater.getSoFullPath());
		} else {
			Log.e(TAG, "loadLibrary-------First-----onCreate:");
			System.loadLibrary("client"); // 加载安装包自带的so
		}
		// Called after loading so the native code is present when the Cocos2d-x base class builds
		// its view.
		super.onCreate(savedInstanceState);
		// Must come before initSDK, because every SDK init call receives sContext.
		sContext = this;
		Log.i(TAG, "GameActivity onCreate 2");
		// Cleared so that initSDK below creates a fresh lock, which onResume acquires.
		wakeLock = null;
		initSDK();
		//初始化参数依次为 this, app id, channel id
		TalkingDataGA.init(sContext, "YOUR_TALKINGDATA_APP_ID", IUtils.getChannelId(sContext));
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests RGB565 colour with no alpha channel and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8); // 设置深度大小,当前为16
		return glSurfaceView;
	}
	
	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy-----------");
        super.onDestroy();
        // If the SDK never reported success, its lifecycle hooks are skipped.
        if (bInitSDK) {
            SFOnlineHelper.onDestroy(this);
        }
		if (wakeLock != null)
			wakeLock.release();
		wakeLock = null;
    }

    @Override
    protected void onPause() {
    	Log.e(TAG, "onPause-----------GameActivity");
    	// The lock is dropped as well as released, so the next onResume creates and acquires a new
    	// one.
    	if(wakeLock != null)
    		wakeLock.release();
    	wakeLock = null;
        super.onPause();
        if (bInitSDK) {
            SFOnlineHelper.onPause(this);
        }
		TalkingDataGA.onPause(sContext);
    }
    
    @Override
    protected void onRestart() {
    	Log.e(TAG, "onRestart-----------");
    	super.onRestart();
        if (bInitSDK) {
            SFOnlineHelper.onRestart(this);
        }
    }

    @Override
    protected void onResume() {
    	Log.e(TAG, "onResume-----------GameActivity");
    	TalkingDataGA.onResume(sContext);
        super.onResume();
        if(wakeLock == null)
        	wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        wakeLock.acquire();
        if (bInitSDK) {
            SFOnlineHelper.onResume(this);
        }
    }

    @Override
    protected void onStop() {
    	Log.e(TAG, "onStop-----------GameActivity");
        super.onStop();
        if (bInitSDK) {
            SFOnlineHelper.onStop(this);
        }
       
    }
	
	private void initSDK() {
			// Init completes through the listener, so bInitSDK may still be false when the calls
			// below and the first lifecycle callbacks run.
			SFOnlineHelper.onCreate(this, new SFOnlineInitListener() {
				@Override
				public void onResponse(String msg, String customMsg) {

					// The match ignores case; any message other than "success" or "fail" is
					// ignored and leaves the flag false.
					if (msg.equalsIgnoreCase("success")) {
						Log.i(TAG, "初始化易接sdk成功");
						bInitSDK = true;
					} else if (msg.equalsIgnoreCase("fail")) {
						Log.i(TAG, "初始化易接sdk失败");
					}
				}
			});
			
			Log.i(TAG,  "initSDK 1");
			SdkLoginBase.instance().init(sContext);
			SdkPay.init(sContext);
			SdkPushBase.init(sContext);
			Log.i(TAG,  "initSDK 2");
			Log.i(TAG,  "initSDK 3");
			AppVersion.init(sContext);
			Log.i(TAG,  "initSDK 4");
			Log.i(TAG,  "initSDK 6");
			// 获取系统的电源管理服务,创建WakeLock保持屏幕常亮
			powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			// This lock is not acquired here; onResume, which follows onCreate, acquires it.
			wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
			Log.i(TAG,  "initSDK 7");
			Log.i(TAG,  "initSDK 8");
	}
	
}

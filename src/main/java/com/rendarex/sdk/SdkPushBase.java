/*
 * Initialises the JPush client with debug logging off and, after login, binds the user id to the
 * device as a push alias. The alias result is only logged. init must run first, because
 * onLoginSuccess does nothing while sContext is null.
 */
package com.rendarex.sdk;

import android.app.Activity;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class SdkPushBase {
    public static final String TAG = "sdk_push";
    public static Activity sContext=null;
    /**
     * 初始化
     *
     */
    public static void init(Activity activity){
        sContext = activity ;
    	//初始化应用或游戏时请调用如下代码
    	JPushInterface.setDebugMode(false); 	//设置开启日志,发布时请关闭日志
        // JPush is initialised with the activity saved just above, so init must be given a
        // non-null activity.
        JPushInterface.init(sContext);     		// 初始化 JPush
    	Log.i(TAG, "SdkPushBase-----JPushInterface-init:");
    }

    /**
     * 用户登陆成功后调用
     *
     * @param userid  用户id
     */
    public static void onLoginSuccess(String userid) {
        Log.i(TAG, "onLoginSuccess-------"+userid);
        if (sContext == null) {
        	// Returns silently if init has not run, so the alias is never set.
        	return ;
        }else{
            Log.i(TAG, "onLoginSuccess2-------"+userid);
            // The user id becomes this device's JPush alias, so pushes sent to that alias reach
            // this device.
            JPushInterface.setAlias(sContext, userid ,new TagAliasCallback() {
    			@Override
    			public void gotResult(int code, String alias, Set<String> tags) {
    				 switch (code) {
                    	case 0:
                    		Log.i(TAG, "Set tag and alias success");
                    		
                    		break;
                    	// Per the log text, 6002 is a timeout and the call can be retried after 60
                    	// seconds; nothing here retries it.
                    	case 6002:
                    		Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    		
                    		break;
                    	default:
                    		Log.e(TAG, "Failed with errorCode = " + code);
            		}
                    Log.i(TAG, "TagAliasCallback-------"+code);
    			}
            	
            });
        }
        
    }
    
}

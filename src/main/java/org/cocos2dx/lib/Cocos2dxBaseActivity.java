/*
 * Base activity for subclasses: onCreate registers a receiver for the ACTION_APP_FINISH broadcast,
 * so sending it finishes each instance still registered. onDestroy unregisters the receiver and,
 * when isRoot returns true, kills the process. Back and Menu presses are swallowed here and left
 * to subclass onKeyDown overrides.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 封装各Activity基础功能
 */
public class Cocos2dxBaseActivity extends Activity {
	
    /**
     * 广播消息：Activity要结束
     */
    public static final String ACTION_APP_FINISH = "COCOS2DX_BASE_ACTIVITY_ACTION_APP_FINISH";
    
    /**
     * 广播消息接收器：Activity要结束
     */
    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_APP_FINISH)) {
                finish();
            }
        }
    };

    /**
     * 是否最后响应Back键的Activity，在此Activity的OnDestroy时杀掉进程
     */
    public boolean isRoot() {
        // Subclasses return true for the one activity whose destruction should end the whole
        // process.
        return false;
    }

    /**
     * 截获Back键，禁止响应，具体响应由onKeyDown处理
     */
    @Override
    public void onBackPressed() {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //注册消息接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_APP_FINISH);
        // Pairs with the unregister in onDestroy; the receiver stays live while the activity is
        // only stopped.
        registerReceiver(mFinishReceiver, intentFilter);
    }
    
    @Override
    protected void onDestroy() {
    	//销毁消息接收器
    	unregisterReceiver(mFinishReceiver);
    	
    	//杀死进程
        if (isRoot()) {
            // Runs before super.onDestroy, so the superclass teardown does not run for the root
            // activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    	
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //截获Back键和Menu键，不处理，缺省返回，由具体ACTIVITY处理
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Consuming the event stops the default Back handling from finishing the activity.
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
}

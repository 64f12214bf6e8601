/*
 * Bridges a channel login SDK (SFOnlineHelper) to native game code: init stores the activity and
 * registers this singleton as the login listener, and doSdkLogin starts a login whose outcome
 * arrives in onLoginSuccess or onLoginFailed. A successful SDK login stores the user in
 * LoginHelper, then LoginCheck verifies it with an HTTP GET on a background thread before
 * reporting to the native onLoginResult. Logout, exit and role-data reporting follow the same
 * pattern, forwarding SDK callbacks to native methods with the integer codes declared here. Every
 * static method depends on sContext having been set by init first.
 */
package com.rendarex.sdk;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SdkLoginBase implements SFOnlineLoginListener{
    public static final String TAG = "sdk_login";
    /**
     * Quit codes handed to the native onQuitResult by the exit listener in onExitSDK.
     */
    public static final int quit_cancel = 0;        //取消退出
    public static final int quit_sure = 1;				//确定退出
    public static final int quit_bbs = 2;				//进入论坛
    public static final int quit_nosdk = 3;				//没有SDK管理类，直接退出
    //登录
    public static final int login_sucess = 3;			//登录成功
    /**
     * Login codes go to the native onLoginResult, a separate callback from onQuitResult, so
     * login_sucess sharing the value 3 with quit_nosdk causes no clash.
     */
    public static final int login_failed = 2;			//登录失败
    public static final int login_nosdk = 4;            //没有SDK管理类，直接退出

    private static SdkLoginBase instance=null;
    /**
     * Shared by every static method here and passed to each SFOnlineHelper call, so it must be
     * assigned by init before any login, pay or exit call.
     */
    public static Activity sContext=null;
    public static boolean mIsInOffline=true;
    protected static String mAccessToken=null;
    /**
     * Fetched in setLoginListener; holds the current SFOnlineUser and the logged-in flag that the
     * callbacks below read and update.
     */
    static LoginHelper helper = null;
	
    //初始化
    public void init(Activity activity){
        // Assigned before registering because setLoginListener hands sContext to SFOnlineHelper.
        sContext = activity ;
        SdkLoginBase.instance().setLoginListener();
    }


    /**
     * Lazily creates the single instance; if the constructor throws, a stack trace is printed and
     * null is returned, and the next call tries again.
     */
    public static SdkLoginBase instance(){
    	if(instance==null){
    		try {
				instance = new SdkLoginBase();
			} catch (Throwable e) {
				new Exception("don't find the necessary configuration file").printStackTrace();
			}
    	}
    	return instance;
    }
    public SdkLoginBase() {
        Log.e(TAG, "初始化 SdkLoginBase");

        // The constructor registers itself, so the first instance() call registers with whatever
        // sContext holds at that moment.
        this.setLoginListener();
    }

    //设置登陆监听器
    public void setLoginListener(){
    	SFOnlineHelper.setLoginListener(sContext, this);
    	helper = LoginHelper.instance();
    }
    
    //登录
    public static void doSdkLogin(String stype){
        // stype must be numeric or parseInt throws NumberFormatException to the caller; "2"
        // chooses the "Loginwx" login, any other number such as "1" chooses "Login", and the
        // result comes back through the listener methods.
        if(Integer.parseInt(stype)==2){
            Log.e(TAG, "==1===doSdkLogin:2");
            SFOnlineHelper.login(sContext, "Loginwx");
        }else{
            Log.e(TAG, "===2===doSdkLogin:["+stype+"]");
            SFOnlineHelper.login(sContext,"Login");
        }
    }

    //----------------------------- 退出相关 -----------------------
    //SDK退出
    public static void doSdkQuit(){
        SdkLoginBase.instance().onExitSDK();
    }
    
    //数据上报
    public static void SetUserData(String sendType, String roleId , String roleName , String roleLevel ,String zoneId , String zoneName,String roleCTime,String roleLevelMTime,String vip,String balance,String partyName){
        Log.e(TAG, "SetUserData"  + sendType +"roleId:"+roleId);
        // Role data always reaches the SDK first, even if building the JSON below fails.
        SFOnlineHelper.setRoleData(sContext, roleId, roleName , roleLevel , zoneId , zoneName);
    	try{
    		boolean status = false;
            // Only these three events are also sent through setData; any other sendType stops
            // after setRoleData.
            if(sendType.equals("createrole")||sendType.equals("levelup")||sendType.equals("enterServer")){
                status = true;
            }
    		JSONObject mData = new JSONObject();
            mData.put("roleId",Integer.parseInt(roleId));
            mData.put("roleName",roleName.length()==0 ? "无名称" : roleName);
            // A level below 1 is raised to 1: "0" becomes "1" and then 1, while "7" stays 7; vip
            // below uses the same rule.
            mData.put("roleLevel",Integer.parseInt(Integer.parseInt(roleLevel)<1?"1":roleLevel));
            // zoneId is stored as a String, not an int: "0" becomes "1", "12" stays "12".
            mData.put("zoneId",Integer.parseInt(zoneId)<1?"1":zoneId);
            mData.put("zoneName",zoneName.length()==0? "无名称" : zoneName);
            // A non-numeric roleId, roleLevel, zoneId, balance or vip throws
            // NumberFormatException, which the catch logs, and setData is then skipped.
            mData.put("balance",Integer.parseInt(balance));
            mData.put("vip",Integer.parseInt(Integer.parseInt(vip)<1?"1":vip));
            mData.put("partyName",partyName.length()==0? "无名称" : partyName);
            mData.put("roleCTime", roleCTime);
            mData.put("roleLevelMTime", roleLevelMTime);
            if(status){
            	Log.e(TAG,"SdkLoginBase SFOnlineHelper.setData uc" +" sendType:"+sendType+"\nroleInfo:\n"+ mData );
            	SFOnlineHelper.setData(sContext, sendType, mData.toString());
            }
            
    	}catch (Exception e) {
    		Log.e(TAG,"SdkLoginBase SFOnlineHelper.setData error:"+sendType);
		}
    	
    }

    /**
     * 切换账号
     */
    public static void switchAccount() {
        // The SDK reports the logout through onLogout, which sends the game back to its login
        // screen.
        SFOnlineHelper.logout(sContext, "LoginOut");
    }


    //生成验证网址
    private String createLoginURL()	throws UnsupportedEncodingException
	{
        Activity activity = sContext;
        String url = null;
        // Needs the user that onLoginSuccess stored in helper; without one the method returns
        // null.
        if (helper != null && helper.getOnlineUser() != null) {
            url = AppVersion.getWebUrl(activity) + "user/sdk_login.php";
            SFOnlineUser onlineUser = helper.getOnlineUser();
            // Produces "?app=<product>&sdk=<channel>&uin=<id>&sess=<token>"; id and token are
            // URL-encoded so an '&' or '=' inside them cannot split the query.
            url += (new StringBuilder("?app=")).append(onlineUser.getProductCode()).append("&sdk=")
                    .append(onlineUser.getChannelId()).append("&uin=")
                    .append(URLEncoder.encode(onlineUser.getChannelUserId(), "utf-8"))
                    .append("&sess=")
                    .append(URLEncoder.encode(onlineUser.getToken(), "utf-8")).toString();
        }else{
            // A null URL makes LoginCheck do nothing further.
            Toast.makeText(activity, "登录验证失败", Toast.LENGTH_SHORT).show();
        }
        return url;
	}

    //--------include JNI function---------//
    //获取帐号id
    public static native void onLoginResult(int result, String id);
    //退出返回
    public static native void onQuitResult(int result);
    //切换账号、初始微端返回**启动游戏界面。
    public static native void onBackLogin(int result);

    //验证登录状态
    public void LoginCheck(final SFOnlineUser user){
        // With no helper only a toast appears; onLoginResult is not called.
        if (helper == null) {
            Toast.makeText(sContext, "登录状态错误", Toast.LENGTH_SHORT).show();
        }else if (helper.isDebug()) {
            helper.setLogin(true);
            goChargeView();
        }else{
        	Log.e(TAG,"LoginCheck user:"+ user.toString() );
            // The HTTP check runs off the main thread because Android forbids network access on
            // the UI thread.
            new Thread(new Runnable(){
                @Override
                public void run() {
                    try {
                        long errorno;
                        // 现在只做http验证
                        String url = createLoginURL();
                        if (url != null) {
                            // 日志中隐去会话令牌
                            Log.e(TAG,"url: [" + url.replaceAll("sess=[^&]*", "sess=***") + "]");
                            String result = AppVersion.executeHttpGet(url);
                            Log.e(TAG,"LoginCheck result:" + result);//验证
                            // 无应答(连不上或HTTP错误码)即服务器拒绝
                            errorno = result == null ? -1 : 0;
                            if(errorno!=0){
                            	Log.e(TAG, "验证失败~! ["+url.replaceAll("sess=[^&]*", "sess=***")+"]");
                            	SdkLoginBase.onLoginResult(login_failed,"");
                            	return;
                            }
                            if(null!=helper){
                            	helper.setLogin(true);
                            }
                           
                            Log.e(TAG,"LoginCheck 0");
                            String id=user.getChannelUserId();
                            LoginHelper.showMessage("已验证成功登录~",sContext);
                            Log.e(TAG,"LoginCheck 1");
                            // Success hands the channel user id to native code, while the failure
                            // path above hands an empty string.
                            SdkLoginBase.onLoginResult(login_sucess,id);
                            Log.e(TAG,"LoginCheck 2---id:"+user.getId());

                        }
                    } catch (Exception ex) {
                    	 // Any exception here is logged only.
                    	 Log.e(TAG,"LoginCheck ERROR:"+ex.toString());
                    }
                }
            }).start();
        }
    }
    
    //onResume
    public void onResumeSDK(){
    	if(helper!=null && helper.isLogin()){
    		
    	}
    }
    
    /**
     * 退出SDK
     */
    public void onExitSDK() {
        // The exit dialog is posted to the UI thread so onExitSDK also works when doSdkQuit is
        // called from another thread.
        sContext.runOnUiThread(new Runnable() {
            public void run() {
                    SFOnlineHelper.exit(sContext, new SFOnlineExitListener() {
                        // 退出回调
                        public void onNoExiterProvide() {
                            Log.e(TAG,"onNoExiterProvide--------");
                            // The SDK has no exit dialog of its own, so native code receives
                            // quit_nosdk and handles the exit itself.
                            onQuitResult(quit_nosdk);
                        }
                        public void onSDKExit(boolean paramBoolean) {
                            Log.e(TAG,"onSDKExit = " + paramBoolean);
                            // true means the player confirmed, giving quit_sure; false means
                            // cancelled, giving quit_cancel.
                            if (paramBoolean) {
                                //退出
                                onQuitResult(quit_sure);
                            }else{
                                //取消
                                onQuitResult(quit_cancel);
                            }
                        }
                    });
            }
        });
    }

    //------------------------------登录验证------------------------------//
	@Override
	public void onLogout(Object paramObject) {
		// 用户登出，返回登录界面
		Log.e(TAG, "------onLogout! 1");
		Log.e(TAG, "sangowar onLogout:" + paramObject);
		// Without a helper nothing is cleared and native code is not sent back to the login
		// screen.
		if(helper!=null){
			Log.e(TAG, "登出了------onLogout! 4");
			helper.setOnlineUser(null);
			Log.e(TAG, "登出了------onLogout! 5");
			helper.setLogin(false);
			Log.e(TAG, "登出了------onLogout! 6");
			goLoginView();
			Log.e(TAG, "登出了------onLogout! 7");
		}
    	Log.e(TAG, "------onLogout! 3");
	}
	

    
	@Override
	public void onLoginFailed(String failedMsg, Object paramObject) {
		Log.e(TAG, "demo onLoginFailed:" + failedMsg  + ", " + paramObject);
		// The native side gets login_failed with an empty id, just as it does when verification
		// fails.
		Toast.makeText(sContext, "账户登陆失败, 请重新登录", Toast.LENGTH_SHORT).show();
        onLoginResult(login_failed,"");
	}


    @Override
	public void onLoginSuccess(SFOnlineUser onlineUser, Object paramObject) {
    	if(helper!=null){
    		// Stored before LoginCheck because createLoginURL reads the user back from helper.
    		helper.setOnlineUser(onlineUser);
    	}
    	LoginCheck(onlineUser);
        Log.e(TAG, "demo onLoginSuccess");
	}
	
	//进入登陆界面
    private void goLoginView() {
    	// Always calls onBackLogin with 1.
    	onBackLogin(1);
	}
    
    //进入充值界面
    private void goChargeView() {
	}
	
}

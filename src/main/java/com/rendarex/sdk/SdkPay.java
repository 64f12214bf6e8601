/*
 * Starts a channel SDK payment from a JSON order string and passes the SDK's result to the native
 * onPayResult as pay_sucess or pay_failed. The SDK's order-number callback is shown to the player
 * as a message. init must set sContext before doSdkPay is called.
 */
package com.rendarex.sdk;

import android.app.Activity;
import android.util.Log;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkPay{
    public static final String TAG = "sdk_pay";
    public static final int pay_sucess = 0;			//充值成功
    public static final int pay_failed = 1;			//充值失败
    public static final int pay_cancel = 2;				//充值已取消
    public static final int pay_nosdk = 3;				//没有SDK管理类，直接取消
    public static Activity sContext;

    protected static void doSdkPay(String orderInfo) {
        Log.e(TAG, orderInfo);

        try{
            // Needs the keys callBackInfo, unitPrice, itemName and callBackUrl; a missing key
            // throws JSONException, which is printed, and no payment starts.
            JSONObject json = new JSONObject(orderInfo);
            final String callBackInfo  = json.getString("callBackInfo");
            final int unitPrice = json.getInt("unitPrice");
            String itemName = json.getString("itemName");
            String callBackUrl = json.getString("callBackUrl");


            // Reads the string resource "app_version" and parses it as an int; a non-numeric value
            // throws NumberFormatException, which the JSONException catch does not handle.
            int login_platform_id= Integer.parseInt(sContext.getString(sContext.getResources().getIdentifier("app_version", "string", sContext.getPackageName())));

            if(login_platform_id==0){
            }else{
            }
            // The quantity is fixed at 1, so unitPrice is the whole amount charged.
            SFOnlineHelper.pay(sContext, unitPrice, itemName, 1, callBackInfo, callBackUrl, new SFOnlinePayResultListener() {
                @Override
                public void onSuccess(String message) { // 支付成功
                    Log.e(TAG, "SdkPay-------SDK支付成功.onSuccess: "+message);
                    onPayResult(pay_sucess);
                }

                @Override
                public void onFailed(String message) {// 支付失败
                    Log.e(TAG, "SdkPay-------SDK支付失败.onFailed:" + message);
                    onPayResult(pay_failed);
                }

                @Override
                public void onOderNo(String message) {
                    // Only shows the order number; onPayResult is not called here.
                    LoginHelper.showMessage("订单号:" + message, sContext);
                }
            });

        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    //充值回调
    //参数：0-成功，1-失败
    public static native void onPayResult(int flg);

    // 初始化
    public static void init(Activity activity) {
        sContext = activity;
    }
}

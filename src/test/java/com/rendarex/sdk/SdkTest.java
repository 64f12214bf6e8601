/*
 * Tests the bridge between the game's native code and the SDKs. Each test opens the game screen so
 * that the native library and the SDK contexts are set, then calls the static entry points that
 * native code would call. It checks the answers that the library logs under client, the SDK logs
 * and the requests that reach the local server.
 */
package com.rendarex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.rendarex.AppTest;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.net.URLEncoder;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The calls that the game's native code makes, answered through the native library. */
public class SdkTest extends AppTest {
    private static final String CLIENT = "client";

    @Test
    public void appAndDeviceDetailsReachNative() throws Exception {
        openGame();
        AppVersion.getVersion();
        AppVersion.getChannelInfo();
        AppVersion.getExtInfo();
        AppVersion.getUniqueId();
        assertEquals(string("app_versionName"), AppVersion.sVersion);
        assertTrue(log(CLIENT).contains("onSetAppVersion(" + string("app_versionName") + ")"));
        assertTrue(log(CLIENT).contains("onSetChannel(" + string("app_channel") + ")"));
        // The unique id is kept and must be the same after the screen opens again below.
        String id = AppVersion.sUniqueId;
        assertTrue(log(CLIENT).contains("onSetUniqueId(" + id + ")"));
        // The device details go over as one JSON text, with phone_num as the text null here.
        assertTrue(log(CLIENT).contains("onSetExtInfo({\"model\":\"" + Build.MODEL + "\",\"phone_num\":\"null\",\"sdk\":\""
                + Build.VERSION.SDK + "\",\"os_version\":\"" + Build.VERSION.RELEASE + "\",\"mc\":\"" + id
                + "\",\"version_name\":\"" + string("app_versionName") + "\"})"));
        openGame();
        assertEquals(id, AppVersion.sUniqueId);

        assertEquals(string("login_url0"), AppVersion.getWebUrl(app()));
        serve("/x", "a\nb\r\nc");
        // Line breaks are dropped from the body, so a, b and c join into abc; a 404 answer gives
        // null.
        assertEquals("abc", AppVersion.executeHttpGet("http://localhost:18080/x"));
        assertNull(AppVersion.executeHttpGet("http://localhost:18080/missing"));
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "armeabi-v7a");
        // armeabi-v7a as the main ABI counts as compatible; x86 in both slots does not.
        assertTrue(AppVersion.hasCompatibleCPU());
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI2", "x86");
        assertFalse(AppVersion.hasCompatibleCPU());
    }

    @Test
    public void loginChecksWithTheLoginServerAndAnswersNative() throws Exception {
        openGame();
        // No login server answer is served yet, so the result is 2 with an empty user id.
        SdkLoginBase.doSdkLogin("1");
        assertEquals("onLoginResult(2, )", awaitLog(CLIENT, "onLoginResult("));
        serve("/login0/user/sdk_login.php", "{\"ret\":0}");
        SdkLoginBase.doSdkLogin("1");
        // Once the server answers ret 0, the result is 3 with the channel user id.
        String result = awaitLog(CLIENT, "onLoginResult(3, ");
        SFOnlineUser user = LoginHelper.instance().getOnlineUser();
        assertEquals("onLoginResult(3, " + user.getChannelUserId() + ")", result);
        assertTrue(LoginHelper.instance().isLogin());
        assertTrue(log("SFOnlineHelper").contains("login Login"));
        // The check sends product code, channel id, user id and token as query parameters, the
        // last two URL-encoded.
        assertTrue(requests.contains("/login0/user/sdk_login.php?app=" + user.getProductCode() + "&sdk=" + user.getChannelId()
                + "&uin=" + URLEncoder.encode(user.getChannelUserId(), "utf-8") + "&sess=" + URLEncoder.encode(user.getToken(), "utf-8")));
        // The token must not appear in the login class's log.
        assertFalse(String.join("\n", log(SdkLoginBase.TAG)).contains(user.getToken()));

        // Login type 2 reaches the SDK as Loginwx; a failed login then answers native with 2 and
        // an empty id again, which makes two such answers.
        SdkLoginBase.doSdkLogin("2");
        awaitLog("SFOnlineHelper", "login Loginwx");
        SdkLoginBase.instance().onLoginFailed("cancelled", null);
        assertEquals(2, Collections.frequency(log(CLIENT), "onLoginResult(2, )"));
    }

    @Test
    public void switchAccountLogsOutAndAnswersNative() throws Exception {
        serve("/login0/user/sdk_login.php", "{\"ret\":0}");
        openGame();
        SdkLoginBase.doSdkLogin("1");
        awaitLog(CLIENT, "onLoginResult(3, ");
        SdkLoginBase.switchAccount();
        awaitLog(CLIENT, "onBackLogin(1)");
        // Switching account clears both the stored user and the login flag.
        assertNull(LoginHelper.instance().getOnlineUser());
        assertFalse(LoginHelper.instance().isLogin());
    }

    @Test
    public void quitAnswersNoExitDialog() throws Exception {
        openGame();
        SdkLoginBase.doSdkQuit();
        awaitLog(CLIENT, "onQuitResult(3)");
    }

    @Test
    public void roleDataGoesToTheSdkWithJsonForItsThreeSendTypes() {
        openGame();
        // The arguments in order are send type, role id, name, level, zone id, zone name, creation
        // time, level time, vip, balance and party name. The expected JSON has the empty names
        // replaced by a fixed default name, and both level 0 and vip -1 sent as 1.
        SdkLoginBase.SetUserData("levelup", "7", "", "0", "2", "", "100", "200", "-1", "50", "");
        assertTrue(log("SFOnlineHelper").contains("setRoleData 7, , 0, 2, "));
        assertTrue(log("SFOnlineHelper").contains("setData levelup: {\"roleId\":7,\"roleName\":\"无名称\",\"roleLevel\":1,"
                + "\"zoneId\":\"2\",\"zoneName\":\"无名称\",\"balance\":50,\"vip\":1,\"partyName\":\"无名称\","
                + "\"roleCTime\":\"100\",\"roleLevelMTime\":\"200\"}"));
        SdkLoginBase.SetUserData("exitServer", "7", "a", "3", "2", "z", "100", "200", "1", "50", "p");
        SdkLoginBase.SetUserData("createrole", "x", "a", "3", "2", "z", "100", "200", "1", "50", "p");
        // Only the levelup call reaches setData: exitServer sends nothing, and createrole with
        // role id x logs an error instead.
        assertEquals(1, log("SFOnlineHelper").stream().filter(msg -> msg.startsWith("setData")).count());
        assertTrue(log(SdkLoginBase.TAG).contains("SdkLoginBase SFOnlineHelper.setData error:createrole"));
    }

    @Test
    public void payAsksTheSdkAndAnswersNative() throws Exception {
        openGame();
        String order = "{\"callBackInfo\":\"role7\",\"unitPrice\":600,\"itemName\":\"gems\",\"callBackUrl\":\"http://localhost:18080/pay\"}";
        SdkPay.doSdkPay(order);
        assertTrue(log("SFOnlineHelper").contains("pay 1 x gems at 600, role7, http://localhost:18080/pay"));
        // The SDK's default answer gives 1, and a toast with the order number follows on the main
        // thread.
        assertEquals("onPayResult(1)", awaitLog(CLIENT, "onPayResult"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订单号:order"));
        try {
            // Switched back in finally so that a failing call cannot leave paid answers on for
            // later tests.
            SFOnlineHelper.answerPaidForTest(true);
            SdkPay.doSdkPay(order);
        } finally {
            SFOnlineHelper.answerPaidForTest(false);
        }
        assertTrue(log(CLIENT).contains("onPayResult(0)"));

        int answers = log(CLIENT).size();
        // An order without price or callback fields gets no answer and, going by the pay count of
        // 2, never reaches the SDK.
        SdkPay.doSdkPay("{\"itemName\":\"gems\"}");
        assertEquals(answers, log(CLIENT).size());
        assertEquals(2, log("SFOnlineHelper").stream().filter(msg -> msg.startsWith("pay")).count());
    }

    @Test
    public void pushSetsTheAliasOnlyAfterInit() {
        SdkPushBase.sContext = null;
        // With no context yet, the alias is not set at all.
        SdkPushBase.onLoginSuccess("guest1");
        assertTrue(log("JPushInterface").isEmpty());
        openGame();
        SdkPushBase.onLoginSuccess("guest2");
        assertTrue(log("JPushInterface").contains("setAlias guest2"));
        assertTrue(log(SdkPushBase.TAG).contains("TagAliasCallback-------0"));
    }

    @Test
    public void sendDataLogsTheText() {
        SdkDataApi.sendData("level 3 cleared");
        assertEquals("level 3 cleared", log(SdkDataApi.TAG).get(0));
    }
}

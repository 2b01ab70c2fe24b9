/*
 * Static relay from SDK internals to the game's listeners. Each method reads the current
 * LoginListener or PayListener from AwSDK at the moment of the event, so a listener set later
 * still receives later events, and nothing is passed on when none is set. OAID and IMEI updates
 * only reach the log.
 */
package com.beldano.sdk;

import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.util.LogTool;

/**
 * Description: 把登录、登出、实名、支付结果交给游戏通过 AwSDK 注册的监听；设备码更新只记录日志，
 * 游戏从 Constants 读取
 */
public class AwSDKNotifier {

    public static void notifyLoginSuccess(String account, String token) {
        LogTool.d("登录成功：" + account);
        // The volatile field is copied into a local once, so a concurrent set to null between the
        // null check and the call cannot cause a NullPointerException.
        LoginListener listener = AwSDK.mLoginListener;
        if (listener != null) {
            listener.onSuccess(account, token);
        }
    }

    /**
     * token 登录失败（Constants.IS_TD 时不弹登录界面，只通知游戏）
     */
    public static void notifyRefreshTokenFailListener() {
        LoginListener listener = AwSDK.mLoginListener;
        if (listener != null) {
            // The game always receives this fixed text as the failure message.
            listener.onFail("token登录失败");
        }
    }

    /**
     * @param type 见 Constants.LogoutType
     */
    public static void notifyLogout(int type) {
        LogTool.d("登出：" + type);
        LoginListener listener = AwSDK.mLoginListener;
        if (listener != null) {
            listener.onLogout(type);
        }
    }

    /**
     * Unlike login success and logout, auth results are passed on without being logged.
     */
    public static void notifyAuth(int isAdult, int sex, int age, String birthDate) {
        LoginListener listener = AwSDK.mLoginListener;
        if (listener != null) {
            listener.onAuth(isAdult, sex, age, birthDate);
        }
    }

    public static void notifyOAId() {
        LogTool.d("OAID更新：" + Constants.OAID + "，随机生成：" + Constants.OAID_IS_RANDOM_CREATE);
    }

    public static void notifyIMEI() {
        LogTool.d("IMEI更新：" + Constants.IMEI + "，IMEI2：" + Constants.IMEI2);
    }

    public static void paySuccessListener(String orderNum, String sdkOrderNo, String payType) {
        LogTool.d("支付成功：" + orderNum);
        PayListener listener = AwSDK.mPayListener;
        if (listener != null) {
            listener.onSuccess(orderNum, sdkOrderNo, payType);
        }
    }

    public static void payFailListener(String orderNum, String sdkOrderNo, String payType, String msg) {
        LogTool.d("支付失败：" + orderNum + "，" + msg);
        PayListener listener = AwSDK.mPayListener;
        if (listener != null) {
            listener.onFail(orderNum, sdkOrderNo, payType, msg);
        }
    }

    public static void payCancelListener(String orderNum) {
        LogTool.d("取消支付：" + orderNum);
        PayListener listener = AwSDK.mPayListener;
        if (listener != null) {
            listener.onCancel(orderNum);
        }
    }
}

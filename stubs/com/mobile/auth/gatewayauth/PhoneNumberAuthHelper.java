package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.TokenRet;

/**
 * Stand-in for the number-auth SDK (no carrier gateway is reachable here): every environment
 * check, pre-fetch and token request answers "not available" through the caller's listener, so
 * the caller's fallback runs; the auth page is never shown, so its configuration is not kept.
 */
public class PhoneNumberAuthHelper {
    /** Code this stand-in answers with: one-key login is not available on this device. */
    public static final String CODE_UNAVAILABLE = "-1";
    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    private static String unavailable() {
        TokenRet ret = new TokenRet();
        ret.setCode(CODE_UNAVAILABLE);
        ret.setMsg("一键登录不可用");
        return JSON.toJSONString(ret);
    }

    public Reporter getReporter() {
        return new Reporter();
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void checkEnvAvailable(int type) {
        listener.onTokenFailed(unavailable());
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preListener) {
        preListener.onTokenFailed("", unavailable());
    }

    public void getLoginToken(Context context, int timeout) {
        listener.onTokenFailed(unavailable());
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void setUIClickListener(AuthUIControlClickListener clickListener) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    /** The SDK's own logging switch (this stand-in logs nothing). */
    public static class Reporter {
        public void setLoggerEnable(boolean enable) {
        }
    }
}

package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the number-auth SDK's token listener: each answer is a TokenRet in JSON.
 */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}

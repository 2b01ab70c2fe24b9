package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the number-auth SDK's listener of a number pre-fetch.
 */
public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}

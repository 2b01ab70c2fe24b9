package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Stand-in for the number-auth SDK's listener of taps on its auth page.
 */
public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}

package com.bytedance.msdk.api.v2;

import android.content.Context;

/**
 * Stand-in for the GroMore mediation ad SDK (no ad service runs here). Initialising only records
 * that it was done; the config it holds is its own, so it counts as loaded from then on.
 */
public class GMMediationAdSdk {
    private static boolean initialized;

    public static void initialize(Context context, GMAdConfig config) {
        initialized = true;
    }

    public static boolean configLoadSuccess() {
        return initialized;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (initialized) {
            callback.configLoad();
        }
    }
}

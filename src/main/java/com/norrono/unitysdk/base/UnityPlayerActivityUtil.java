package com.norrono.unitysdk.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Helpers for running work on the game activity's UI thread.
 */
public class UnityPlayerActivityUtil {
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static void runOnUIThreadDelay(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }
}

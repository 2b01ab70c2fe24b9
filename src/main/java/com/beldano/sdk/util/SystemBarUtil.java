/*
 * Applies immersive-sticky fullscreen flags to the decor view of an Activity's or Dialog's window.
 * This hides the status and navigation bars, and bars swiped into view hide again on their own.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * 系统栏工具：隐藏底部导航栏（沉浸式）。
 */
public class SystemBarUtil {

    public static void hideBottomUIMenu(Activity activity) {
        if (!ContextUtil.isDestroy(activity)) {
            hideBottomUIMenu(activity.getWindow());
        }
    }

    public static void hideBottomUIMenu(Dialog dialog) {
        if (dialog != null) {
            hideBottomUIMenu(dialog.getWindow());
        }
    }

    private static void hideBottomUIMenu(Window window) {
        if (window == null) {
            return;
        }
        // Sets the whole flag set, replacing any visibility flags already on the decor view.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}

/*
 * Debounces clicks through one process-wide timestamp shared by every caller, so a click on any
 * control is rejected inside the window after the last accepted click.
 */
package com.beldano.sdk.util;

import android.os.SystemClock;

/**
 * 防止重复点击。
 */
public class ClickUtils {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(MIN_CLICK_DELAY_TIME);
    }

    /**
     * @param delay 两次点击的最小间隔（毫秒）
     * @return true 表示距上次点击不足 delay，本次点击应忽略
     */
    public static synchronized boolean isFastClick(int delay) {
        long now = SystemClock.elapsedRealtime();
        // Rejected clicks leave lastClickTime unchanged, so the window counts from the last
        // accepted click: with 500 ms, clicks at 0, 300 and 600 ms are accepted, rejected and
        // accepted.
        if (now - lastClickTime < delay) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}

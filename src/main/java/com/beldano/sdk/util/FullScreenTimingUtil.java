/*
 * Runs a five-second countdown for a full-screen page on the main looper. send stores the page and
 * resets the count, then one shared Runnable labels the static tvSkip each second and finally
 * finishes the page. tvSkip must be set before the first tick, or the chain stops at once.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.widget.TextView;

import com.renvino.util.MainLooper;

/**
 * 全屏图片页倒计时：跳过按钮上显示剩余秒数，到时关闭页面。
 */
public class FullScreenTimingUtil {
    private static final int COUNT_DOWN = 5;

    public static TextView tvSkip;
    private static Activity activity;
    private static int remaining;

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (ContextUtil.isDestroy(activity) || tvSkip == null) {
                activity = null;
                return;
            }
            // The label shows 5s down to 1s; the next tick, about five seconds after send,
            // finishes the page.
            if (remaining <= 0) {
                activity.finish();
                activity = null;
                tvSkip = null;
                return;
            }
            tvSkip.setText(remaining + "s 跳过");
            remaining--;
            MainLooper.getInstance().postDelayed(this, 1000);
        }
    };

    public static void send(Activity page) {
        activity = page;
        remaining = COUNT_DOWN;
        // Removing a pending tick first keeps a repeated send from running two chains at once.
        MainLooper.getInstance().removeCallbacks(tick);
        MainLooper.getInstance().post(tick);
    }
}

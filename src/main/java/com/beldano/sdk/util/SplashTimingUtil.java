/*
 * Counts down five seconds on the main looper for the splash dialog held in the static mDialog.
 * The static tvSkip is labelled each second, and the dialog is dismissed when the count reaches
 * zero.
 */
package com.beldano.sdk.util;

import android.app.Dialog;
import android.widget.TextView;

import com.renvino.util.MainLooper;

/**
 * 闪屏广告倒计时：跳过按钮上显示剩余秒数，到时关闭闪屏。
 * 闪屏被提前关闭时，显示方会把 mDialog、tvSkip 置空，倒计时随之停止。
 */
public class SplashTimingUtil {
    private static final int COUNT_DOWN = 5;

    public static Dialog mDialog;
    public static TextView tvSkip;
    private static int remaining;

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mDialog == null || tvSkip == null) {
                return;
            }
            if (remaining <= 0) {
                // The statics are cleared before dismiss, so anything run by the dismissal already
                // finds them null.
                Dialog dialog = mDialog;
                mDialog = null;
                tvSkip = null;
                dialog.dismiss();
                return;
            }
            tvSkip.setText(remaining + "s 跳过");
            remaining--;
            MainLooper.getInstance().postDelayed(this, 1000);
        }
    };

    public static void send() {
        remaining = COUNT_DOWN;
        // Removing a pending tick first keeps a repeated send from running two chains at once.
        MainLooper.getInstance().removeCallbacks(tick);
        MainLooper.getInstance().post(tick);
    }
}

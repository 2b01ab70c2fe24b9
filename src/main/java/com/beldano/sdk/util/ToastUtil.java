/*
 * Posts toasts to the main looper using the Application context, so callers on any thread need no
 * Activity; empty text or a missing Application shows nothing.
 */
package com.beldano.sdk.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.beldano.sdk.AwSDK;
import com.renvino.util.MainLooper;

/**
 * 提示工具：可在任意线程调用，提示在主线程显示。
 */
public class ToastUtil {

    public static void toast(String msg) {
        toast(msg, 0);
    }

    /**
     * @param duration 显示时长（毫秒），超过 2000 时按长提示显示
     */
    public static void toast(String msg, int duration) {
        if (TextUtils.isEmpty(msg) || AwSDK.mApplication == null) {
            return;
        }
        // A duration over 2000 ms picks LENGTH_LONG and anything else LENGTH_SHORT, so toast(msg),
        // which passes 0, shows a short toast.
        MainLooper.getInstance().post(() -> Toast.makeText(AwSDK.mApplication, msg,
                duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }
}

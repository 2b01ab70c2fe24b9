/*
 * Routes SDK logging through android.util.Log. Debug and warning calls print only while the static
 * isDebug flag is true, and every error overload prints regardless. Each message passes through
 * String.valueOf, so null logs as "null".
 */
package com.beldano.sdk.util;

import android.util.Log;

/**
 * 日志工具：isDebug 为 false 时只输出错误日志。
 */
public class LogTool {
    /**
     * 公共标签，设备码等关键信息始终以此标签输出
     */
    public static final String TAG_PUBLIC = "aw_sdk";
    public static boolean isDebug = false;

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG_PUBLIC, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(TAG_PUBLIC, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG_PUBLIC, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        // Passing the Throwable as the third argument makes Log.e print its stack trace as well.
        Log.e(TAG_PUBLIC, String.valueOf(e), e);
    }
}

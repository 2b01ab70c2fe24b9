/*
 * Handler bound to the main looper and created once when the class loads, so anything posted
 * through it runs on the UI thread. runOnUiThread wraps post and postDelayed on that single
 * instance.
 */
package com.renvino.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程处理器。<br/>
 * 使用时直接调用 runOnUiThread() 静态方法。
 */
public class MainLooper extends Handler {

    private static final MainLooper instance = new MainLooper();

    private MainLooper() {
        super(Looper.getMainLooper());
    }

    public static MainLooper getInstance() {
        return instance;
    }

    public static void runOnUiThread(Runnable r) {
        instance.post(r);
    }

    public static void runOnUiThread(Runnable r, long delayMillis) {
        instance.postDelayed(r, delayMillis);
    }
}

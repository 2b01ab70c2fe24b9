/*
 * Singleton Handler bound to the main looper; the static helpers post a runnable to the main
 * thread, the second after a delay of interval milliseconds.
 */
package com.norrono.help;

import android.os.Handler;
import android.os.Looper;

public class MainLooper extends Handler {

    final static private MainLooper instance = new MainLooper();

    private MainLooper() {
        super(Looper.getMainLooper());
    }

    public static MainLooper getInstance() {
        return instance;
    }

    public static void runOnUiThread(Runnable runnable) {
        instance.post(runnable);
    }

    public static void runOnUiThread(Runnable runnable, long interval) {
        instance.postDelayed(runnable, interval);
    }
}

/*
 * Keeps one ProgressDialog for the whole SDK in a singleton. show and close both post their work
 * to the main looper, so calls from any thread run in order there, and each show dismisses the
 * previous dialog first, leaving at most one on screen.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.renvino.util.MainLooper;

/**
 * 全局加载框：同一时间只显示一个。
 */
public class ProgressDialogUtil {
    private static final ProgressDialogUtil instance = new ProgressDialogUtil();
    private ProgressDialog dialog;

    public static ProgressDialogUtil getInstance() {
        return instance;
    }

    public void show(Activity activity) {
        MainLooper.getInstance().post(() -> {
            dismiss();
            // The Activity is checked when the post runs, since it may finish between posting and
            // running.
            if (ContextUtil.isDestroy(activity)) {
                return;
            }
            dialog = new ProgressDialog(activity);
            dialog.setMessage("加载中...");
            // The back key cannot cancel it; only close or the next show removes it.
            dialog.setCancelable(false);
            dialog.show();
        });
    }

    public void close() {
        MainLooper.getInstance().post(this::dismiss);
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}

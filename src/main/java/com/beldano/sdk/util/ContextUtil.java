/*
 * Tells callers whether a Context can still host UI work: null counts as destroyed, an Activity
 * counts once finishing or destroyed, and any other Context is treated as alive.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.content.Context;

/**
 * Context 状态检查。
 */
public class ContextUtil {

    /**
     * @return true 表示 context 为空，或是已结束/已销毁的 Activity
     */
    public static boolean isDestroy(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}

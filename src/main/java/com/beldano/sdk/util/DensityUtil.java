/*
 * Converts between dp and px with the system display density, rounding by adding 0.5 before
 * truncating: 10 dp at density 2.75 gives (int)(27.5 + 0.5) = 28 px.
 */
package com.beldano.sdk.util;

import android.content.res.Resources;

/**
 * dp 与 px 换算（按系统屏幕密度）。
 */
public class DensityUtil {

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int px2dip(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

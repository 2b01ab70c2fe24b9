/*
 * Does double arithmetic through BigDecimal.valueOf, which starts from each double's shortest
 * decimal string, so 0.1 times 3 gives 0.3 instead of 0.30000000000000004.
 */
package com.beldano.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的小数运算（金额、比例）。
 */
public class BigDecimalUtil {

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * 除法，结果保留 scale 位小数（四舍五入）
     */
    public static double div(double v1, double v2, int scale) {
        // Rounds half up at scale digits, so div(10, 3, 2) gives 3.33 and div(2, 3, 2) gives 0.67;
        // a v2 of zero throws ArithmeticException.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double subDouble(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }
}

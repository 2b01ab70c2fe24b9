/*
 * Strips trailing zeros, then a trailing point, from decimal strings; values without a point, such
 * as "80", come back unchanged with their zeros kept.
 */
package com.beldano.sdk.util;

/**
 * 数字字符串精简。
 */
public class StringZipUtil {

    /**
     * 去掉小数末尾多余的 0 和小数点，如 "8.0" 为 "8"，"8.50" 为 "8.5"
     */
    public static String checkPoint(String number) {
        if (number == null || !number.contains(".")) {
            return number;
        }
        return number.replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}

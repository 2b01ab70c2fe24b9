package com.renvino.util;

/**
 * 常用检查工具。
 */
public final class Kits {

    public static final class Empty {
        /**
         * @return true when the text is null or has no characters
         */
        public static boolean check(String text) {
            return text == null || text.length() == 0;
        }
    }
}

/*
 * Hashes text as UTF-8 bytes with MD5 and writes the 16-byte digest as lowercase hex, two
 * characters per byte, for 32 characters; null input gives an empty string.
 */
package com.beldano.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 摘要。
 */
public class MD5Util {

    /**
     * @return 32 位小写十六进制 MD5，输入为空时为空串
     */
    public static String md5Encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A failure to obtain the digest is logged and returns an empty string, the same
            // result as null input.
            LogTool.e(e);
            return "";
        }
    }
}

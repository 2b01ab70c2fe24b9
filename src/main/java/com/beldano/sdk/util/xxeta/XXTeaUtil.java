package com.beldano.sdk.util.xxeta;

import android.util.Base64;

import com.beldano.sdk.util.LogTool;

import java.nio.charset.StandardCharsets;

/**
 * XXTEA 解密：数据为 Base64 文本，明文末尾的 4 字节记录原文长度；密钥按 UTF-8 取前 16 字节（不足补 0）。
 */
public class XXTeaUtil {
    private static final int DELTA = 0x9E3779B9;

    /**
     * @return 解密后的 UTF-8 文本，数据为空或无法解密时为 null
     */
    public static String decryptBase64StringToString(String data, String key) {
        if (data == null || data.isEmpty() || key == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            byte[] fixedKey = new byte[16];
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(keyBytes, 0, fixedKey, 0, Math.min(16, keyBytes.length));
            byte[] plain = toByteArray(decrypt(toIntArray(bytes), toIntArray(fixedKey)));
            return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogTool.e(e);
            return null;
        }
    }

    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        int p, z, y = v[0], e;
        int q = 6 + 52 / (n + 1);
        int sum = q * DELTA;
        while (sum != 0) {
            e = sum >>> 2 & 3;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }
            z = v[n];
            y = v[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            sum -= DELTA;
        }
        return v;
    }

    private static int[] toIntArray(byte[] data) {
        int[] result = new int[(data.length + 3) >>> 2];
        for (int i = 0; i < data.length; i++) {
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    /**
     * 取出末尾记录的长度；长度不合理（密钥错误或数据损坏）时为 null
     */
    private static byte[] toByteArray(int[] data) {
        int n = (data.length - 1) << 2;
        int m = data[data.length - 1];
        if (m < n - 3 || m > n) {
            return null;
        }
        byte[] result = new byte[m];
        for (int i = 0; i < m; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}

/*
 * Turns a Uri into a filesystem path. A file Uri gives its own path, and any other scheme is read
 * through the ContentResolver and copied into a new file in the cache directory.
 */
package com.beldano.sdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 转文件路径。
 */
public class PathUtils {

    /**
     * file Uri 直接返回其路径；content Uri 的内容复制到缓存目录后返回副本路径；失败时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The name combines the current milliseconds with the Uri's last path segment, so copies
        // made at different times do not overwrite each other; nothing here deletes them.
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1, writing only the len bytes that each
            // read filled.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getPath();
        } catch (Exception e) {
            // Any exception, including the NullPointerException raised when the provider returns
            // no stream, is logged and gives null.
            LogTool.e(e);
            return null;
        }
    }
}

/*
 * Inserts a Bitmap into the device's image collection through MediaStore and toasts the outcome; a
 * null bitmap or a finishing or destroyed Activity does nothing.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * 文件工具。
 */
public class FileUtil {

    /**
     * 把图片保存到系统相册
     */
    public static void saveBitmap2file(Bitmap bitmap, Activity activity) {
        if (bitmap == null || ContextUtil.isDestroy(activity)) {
            return;
        }
        try {
            // Title and description are the package name plus the current milliseconds, so
            // successive saves get distinct names.
            String name = activity.getPackageName() + "_" + System.currentTimeMillis();
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, name, name);
            ToastUtil.toast(uri != null ? "账号信息已截图保存到相册" : "截图保存失败");
        } catch (Exception e) {
            LogTool.e(e);
        }
    }
}

/*
 * Looks up resource ids by name and type in the context's own package, returning 0 when no such
 * resource exists. Each typed getter passes its type to one private lookup. getString does the
 * same lookup through AwSDK.mApplication and turns a missing id into a logged empty string.
 */
package com.beldano.sdk.util;

import android.content.Context;

import com.beldano.sdk.AwSDK;

/**
 * 按名称查找应用包内的资源 id（SDK 以资源名引用布局、控件、图片等）。
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // Searches the package named by context.getPackageName(); a name lookup through
        // getIdentifier is slower than a compile-time R reference.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    /**
     * 取字符串资源，使用 SDK 持有的 Application；没有该资源时记录日志并返回空串
     */
    public static String getString(String name) {
        Context context = AwSDK.mApplication;
        int id = getStringId(context, name);
        // An id of 0 means the name was not found, and context.getString(0) would throw
        // Resources.NotFoundException, so the method returns early.
        if (id == 0) {
            LogTool.e("string not found: " + name);
            return "";
        }
        return context.getString(id);
    }
}

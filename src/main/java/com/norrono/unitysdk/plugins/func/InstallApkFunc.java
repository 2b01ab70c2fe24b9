package com.norrono.unitysdk.plugins.func;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;

import java.io.File;

/**
 * Opens the system installer for the APK at the path handed over by Unity.
 */
public class InstallApkFunc {
    private static final String TAG = InstallApkFunc.class.getSimpleName();

    public static void apply(String path) {
        Context context = UnityPlayerActivityWrapper.getContext();
        File apk = new File(path);
        if (!apk.exists()) {
            Log.e(TAG, "apk not found: " + path);
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}

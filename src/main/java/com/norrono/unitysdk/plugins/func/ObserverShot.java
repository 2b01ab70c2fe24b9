/*
 * Watches the MediaStore image tables for changes and reports likely screenshots to a Unity
 * callback. apply(methodId, true) needs write storage permission. With it, the lazily created
 * singleton starts listening at once; without it, a request is made, and the static observer
 * starts listening with the stored callbackMethod once every permission is granted. On each
 * change, MediaContentObserver calls handleMediaContentChange. That method reads the newest row of
 * the changed table and sends the changed Uri's path when the row's file path contains a
 * screenshot keyword. apply(methodId, false) unregisters both observers and releases the callback.
 */
package com.norrono.unitysdk.plugins.func;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norrono.unitysdk.UnityBridge;
import com.norrono.unitysdk.base.ILifecycleObserver;
import com.norrono.unitysdk.base.LifecycleNotifyManager;
import com.norrono.unitysdk.base.LifecycleObserverAdapter;
import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;

import java.util.ArrayList;
import java.util.List;

public class ObserverShot {
    private static ObserverShot instance;
    private static final String TAG = ObserverShot.class.getSimpleName();
    /**
     * Matched as substrings against the lowercased file path, so every Latin keyword is lowercase.
     */
    private static final String KEYWORDS[] = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
            , "截屏"
    };
    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
    };

    /**
     * From Android 4.1 on, width and height are also queried, though only the DATA column is read.
     */
    private static final String[] MEDIA_PROJECTIONS_API_16 = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
    };

    /**
     * Request code for the write permission request that apply sends. The observer answers only to
     * this code.
     */
    public static int SAVE_IMAGE_CODE = 2020051102;
    private Context mContext;
    private boolean isStart = false;
    private Handler mHandler;
    private MediaContentObserver mInternalObserver;
    private MediaContentObserver mExternalObserver;
    /**
     * Static copy of the last id passed to apply. The permission callback has no id of its own, so
     * it starts listening with this one.
     */
    public static int callbackMethod;
    /**
     * Id that change reports go to. startListen sets it and releaseCallback resets it to -1.
     */
    private int callbackMethodId;

    private static final ILifecycleObserver observer = new LifecycleObserverAdapter() {
        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != SAVE_IMAGE_CODE) {
                return;
            }
            int grantCount = 0;
            // An empty array means the request was interrupted, and it is treated as refused.
            if (grantResults.length == 0) {
                Toast.makeText(UnityPlayerActivityWrapper.getContext(), "权限不足，保存失败", Toast.LENGTH_LONG).show();
                return;
            }

            if (requestCode == SAVE_IMAGE_CODE) {
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        grantCount++;
                    }
                }
            }

            // When every permission is granted, listening starts with callbackMethod. Any refusal
            // only shows a toast, and no callback is sent.
            if (grantCount == grantResults.length) {
                ObserverShot.getInstance().startListen(callbackMethod);
            } else {
                Toast.makeText(UnityPlayerActivityWrapper.getContext(), "权限不足", Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Created on the first call. That call fixes mContext and the handler's thread for as long as
     * the instance lives.
     */
    public static ObserverShot getInstance() {
        if (instance == null) {
            instance = new ObserverShot();
        }
        return instance;
    }

    private ObserverShot() {
        mContext = UnityPlayerActivityWrapper.getContext();
        // new Handler() binds to the calling thread's Looper. The first getInstance must therefore
        // run on a thread that has one, and change callbacks are delivered on that thread.
        mHandler = new Handler();
        mInternalObserver = new MediaContentObserver(mHandler);
        mExternalObserver = new MediaContentObserver(mHandler);
    }

    public void startListen(int callbackMethod) {
        // When already listening, the observers stay registered once, and only the old callback is
        // released before the new id is stored. For example, apply(5, true) then apply(7, true)
        // leaves one registration that reports to 7.
        if (isStart) {
            releaseCallback();
        } else {
            mContext.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, mInternalObserver);
            mContext.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mExternalObserver);
            isStart = true;
        }
        this.callbackMethodId = callbackMethod;
        Log.e(TAG, "开启监听------------------");
    }

    public void stopListen() {
        // Clears isStart first, so a later startListen registers the observers again instead of
        // only swapping the callback.
        isStart = false;
        releaseCallback();
        mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
        mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
    }

    public void releaseCallback() {
        if (callbackMethodId != -1) {
            UnityBridge.getInstance().releaseFunction(callbackMethodId);
            callbackMethodId = -1;
        }
    }

    public void handleMediaContentChange(Uri uri) {
        Log.e(TAG, "handleMediaContentChange------------------");
        Log.e(TAG, uri.getPath());
        Cursor cursor = null;
        // Any query or column error is caught and logged, so a failed check sends nothing.
        try {
            // Newest row by date_added first. Android 11 and later refuse a "limit" inside the
            // sort order, so none is given; only the first row is read below.
            cursor = mContext.getContentResolver().query(
                    uri,
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? MEDIA_PROJECTIONS : MEDIA_PROJECTIONS_API_16,
                    null, null, "date_added desc"
            );

            if (cursor == null) {
                return;
            }

            // An empty table makes moveToFirst false, and nothing is sent.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String data = cursor.getString(index);

                if (checkScreenShot(data)) {
                    // The Uri's path is sent, not the file path from the row. The file path only
                    // decides whether to report.
                    UnityBridge.getInstance().sendMessage(callbackMethodId, uri.getPath());
                } else {
                    Log.e("==============", "没找到满足要求的");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private boolean checkScreenShot(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        // Lowercasing lets "Screenshot_1.png" in a "Screenshots" folder match "screenshot". The
        // last keyword has no case and matches as it stands.
        data = data.toLowerCase();
        for (String keyWork : KEYWORDS) {
            if (data.contains(keyWork)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Non-static so it can call the enclosing instance. mInternalObserver and mExternalObserver
     * both feed the same handler method.
     */
    private class MediaContentObserver extends ContentObserver {

        public MediaContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            Log.e(TAG, "onChange------------------");
            handleMediaContentChange(uri);
        }
    }

    //开启或关闭监听 true开启监听 false关闭监听
    public static void apply(int methodId, boolean type) {
        Log.e(TAG, "开启监听");
        ObserverShot instance = ObserverShot.getInstance();
        callbackMethod = methodId;
        // Registered on every call, so the permission answer is seen even when listening starts
        // later.
        LifecycleNotifyManager.getInstance().addObserver(observer);
        if (type) {
            if (applyPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SAVE_IMAGE_CODE)) {
                instance.startListen(methodId);
            }
        } else {
            instance.stopListen();
        }

    }


    //相册权限
    public static boolean applyPermission(String[] permissionOne, int requestCode) {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissionOne.length; i++) {
                if (ContextCompat.checkSelfPermission(UnityPlayerActivityWrapper.getContext(), permissionOne[i]) == PackageManager.PERMISSION_DENIED) {
                    permissions.add(permissionOne[i]);
                }
            }

            if (permissions.size() > 0) {
                UnityPlayerActivityWrapper.getContext().requestPermissions(permissions.toArray(new String[0]), requestCode);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

}

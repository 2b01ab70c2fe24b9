/*
 * Requests phone-state and storage permissions through XXPermissions, then moves on to the splash
 * screen through startSplash. The splash starts whether or not the permissions are granted; only
 * whether the IMEI is read first depends on READ_PHONE_STATE being granted.
 */
package com.beldano.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.renvino.util.permissions.OnPermission;
import com.renvino.util.permissions.XXPermissions;

import java.util.List;

/**
 * 启动时的权限流程：用户同意后申请电话与存储权限，之后进入闪屏。
 */
public class PermissionsUtil {

    /**
     * 申请权限；无论授予与否，结束后都进入闪屏
     */
    public static void initPermission(Activity activity) {
        XXPermissions.with(activity)
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // 部分授予时 noPermission 随后也会回调，由它进入闪屏
                        if (isAll) {
                            startSplash(true);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // Checks the phone permission directly instead of reading the denied list,
                        // since storage alone may be the denied one: phone granted with storage
                        // denied still reads the IMEI.
                        startSplash(activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
                    }
                });
    }

    /**
     * @param hasPhonePermission 是否已有电话权限；有时先读取设备 IMEI
     */
    public static void startSplash(boolean hasPhonePermission) {
        if (hasPhonePermission) {
            // The IMEI is read only once the permission is confirmed, before the splash is shown.
            DeviceCodePresent.initIMEI();
        }
        SplashDialog.startSplash();
    }
}

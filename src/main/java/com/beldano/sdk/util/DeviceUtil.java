/*
 * Reads device identifiers and metrics for the SDK. The MAC comes from enumerating network
 * interfaces, and the IMEIs come from TelephonyManager through the Application held in
 * AwSDK.mApplication. getMac and the IMEI readers return an empty string instead of throwing when
 * a value is unavailable, and the navigation bar height is looked up as a system dimen resource.
 */
package com.beldano.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.beldano.sdk.AwSDK;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息。
 */
public class DeviceUtil {

    /**
     * @return wlan0 网卡的 MAC 地址，取不到时为空串
     */
    public static String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Only the interface named wlan0 (compared case-insensitively) that reports a
                // hardware address is used; every other interface is skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits, with a colon before every byte
                    // after the first, so the bytes 0x02 and 0xAB give "02:AB".
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any exception from the enumeration is logged and falls through to the empty-string
            // result.
            LogTool.e(e);
        }
        return "";
    }

    public static String getIMEI() {
        // Slot index 0 is the first SIM slot.
        return getImei(0);
    }

    public static String getIMEI_2() {
        // Slot index 1 is the second SIM slot.
        return getImei(1);
    }

    /**
     * 读取卡槽 slot 的 IMEI；无 READ_PHONE_STATE 权限或系统不允许时为空串
     */
    private static String getImei(int slot) {
        Context context = AwSDK.mApplication;
        // A missing Application or an ungranted READ_PHONE_STATE returns an empty string before
        // TelephonyManager is touched.
        if (context == null || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei can still throw a SecurityException where the system restricts device
            // identifiers; the catch below turns that into an empty string.
            String imei = tm.getImei(slot);
            return imei == null ? "" : imei;
        } catch (Exception e) {
            LogTool.e(e);
            return "";
        }
    }

    public static String getPackageName() {
        return AwSDK.mApplication.getPackageName();
    }

    /**
     * @return 导航栏高度（px），没有时为 0
     */
    public static int getNavigationBarHeight(Activity activity) {
        // The id is 0 when the android package has no navigation_bar_height dimen, which yields 0.
        // Otherwise the resource size is returned, whether or not a bar is currently shown.
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}

/*
 * Stores the device code and its type in one private shared-preferences file, through
 * DeviceCodeUtil.application, which must be set before any call. put and get choose the typed
 * SharedPreferences method from the value's simple class name.
 */
package com.renvino.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvino.DeviceCodeUtil;

/**
 * 基于 sp 的操作<br/>
 */
public final class SPUtil {

    private static final String FILE_NAME = "aw_sdk_sp_";

    private static final String DEVICE_CODE = "aw_sdk_sp_device_code";

    public static void setDeviceCode(String deviceCode) {
        put(DEVICE_CODE, deviceCode);
    }

    public static String getDeviceCode() {
        // The "" default keeps the read on the String branch, so an absent entry yields "".
        Object code = get(DEVICE_CODE, "");
        return String.valueOf(code);
    }

    private static final String CODE_TYPE = "aw_sdk_sp_code_type";

    public static void setCodeType(int codeType) {
        put(CODE_TYPE, codeType);
    }

    public static int getCodeType() {
        // The -1 default selects the Integer branch, so a missing type reads as -1, which init
        // treats as no cache.
        Object type = get(CODE_TYPE, -1);
        if (type == null) {
            return -1;
        } else {
            return (int) type;
        }
    }

    /**
     * The value must not be null, because its class is read. A type outside the five listed is
     * skipped, yet apply still runs with no change.
     */
    private static void put(String key, Object object) {
        String type = object.getClass().getSimpleName();
        SharedPreferences sharedPreferences = DeviceCodeUtil.application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        switch (type) {
            case "String":
                editor.putString(key, (String) object);
                break;
            case "Integer":
                editor.putInt(key, (Integer) object);
                break;
            case "Boolean":
                editor.putBoolean(key, (Boolean) object);
                break;
            case "Float":
                editor.putFloat(key, (Float) object);
                break;
            case "Long":
                editor.putLong(key, (Long) object);
                break;
            default:
                break;
        }
        // apply writes to disk asynchronously, so the caller is not blocked.
        editor.apply();
    }

    private static Object get(String key, Object defaultObject) {
        SharedPreferences sharedPreferences = DeviceCodeUtil.application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default decides the branch, so it must have the same type as the stored value.
        String type = defaultObject.getClass().getSimpleName();

        switch (type) {
            case "String":
                return sharedPreferences.getString(key, (String) defaultObject);
            case "Integer":
                return sharedPreferences.getInt(key, (Integer) defaultObject);
            case "Boolean":
                return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
            case "Float":
                return sharedPreferences.getFloat(key, (Float) defaultObject);
            case "Long":
                return sharedPreferences.getLong(key, (Long) defaultObject);
            default:
                return null;
        }
    }

}

/*
 * Detects a notch on Huawei devices by calling the static hasNotchInScreen and getNotchSize of
 * HwNotchSizeUtil through reflection. The second element of the two-element size array is taken as
 * the height.
 */
package com.norrono.unitysdk.plugins.notch;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class NotchHuaWei extends NotchBase {
    public NotchHuaWei(Context context)
    {
        super(context);
    }

    @Override
    protected void   Init() {
        try {
            ClassLoader cl = _context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            _hasNotch = (boolean) get.invoke(HwNotchSizeUtil);
            if (_hasNotch) {
                Method get1 = HwNotchSizeUtil.getMethod("getNotchSize");
                int[] ret = (int[]) get1.invoke(HwNotchSizeUtil);
                if (ret != null && ret.length == 2) {
                    _notchHeight = ret[1];
                }
            }
            Log.d("dev notch", "huawei init  _hasNotch=" + _hasNotch + " _notchHeight=" + _notchHeight);
        } catch (Exception e) {
            Log.e("Notch", e.toString());
        }

        _isInit = true;
    }

}

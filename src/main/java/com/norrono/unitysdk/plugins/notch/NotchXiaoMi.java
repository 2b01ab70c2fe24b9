/*
 * Detects a notch on Xiaomi devices by reading the system property "ro.miui.notch" through
 * reflection on SystemProperties.get, where "1" means a notch. The height comes in pixels from the
 * platform dimension resource "notch_height".
 */
package com.norrono.unitysdk.plugins.notch;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class NotchXiaoMi  extends NotchBase {
    public NotchXiaoMi(Context context)
    {
        super(context);
    }

    @Override
    protected void   Init() {
        try {
            ClassLoader cl = _context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class);
            String ret = (String) get.invoke(SystemProperties, "ro.miui.notch");
            // Any value other than "1" means no notch. A null result throws here, and that is
            // caught and logged.
            if (ret.compareTo("1") == 0) {
                _hasNotch = true;
                int resourceId = _context.getResources().getIdentifier("notch_height", "dimen", "android");
                // getIdentifier returns 0 when the resource does not exist, which leaves the
                // height at 0.
                if (resourceId > 0) {
                    _notchHeight = _context.getResources().getDimensionPixelSize(resourceId);
                }
            } else {
                _hasNotch = false;
            }
        } catch (Exception e) {
            Log.e("Notch", e.toString());
        }

        _isInit = true;
        Log.d("dev notch","xiaomi init  _hasNotch="+_hasNotch+" _notchHeight="+_notchHeight);
    }

}

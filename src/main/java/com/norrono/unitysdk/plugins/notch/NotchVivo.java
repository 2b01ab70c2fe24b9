/*
 * Detects a notch on Vivo devices by calling the static FtFeature.isFeatureSupport through
 * reflection with the VIVO_NOTCH flag. Errors are only logged and leave no notch recorded.
 */
package com.norrono.unitysdk.plugins.notch;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class NotchVivo extends NotchBase {
    public static final int VIVO_FILLET = 0x00000008;//是否有圆角
    public static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    public NotchVivo(Context context)
    {
        super(context);
    }

@Override
protected void   Init() {
   try {
           ClassLoader cl = _context.getClassLoader();
           Class ftFeature = cl.loadClass("android.util.FtFeature");
           Method get = ftFeature.getMethod("isFeatureSupport", int.class);
           _hasNotch = (boolean) get.invoke(ftFeature, VIVO_NOTCH);
           if (_hasNotch) {
               // The height is the VIVO_NOTCH constant itself, 0x20, which is 32.
               _notchHeight = VIVO_NOTCH;
           }
       } catch (Exception e) {
           Log.e("Notch", e.toString());
       }

    _isInit = true;
   Log.d("dev notch","vivo init  _hasNotch="+_hasNotch+" _notchHeight="+_notchHeight);
}


}

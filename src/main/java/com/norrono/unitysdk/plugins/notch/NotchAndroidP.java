package com.norrono.unitysdk.plugins.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Android P (API 28) and later: the notch is the display cutout of the activity's window.
 */
public class NotchAndroidP extends NotchBase {
    public NotchAndroidP(Context context) {
        super(context);
    }

    @Override
    protected void Init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && _context instanceof Activity) {
            WindowInsets insets = ((Activity) _context).getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                _hasNotch = true;
                _notchHeight = cutout.getSafeInsetTop();
            }
        }
        _isInit = true;
        Log.d("dev notch", "androidP init  _hasNotch=" + _hasNotch + " _notchHeight=" + _notchHeight);
    }
}

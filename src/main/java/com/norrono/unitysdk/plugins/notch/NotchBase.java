/*
 * Holds the notch state shared by the device-specific detectors, with defaults of no notch and
 * height 0. The constructor stores the context before calling Init, so subclass overrides of Init
 * can use _context.
 */
package com.norrono.unitysdk.plugins.notch;

import android.content.Context;
import android.util.Log;

public abstract class NotchBase {
    protected int _notchHeight = 0;
    protected boolean _hasNotch = false;
    protected boolean _isInit = false;
    protected Context _context;
    public NotchBase(Context context)
    {
        _context = context;
        Init();
    }
    protected void Init()
    {
        _isInit = true;
    }
    public int    getNotchHeight() {
        Log.d("dev notch"," getNotchHeight="+_notchHeight + "_isInit="+_isInit) ;

        return _notchHeight;

    }

    public boolean hasNotch() {
        return _hasNotch;
    }

    public void DisplayFullScreen() {
    }

    public boolean  IsInit()
    {
        return  _isInit;
    }
}

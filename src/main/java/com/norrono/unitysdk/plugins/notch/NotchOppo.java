/*
 * Reports a notch on Oppo devices when the package manager lists the
 * "com.oppo.feature.screen.heteromorphism" system feature; without that feature the height stays
 * 0.
 */
package com.norrono.unitysdk.plugins.notch;

import android.content.Context;
import android.util.Log;

public class NotchOppo  extends NotchBase {
    public NotchOppo(Context context)
    {
        super(context);
    }

    @Override
    protected void   Init() {
        _hasNotch = _context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        if (_hasNotch) {
            // fixed value, no size is queried from the system
            _notchHeight = 80;
        }

        _isInit = true;
        Log.d("dev notch","oppo init  _hasNotch="+_hasNotch+" _notchHeight="+_notchHeight);
    }
}

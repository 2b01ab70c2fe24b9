/*
 * Picks one notch detector for the device at init and forwards the static queries to it.
 * getNotchType checks the API level first, so on API 28 and above the AndroidP detector is chosen
 * whatever the manufacturer. Below API 28, the upper-cased manufacturer name is matched against
 * HUAWEI, XIAOMI, OPPO and VIVO, in that order. Before init, or when no type matched, the queries
 * report not initialised, a notch present and height 0.
 */
package com.norrono.unitysdk.plugins.notch;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class NotchUtils {
    private static NotchBase curNotch;

    private enum NotchType {
        NONE, VIVO, OPPO, XiaoMi, HuaWei, AndroidP
    }

    private static NotchType getNotchType()
    {
        //针对Android P的判断方法。也可判断异形屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            return NotchType.AndroidP;
        }
        String phoneUpperModel = Build.MANUFACTURER.toUpperCase();
        Log.i("Notch","phoneUpperModel:" + phoneUpperModel);
        if (phoneUpperModel.contains("HUAWEI"))
        {
            return NotchType.HuaWei;
        } else if (phoneUpperModel.contains("XIAOMI"))
        {
            return NotchType.XiaoMi;
        } else if (phoneUpperModel.contains("OPPO"))
        {
            return NotchType.OPPO;
        } else if (phoneUpperModel.contains("VIVO"))
        {
            return NotchType.VIVO;
        }
        return NotchType.NONE;
    }

    /**
     * The NONE case creates nothing and leaves curNotch as it was, so it stays null if no earlier
     * init set it.
     */
    public static void  init(Context context)
    {

        NotchType curNotchType = getNotchType();
        Log.d("dev notch ","init   "+ curNotchType );

        switch(curNotchType)
        {
            case AndroidP:
                curNotch =  new NotchAndroidP(context);
                break;
            case OPPO:
                curNotch =  new NotchOppo(context);
                break;
            case HuaWei:
                curNotch =  new NotchHuaWei(context);
                break;
            case VIVO:
                curNotch =  new NotchVivo(context);
                break;
            case XiaoMi:
                curNotch =  new NotchXiaoMi(context);
                break;
            default: break;
        }
    }

    public static boolean isInitDone() {
        if (curNotch != null) {
            return curNotch.IsInit();
        }
        return   false ;

    }
    /**
     * With no detector this returns true, unlike isInitDone, which returns false in that case.
     */
    public static boolean hasNotch()
    {
        if (curNotch != null) {
            return curNotch.hasNotch();
        }
        return   true ;

    }

    public static int    getNotchHeight()
    {
        Log.d("dev notch"," getNotchHeight " + "  curNotch="+curNotch) ;
        if (curNotch != null) {
            return curNotch.getNotchHeight();
        }
        return   0 ;
    }
}

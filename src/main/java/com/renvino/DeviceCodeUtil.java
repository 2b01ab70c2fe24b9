/*
 * Resolves one identifier for the device and reports it, with its type, to a single listener. init
 * first tries the cached code. On a miss it starts a background Google advertising ID lookup and
 * asks for READ_PHONE_STATE. Either permission outcome schedules one main-thread callback, held
 * until DELAYED_TIME after init began. That callback picks IMEI, then advertising ID, then a
 * UUID-based string, and caches and delivers the choice.
 */
package com.renvino;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.renvino.util.AdvertisingIdUtil;
import com.renvino.util.Kits;
import com.renvino.util.MainLooper;
import com.renvino.util.SPUtil;
import com.renvino.util.permissions.OnPermission;
import com.renvino.util.permissions.XXPermissionUtils;
import com.renvino.util.permissions.XXPermissions;

import java.util.List;
import java.util.UUID;

/**
 * 功能：获取用户的唯一标识码<br/>
 * - 无权限默认返回随机字符串<br/>
 * - 坚持本地优先原则<br/>
 */
public class DeviceCodeUtil {

    /** 用户唯一标识码的类型：0 - IMEI */
    public static final int TYPE_IMEI = 0;
    /** 用户唯一标识码的类型：1 - Google 的广告 ID */
    public static final int TYPE_AD_ID = 1;
    /** 用户唯一标识码的类型：2 - 随机生成的 UUID */
    public static final int TYPE_RANDOM = 2;

    public static final String TAG = "DeviceCodeUtil";
    /**
     * Set by init before any SPUtil call, because SPUtil opens shared preferences through this
     * context.
     */
    public static Application application;
    public static DeviceCodeListener mListener;
    public static String AD_ID;
    public static String IMEI;

    public static final long DELAYED_TIME = 2500L;//延迟回调时间
    /**
     * Wall-clock time, init time plus DELAYED_TIME, before which the callback is held back.
     */
    public static long EXPECTED_CALLBACK_TIME;//预期回调时间

    public static void init(Activity activity, DeviceCodeListener listener) {
        mListener = listener;
        application = activity.getApplication();

        String deviceCode = SPUtil.getDeviceCode();
        int codeType = SPUtil.getCodeType();
        // A cache hit needs a nonempty code and a type of 0 or more. getCodeType returns -1 when
        // nothing was stored. A hit is reported without rewriting the cache.
        if (!Kits.Empty.check(deviceCode) && codeType >= 0) {
            notifyListener(deviceCode, codeType, "本地缓存获取", false);
            return;
        }

        //预期回调时间
        EXPECTED_CALLBACK_TIME = System.currentTimeMillis() + DELAYED_TIME;
        //ads api
        new Thread(() -> AD_ID = AdvertisingIdUtil.getGoogleAdId(activity)).start();
        //权限
        XXPermissions.with(activity)
                .permission("android.permission.READ_PHONE_STATE")
                .request(new OnPermission() {
                    // Both permission outcomes end in handleDelayedNotify, so the listener is
                    // called whether or not access is granted.
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        initIMEI(application);
                        handleDelayedNotify();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        handleDelayedNotify();
                    }
                });
    }

    /**
     * Leaves IMEI unchanged when isAndroid10 reports true, when IMEI is already set, or when the
     * permission is not held.
     */
    private static void initIMEI(Context context) {
        if (XXPermissionUtils.isAndroid10()) {
            return;
        }

        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        if (!TextUtils.isEmpty(IMEI)) {
            return;
        }
        TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        String deviceId = TelephonyMgr.getDeviceId();
        // An empty ID or "0" becomes "", so notifyDeviceCode falls through to the advertising ID.
        if (Kits.Empty.check(deviceId) || deviceId.equals("0")) {
            IMEI = "";
        } else {
            IMEI = deviceId;
        }
    }

    /**
     * 处理延迟回调，保证至少返回一个用户标识码。
     */
    private static void handleDelayedNotify() {
        // Waits only for what remains of the window. An answer 1000 ms after init posts with a
        // 1500 ms delay. One after 3000 ms gives a negative value, which is clamped to 0 so it
        // posts at once.
        long callbackDelayedTime = EXPECTED_CALLBACK_TIME - System.currentTimeMillis();
        if (callbackDelayedTime < 0) {
            callbackDelayedTime = 0;
        }
        MainLooper.getInstance().postDelayed(() -> {
            try {
                notifyDeviceCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, callbackDelayedTime);
    }

    /**
     * 回调用户标识码，依照优先级回调，保证返回值；
     * IMEI > AD_ID > RANDOM
     */
    private static void notifyDeviceCode() {
        if (!Kits.Empty.check(IMEI)) {
            notifyListener(IMEI, TYPE_IMEI, "回调IMEI", true);

        } else if (!Kits.Empty.check(AD_ID)) {
            //AD_ID添加前缀
            AD_ID = "adid-" + AD_ID;
            // AD_ID itself now holds the prefixed value, and that value is what gets cached and
            // passed on.
            notifyListener(AD_ID, TYPE_AD_ID, "回调AD_ID", true);

        } else {
            //如无法正常获取用户唯一标识码，则使用一个随机字符串
            String randomStr = UUID.randomUUID().toString();
            // A UUID string has 36 characters. Dropping the first 8 and adding the 8-character
            // prefix yields another 36-character code.
            if (randomStr.length() > 8) {
                randomStr = randomStr.substring(8);
                //用户唯一标识码添加前缀
                randomStr = "awsdksdk" + randomStr;
            }
            notifyListener(randomStr, TYPE_RANDOM, "随机生成", true);
        }
    }

    private static void notifyListener(String code, int type, String log, boolean cache) {
        Log.w(TAG, log + "：" + code);
        // Only freshly chosen codes are stored, because cached ones arrive with cache false.
        if (cache) {
            SPUtil.setDeviceCode(code);
            SPUtil.setCodeType(type);
        }
        if (mListener != null) {
            mListener.onResult(code, type);
        } else {
            Log.e(TAG, "listener is null!");
        }
    }
}

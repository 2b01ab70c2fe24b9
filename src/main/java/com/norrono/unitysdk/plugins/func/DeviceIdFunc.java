/*
 * Gathers a device identifier from several sources into the static OAID and IMEI fields, which
 * other code reads. apply registers the permission observer and reads the IMEI if READ_PHONE_STATE
 * is already held; otherwise it only requests that permission. apply also starts the OAID SDK,
 * whose answer arrives later in a callback. init asks DeviceCodeUtil instead and puts its id into
 * both fields. createRandomOAId returns the first usable value and, failing that, a random id
 * stored in shared preferences so that later launches reuse it.
 */
package com.norrono.unitysdk.plugins.func;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.norrono.unitysdk.base.ILifecycleObserver;
import com.norrono.unitysdk.base.LifecycleNotifyManager;
import com.norrono.unitysdk.base.LifecycleObserverAdapter;
import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.renvino.DeviceCodeListener;
import com.renvino.DeviceCodeUtil;
import com.renvino.util.Kits;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeviceIdFunc {
    private static final int PERMISSIONS_REQUEST_CODE = 1005;
    /**
     * Empty until a source fills it. The SDK callbacks can set it after apply or init has
     * returned, so readers may see "" at first.
     */
    public static String OAID = "";
    public static String IMEI = "";
    /**
     * Set only when createRandomOAId falls back to the stored or newly generated random id.
     */
    public static boolean DEVICE_CODE_IS_RANDOM_CREATE = false;

    private static final ILifecycleObserver observer = new LifecycleObserverAdapter() {
        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            int grantCount = 0;
            if (grantResults.length == 0) {
                return;
            }
            if (requestCode == PERMISSIONS_REQUEST_CODE) {
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        grantCount++;
                    }
                }
            }
            if (grantCount == grantResults.length) {
                return;
            }
        }
    };

    public static void apply() {
        LifecycleNotifyManager.getInstance().addObserver(observer);
        getIMEI();
        initOAId();

    }
    //设备唯一标识码
    public static void init() {
        Log.d("norroNo----","DeviceIdFunc init");
        DeviceCodeUtil.init(UnityPlayerActivityWrapper.getContext(), new DeviceCodeListener() {
            @Override
            public void onResult(String id, int type) {
                Log.d("norroNo----", "DEVICE_ID_TYPE:" + type);
                Log.d("norroNo----","DEVICE_ID:" + id);
                // The same id is written to both fields, whatever source type DeviceCodeUtil
                // reports.
                OAID = id;
                IMEI = id;
            }
        });
    }

    /**
     * Used only for the stored random id. A missing preference comes back as "" and counts as
     * empty.
     */
    private static boolean isEmpty(final String str) {
        return str == null || "".equals(str);
    }

    /**
     * The order is IMEI, then OAID, then the stored random id, then a new one.
     * The first two return early without setting OAID or the flag.
     */
    public static String createRandomOAId() {
        Log.d("OAID", "createRandomOAId");
        if (!Kits.Empty.check(IMEI)){
            Log.d("OAID", "createRandomOAId--" + IMEI);
            return IMEI;
        }
        if (!Kits.Empty.check(OAID)){
            Log.d("OAID", "createRandomOAId--" + OAID);
            return OAID;
        }

        // A previously saved random id is reused, so once it is written the fallback stays the
        // same across launches.
        String randomOaid = DeviceIdFunc.getRandomOaId();
        if (isEmpty(randomOaid)) {
            //生成
            randomOaid = UUID.randomUUID().toString();
            if(randomOaid.length()>8){
                randomOaid = randomOaid.substring(8);
                randomOaid = "awsdksdk" + randomOaid;
            }
        }
        // Saved even when it was just read from storage, in which case the stored value is
        // unchanged.
        saveRandomOAId(randomOaid);
        OAID = randomOaid;
        DEVICE_CODE_IS_RANDOM_CREATE= true;
        Log.d("OAID","OAID:" + OAID);
        return randomOaid;
    }

    /**
     * 获取IMEI（有权限时写入 IMEI，始终返回空串）
     */
    public static String getIMEI() {

        // When the permission is missing, this only sends the request and IMEI keeps its current
        // value. getDeviceId runs only on a call made after the permission is held.
        if (applyPermission(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_CODE)) {
            getDeviceId();
        }
        return "";
    }

    /**
     * Returns true when nothing is missing or the device runs below Android 6. Otherwise it
     * requests just the missing permissions and returns false.
     */
    public static boolean applyPermission(String[] permissionOne, int requestCode) {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissionOne.length; i++) {
                if (ContextCompat.checkSelfPermission(UnityPlayerActivityWrapper.getContext(), permissionOne[i]) == PackageManager.PERMISSION_DENIED) {
                    permissions.add(permissionOne[i]);
                }
            }
            if (permissions.size() > 0) {
                UnityPlayerActivityWrapper.getContext().requestPermissions(permissions.toArray(new String[0]), requestCode);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    //获取IMEI
    public static String getDeviceId() {
        String DEVICE_ID = "";
        TelephonyManager tm = (TelephonyManager) UnityPlayerActivityWrapper.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Checked again here because getDeviceId is public and can be called without going through
        // getIMEI.
        if (ContextCompat.checkSelfPermission(UnityPlayerActivityWrapper.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                // Any exception, including the SecurityException that newer Android versions throw
                // for this call, is swallowed and leaves the id empty.
                DEVICE_ID = tm.getDeviceId();
            } catch (Exception e) {

            }
        }
        // Assigned even when empty, so a failed read clears an id that init had put there.
        IMEI = DEVICE_ID;
        return DEVICE_ID;
    }

    public static void initOAId() {
        // Asynchronous: onSupport runs later, so OAID is not yet set when initOAId returns.
        MdidSdkHelper.InitSdk(UnityPlayerActivityWrapper.getContext(), true, new IIdentifierListener() {
            @Override
            public void onSupport(IdSupplier idSupplier) {
                if (idSupplier == null) {
                    Log.d("OAID", "idSupplier is null");
                    return;
                }
                if (idSupplier.isSupported()) {
                    String oaid = idSupplier.getOAID();
                    // A value that is null, empty or begins with eight zeros is treated as no OAID
                    // and leaves the field unchanged.
                    if (oaid != null && !"".equals(oaid) && !oaid.startsWith("00000000")) {
                        OAID = oaid;
                        Log.d("OAID", "获取OAID:" + oaid);
                    }
                    Log.d("OAID", "获取2 OAID:" + oaid);
                } else {
                    Log.d("OAID", "not supported");
                }
            }
        });
    }


    public static void saveRandomOAId(String oaid) {
        // apply() writes asynchronously.
        SharedPreferences settings = UnityPlayerActivityWrapper.getContext().getSharedPreferences("random_oaid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("oaid", oaid);
        editor.apply();
    }
    public static String getRandomOaId() {
        SharedPreferences settings = UnityPlayerActivityWrapper.getContext().getSharedPreferences("random_oaid", Context.MODE_PRIVATE);
        // Returns "" when nothing has been saved yet.
        return settings.getString("oaid", "");
    }
}

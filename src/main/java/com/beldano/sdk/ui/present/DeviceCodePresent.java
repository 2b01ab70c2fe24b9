/*
 * Gathers device identifiers into static fields of Constants and announces each value it finds
 * through AwSDKNotifier. initIMEI reads both IMEI slots, initOAId asks the MdidSdkHelper library
 * for an OAID asynchronously, and createRandomOAId is the fallback that fills OAID from ADID or
 * from a stored or newly made random value. OAID_IS_RANDOM_CREATE is the shared flag that marks a
 * generated OAID so a real identifier can replace it.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

import java.util.UUID;

public class DeviceCodePresent {

    /**
     * Milliseconds added to the current time to form GET_OAID_TIME.
     */
    public static final long DELAYED_TIME = 2500L;

    /**
     * Set true only when the supplier reports support, so after an unsupported or null result
     * initOAId runs the lookup again.
     */
    public volatile static boolean isInitializedOAID = false;

    public static long GET_OAID_TIME;


    /**
     * 初始化IMEI
     */
    public static void initIMEI() {
        // 设备码
        if (!Kits.Empty.check(Constants.IMEI) && !Kits.Empty.check(Constants.IMEI2)) {
            return;
        }

        String imei = DeviceUtil.getIMEI();
        if (!Kits.Empty.check(imei)) {
            Constants.IMEI = imei;
            Constants.OAID_IS_RANDOM_CREATE = false;
            Log.d(LogTool.TAG_PUBLIC, "获取到IMEI：" + imei);
        }

        String imei_2 = DeviceUtil.getIMEI_2();
        if (!Kits.Empty.check(imei_2)) {
            Constants.IMEI2 = imei_2;
            Constants.OAID_IS_RANDOM_CREATE = false;
            Log.d(LogTool.TAG_PUBLIC, "获取到IMEI2：" + imei_2);
        }

        // The notifier fires whenever at least one IMEI is known, including one that was already
        // known before this call.
        if (Kits.Empty.check(Constants.IMEI) && Kits.Empty.check(Constants.IMEI2)) {
            return;
        }

        AwSDKNotifier.notifyIMEI();
    }

    /**
     * 初始化设备码, OAId获取是个异步获取操作
     */
    public static void initOAId(Activity mContext) {
        if (isInitializedOAID) {
            return;
        }

        GET_OAID_TIME = System.currentTimeMillis() + DELAYED_TIME;

        MdidSdkHelper.InitSdk(mContext, true, idSupplier -> {
            if (idSupplier == null) {
                LogTool.e("idSupplier is null");
                return;
            }

            if (idSupplier.isSupported()) {
                isInitializedOAID = true;
                String OAId = idSupplier.getOAID();
                // Empty values and values starting with eight zeros are ignored, so OAID stays as
                // it was and the fallback can still fill it.
                if (!Kits.Empty.check(OAId) && !OAId.startsWith("00000000")) {
                    Constants.OAID = OAId;
                    Constants.OAID_IS_RANDOM_CREATE = false;
                    Log.d(LogTool.TAG_PUBLIC, "获取OAId:" + OAId);
                    AwSDKNotifier.notifyOAId();
                }
            }
        });

    }


    public static void createRandomOAId() {
        // Does nothing when an IMEI is present.
        if (!Kits.Empty.check(Constants.IMEI)) {
            return;
        }

        // Runs when OAID is empty or was generated: a non-empty ADID always wins, and an existing
        // generated OAID is otherwise kept.
        if (Kits.Empty.check(Constants.OAID) || Constants.OAID_IS_RANDOM_CREATE) {
            if (!Kits.Empty.check(Constants.ADID)) {
                Constants.OAID = Constants.ADID;
                Constants.OAID_IS_RANDOM_CREATE = false;
                AwSDKNotifier.notifyOAId();
            } else if (Kits.Empty.check(Constants.OAID)) {
                Constants.OAID_IS_RANDOM_CREATE = true;

                // 补救策略，生成随机的OAID，保存到MMKV
                String oaid = MMKVUtils.getRandomOaId();
                if (Kits.Empty.check(oaid)) {
                    oaid = UUID.randomUUID().toString();
                    if (oaid.length() > 8) {
                        oaid = oaid.substring(8);
                        oaid = "awsdksdk" + oaid;
                    }
                }

                MMKVUtils.setRandomOaId(oaid);
                Constants.OAID = oaid;
                AwSDKNotifier.notifyOAId();
                LogTool.e("设备码为空：随机生成：" + oaid);
            }
        }
    }
}

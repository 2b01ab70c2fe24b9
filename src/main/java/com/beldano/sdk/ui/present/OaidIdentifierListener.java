/*
 * Listener form of the OAID lookup in DeviceCodePresent.initOAId: it stores a usable OAID in
 * Constants, marks it as not randomly made, and notifies.
 */
package com.beldano.sdk.ui.present;

import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;

final class OaidIdentifierListener implements IIdentifierListener {

    @Override
    public void onSupport(IdSupplier supplier) {
        if (supplier == null) {
            LogTool.e("onSupport: supplier is null");
            return;
        }

        supplier.isSupported(); //判断设备是否支持
        supplier.isLimited();
        String oaid = supplier.getOAID();
        // Only the OAID value decides what happens here, with the same rule as initOAId of
        // rejecting empty values and values that start with eight zeros.
        if (!Kits.Empty.check(oaid) && !oaid.startsWith("00000000")) {
            Constants.OAID = oaid;
            Constants.OAID_IS_RANDOM_CREATE = false;
            Log.d(LogTool.TAG_PUBLIC, "获取OAId:" + oaid);
            AwSDKNotifier.notifyOAId();
        }
    }

}

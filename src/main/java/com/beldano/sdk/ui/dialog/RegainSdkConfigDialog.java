/*
 * Posts to the main looper a dialog whose only button retries SDKConfigPresent.getSdkConfig with
 * the same isStartSplash and callback. If no configuration is available after the retry,
 * onConfigReady shows this dialog again, so the user keeps retrying until a configuration is
 * fetched or found in cache.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.ContextUtil;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

/**
 * Description: SDK 配置获取失败时提示重新获取，成功后继续失败前的流程(默认进入闪屏与登录)
 */
public class RegainSdkConfigDialog {

    public static void show() {
        // Default retry: start the splash afterwards, with no extra callback.
        show(true, null);
    }

    /**
     * 重新获取时沿用失败前的参数，如首次启动的隐私协议弹窗
     */
    public static void show(boolean isStartSplash, Runnable callback) {
        MainLooper.getInstance().post(() -> {
            Activity activity = AwSDK.mActivity;
            if (ContextUtil.isDestroy(activity)) {
                return;
            }
            // A one-element array lets the click lambda reach a dialog assigned after the lambda
            // is created, since a captured local variable must be effectively final.
            BaseDialog[] dialog = new BaseDialog[1];
            dialog[0] = new BaseDialog.Builder(activity, "aw_dialog_regain_sdk_config", RegainSdkConfigDialog.class.getName())
                    .widthDp(300)
                    .addViewOnclick(ResourceUtil.getId(activity, "tv_regain"), v -> {
                        dialog[0].dismiss();
                        SDKConfigPresent.getSdkConfig(isStartSplash, callback);
                    })
                    .build();
            dialog[0].show();
            // Back is consumed, so retrying is the only way forward.
            dialog[0].setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        });
    }
}

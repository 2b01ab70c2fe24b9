/*
 * Shows a dialog over AwSDK.mActivity with a single button that dismisses it and restarts channel
 * login through CoreChannelPresent.startLogin. LoginRegisterPresent.hardCoreLogin opens it with
 * the server's error message when the channel login request fails.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.channel.CoreChannelPresent;
import com.beldano.sdk.util.ContextUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

/**
 * Description: 渠道登录失败时提示重新登录
 */
public class RegainLoginDialog {

    private BaseDialog regainDialog;

    /**
     * @param msg 失败原因，为空时显示布局中的默认提示
     */
    public void show(String msg) {
        Activity activity = AwSDK.mActivity;
        // If the activity is destroyed, nothing is shown and login is not retried.
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        regainDialog = new BaseDialog.Builder(activity, "aw_dialog_regain_login", getClass().getName())
                .widthDp(300)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_regain"), v -> {
                    regainDialog.dismiss();
                    CoreChannelPresent.startLogin();
                })
                .build();
        regainDialog.show();
        // Back is consumed, so the retry button is the only way out.
        regainDialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // Set after show(); a null or empty message keeps the layout's text.
        if (!Kits.Empty.check(msg)) {
            TextView tvMsg = regainDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
            tvMsg.setText(msg);
        }
    }
}

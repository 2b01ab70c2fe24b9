/*
 * Shows a 340 dp exit dialog over the SDK's current activity. Its exit button closes the dialog
 * and then ends the process with System.exit(0), and the back key is consumed, so the dialog stays
 * until exit is chosen.
 */
package com.beldano.sdk.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ResourceUtil;

public class ExitDialog {

    public void show() {
        dismiss();
        exitDialog = new BaseDialog.Builder(AwSDK.mActivity, "aw_dialog_exit", ExitDialog.this.getClass().getName())
                .widthDp(340)
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "tv_exit"), v -> {
                    dismiss();
                    System.exit(0);
                })
                .build();
        exitDialog.show();

        //拦截返回键
        exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    private BaseDialog exitDialog;

    /**
     * Does nothing if no dialog has been built yet, so show can call it first.
     */
    private void dismiss() {
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }
}

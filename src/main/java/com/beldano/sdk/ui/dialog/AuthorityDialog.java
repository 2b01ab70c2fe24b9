/*
 * Shows the permission request dialog, posted to the main looper and built on a new instance.
 * Reject starts the splash flow with false and stores the rejection. Agree closes the dialog and
 * starts the permission request. Two links open the explanation dialog with style 1 or 2 on top of
 * this one, which stays open.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ResourceUtil;

/**
 * Dialog：权限申请
 */
public class AuthorityDialog {

    private BaseDialog authorityDialog;
    private final Activity activity;

    public AuthorityDialog() {
        activity = AwSDK.mActivity;
    }

    /**
     * 显示Dialog
     */
    public static void show() {
        MainLooper.getInstance().post(() -> new AuthorityDialog().exeShow());
    }

    /**
     * 显示Dialog
     */
    public void exeShow() {
        dismiss();
        authorityDialog = new BaseDialog.Builder(activity, "aw_dialog_authority_dialog", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_reject"), v -> {
                    // The splash flow starts before the rejection is stored and the dialog closes.
                    PermissionsUtil.startSplash(false);
                    MMKVUtils.setRejectPermission();
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), v -> {
                    // The dialog is dismissed first, then permissions are requested for the
                    // captured activity.
                    dismiss();
                    PermissionsUtil.initPermission(activity);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_authority_save"), v -> AuthorityExplainDialog.show(1))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_authority_phone"), v -> AuthorityExplainDialog.show(2))
                .build();
        authorityDialog.show();
        // The back key is consumed, so only reject or agree leave the dialog.
        authorityDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void dismiss() {
        if (authorityDialog != null) {
            authorityDialog.dismiss();
        }
    }
}

/*
 * Shows a one-button explanation dialog, posted to the main looper and built on a new instance.
 * exeShow picks the message by style, and the agree button closes the dialog.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

/**
 * Dialog：权限申请说明
 */
public class AuthorityExplainDialog {

    private BaseDialog authorityExplainDialog;
    private final Activity activity;
    private TextView tvContent;

    public AuthorityExplainDialog() {
        activity = AwSDK.mActivity;
    }

    public static void show(int style) {
        MainLooper.getInstance().post(() -> new AuthorityExplainDialog().exeShow(style));
    }

    public void exeShow(int style) {
        dismiss();
        authorityExplainDialog = new BaseDialog.Builder(activity, "aw_dialog_authority_explain_dialog", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), v -> dismiss())
                .build();
        authorityExplainDialog.show();
        // The back key is consumed, so agree is the only way out.
        authorityExplainDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        tvContent = authorityExplainDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        // Style 1 picks aw_authority_save and style 2 picks aw_authority_phone. Any other value
        // leaves tv_msg with whatever text the layout gives it.
        if (style == 1) {
            tvContent.setText(ResourceUtil.getStringId(activity, "aw_authority_save"));
        } else if (style == 2) {
            tvContent.setText(ResourceUtil.getStringId(activity, "aw_authority_phone"));
        }
    }

    private void dismiss() {
        if (authorityExplainDialog != null) {
            authorityExplainDialog.dismiss();
        }
    }
}

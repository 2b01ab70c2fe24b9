/*
 * Shows a blocking notice that offers to log out or to quit. show keeps the latest non-empty
 * message in a static field and posts a new instance's exeShow to the main looper. exeShow defers
 * while VersionUpdateDialog is showing, hands off to AwSDK.showIndulgeHintListener when one is
 * set, and otherwise builds the dialog. The static flags let other code see whether the notice is
 * up or waiting.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ContextUtil;
import com.renvino.util.Kits;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class IndulgeHintDialog {
    private BaseDialog indulgeHintDialog;
    public static volatile boolean IS_SHOW;
    public static volatile boolean IS_WAIT_SHOW;
    private final Activity activity = AwSDK.mActivity;
    private static volatile String msg;

    public static void show(String msg) {
        if (!Kits.Empty.check(msg)) {
            // An empty message keeps the last one, so a later show("") repeats the previous text.
            IndulgeHintDialog.msg = msg;
        }
        MainLooper.getInstance().post(() -> new IndulgeHintDialog().exeShow());
    }

    private void exeShow() {
        if (VersionUpdateDialog.IS_SHOW) {
            // Only records the wait; this class never reads IS_WAIT_SHOW itself.
            IS_WAIT_SHOW = true;
            return;
        }
        dismiss();

        if (AwSDK.showIndulgeHintListener != null) {
            AwSDK.showIndulgeHintListener.showIndulgeHint();
            return;
        }

        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        // Only the dialog's dismiss listener clears it, so it is set once the dialog is built.
        IS_SHOW = true;

        indulgeHintDialog = new BaseDialog.Builder(activity, "aw_dialog_indulge_hint", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_switch_account"), (v -> {
                    dismiss();
                    LoginPresent.handleLogout(Constants.LogoutType.SCREEN_TIME);
                }))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), v -> {
                    dismiss();
                    // Ends the whole process with status 0 right after closing.
                    System.exit(0);
                })
                .build();
        indulgeHintDialog.show();

        // Back is swallowed, so the notice can be left only through its two buttons.
        indulgeHintDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        indulgeHintDialog.setOnDismissListener((v) -> IS_SHOW = false);
        ImageView ivLogo = indulgeHintDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            Drawable logo = ContextCompat.getDrawable(activity,
                    ResourceUtil.getDrawableId(activity, Constants.LOGO_RES));
            ivLogo.setImageDrawable(logo);
        }
        TextView tvMsg = indulgeHintDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        tvMsg.setText(msg);
    }


    private void dismiss() {
        if (indulgeHintDialog != null) {
            indulgeHintDialog.dismiss();
        }
    }
}

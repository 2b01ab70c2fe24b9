/*
 * Shows a retain dialog whose two buttons either end the process or simply close it. show posts to
 * the main looper, where a new instance captures AwSDK.mActivity. exeShow then records the show
 * event, builds the dialog and fills in the logo and texts. The show flag picks the bonus wording
 * for both the message and the button.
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
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 实名挽留弹窗（未实名禁止游戏）
 */
public class AuthRetainDialog {

    private BaseDialog authRetainDialog;
    private final Activity activity;

    public AuthRetainDialog() {
        // Captured when the instance is built, which happens inside the posted task, so the
        // activity current at display time is used.
        activity = AwSDK.mActivity;
    }

    public static void show(boolean show) {
        MainLooper.getInstance().post(() -> new AuthRetainDialog().exeShow(show));
    }

    private void exeShow(boolean show) {
        dismiss();
        MMKVUtils.saveEventData("app_show_retain");
        authRetainDialog = new BaseDialog.Builder(activity, "aw_dialog_auth_retain", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_quit"), v -> {
                    MMKVUtils.saveEventData("app_realname_exit");
                    dismiss();
                    // System.exit(0) ends the whole process right after the exit event is saved
                    // and the dialog closes.
                    System.exit(0);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_auth"), v -> {
                    MMKVUtils.saveEventData("app_close_retain");
                    // The auth button only records an event and closes the dialog; it opens
                    // nothing else itself.
                    dismiss();
                })
                .build();
        authRetainDialog.show();
        // The back key is consumed, so one of the two buttons must be used.
        authRetainDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        ImageView ivLogo = authRetainDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // An empty LOGO_RES hides the logo instead of resolving a drawable id from it.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            Drawable drawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES));
            ivLogo.setImageDrawable(drawable);
        }

        TextView tvMsg = authRetainDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        tvMsg.setText(ResourceUtil.getString(show ? "aw_auth_retain_hint_red" : "aw_auth_retain_hint"));
        TextView tvAuth = authRetainDialog.findViewById(ResourceUtil.getId(activity, "tv_auth"));
        tvAuth.setText(ResourceUtil.getString(show ? "aw_get_bonus" : "aw_go_real_name"));
    }

    private void dismiss() {
        if (authRetainDialog != null) {
            authRetainDialog.dismiss();
        }
    }
}

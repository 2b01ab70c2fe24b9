/*
 * Confirm dialog for switching accounts, posted to the main looper by show(). Confirm calls
 * LoginPresent.handleLogout with SWITCH_ACCOUNT and then closes; cancel only closes. The logo
 * comes from Constants.LOGO_RES by resource name and is hidden when that name is empty. Five logo
 * taps within a three-second window toggle LogTool.isDebug and log the new state.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

/**
 * Description : 切换账户弹窗
 */
public class SwitchAccountDialog {

    public BaseDialog dialog;

    /**
     * The tap state belongs to this instance, and each show creates a new one, so
     * counts do not survive reopening.
     */
    public int tapCount = 0;
    /**
     * Time of the first tap of the current run; 0 means no run is in progress.
     */
    public long lastTapTime = 0;

    public final Activity activity;

    public SwitchAccountDialog() {
        activity = AwSDK.mActivity;
    }

    private void onCancelClick(View v) {
        dismissDialog();
    }

    public static void show() {
        MainLooper.getInstance().post(() -> new SwitchAccountDialog().showDialog());
    }

    public final void showDialog() {
        dismissDialog();
        dialog = new BaseDialog.Builder(activity, "aw_dialog_switch_account", SwitchAccountDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), this::onCancelClick)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), this::onConfirmClick)
                .addViewOnclick(ResourceUtil.getId(activity, "switch_iv_logo"), this::onLogoClick)
                .build();
        dialog.show();

        ImageView imageView = dialog.findViewById(ResourceUtil.getId(activity, "switch_iv_logo"));
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            imageView.setVisibility(View.GONE);
        } else {
            // The drawable is looked up by the name in Constants.LOGO_RES, resolved against this
            // activity.
            imageView.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
    }

    private void onLogoClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The window is measured from the first tap of a run, because lastTapTime is only set when
        // a run starts. Taps at 0, 1, 2, 2.5 and 2.9 s reach five and toggle the flag. Taps at 0,
        // 1, 2 and 3.1 s restart the count at 1 on the fourth tap.
        if (lastTapTime == 0 || (currentTime - lastTapTime > 3000)) {
            // 超过3秒重新开始计数
            tapCount = 1;
            lastTapTime = currentTime;
        } else {
            // 3秒内累计点击
            tapCount++;
        }
        // Checks for exactly 5, then resets both fields, so the sixth tap starts a new run instead
        // of toggling again.
        if (tapCount == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            String showLog = LogTool.isDebug ? "打开日志" : "关闭日志";
            Log.d(LogTool.TAG_PUBLIC, showLog);
            // 重置状态
            tapCount = 0;
            lastTapTime = 0;
        }
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onConfirmClick(View v) {
        // Logout is requested before the dialog is closed.
        LoginPresent.handleLogout(Constants.LogoutType.SWITCH_ACCOUNT);
        dismissDialog();
    }
}

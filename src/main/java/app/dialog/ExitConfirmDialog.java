/*
 * Shows an exit confirmation dialog over AwSDK.mActivity whose one wired button ends the whole
 * process with System.exit(0). Back is consumed, and a repeated showDialog first dismisses the
 * earlier dialog.
 */
package app.dialog;

import android.view.KeyEvent;
import android.view.View;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ResourceUtil;

public class ExitConfirmDialog {

    public BaseDialog dialog;

    public void showDialog() {
        dismissDialog();

        dialog = new BaseDialog.Builder(AwSDK.mActivity, "aw_dialog_exit", ExitConfirmDialog.class.getName())
                .widthDp(340)
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "tv_exit"), this::onExitConfirm)
                .build();
        dialog.show();
        // Back is swallowed, so the dialog has no dismiss path other than the exit button.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false; // 让其他按键正常处理
        });
    }

    /**
     * Dismisses first, then System.exit(0) terminates the process, so nothing after it in this
     * handler runs.
     */
    private void onExitConfirm(View v) {
        dismissDialog();
        System.exit(0);
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

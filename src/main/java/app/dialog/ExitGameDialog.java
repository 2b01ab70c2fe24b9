/*
 * Shows a quit-game confirmation over a given activity, with cancel and confirm buttons that
 * report to an ExitListener. It also shows a logo resolved by name from Constants.LOGO_RES. Both
 * buttons dismiss the dialog before calling the listener. Confirm then calls onSuccess and tears
 * down the process and task through Kits, so the listener runs before teardown. Back is consumed,
 * so one of the two buttons must be used.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.callback.ExitListener;
import com.renvino.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

/**
 * 退出游戏确认弹窗，提供取消和确定退出游戏操作。
 */
public class ExitGameDialog {

    public BaseDialog dialog;

    /**
     * The listener may be null; both button handlers check it before calling.
     */
    public void showDialog(final Activity ctx, final ExitListener listener) {
        dismissDialog();

        dialog = new BaseDialog.Builder(ctx, "aw_dialog_exit_game", ExitGameDialog.class.getName())
                .widthDp(300)
                .addViewOnclick(ResourceUtil.getId(ctx, "tv_cancel"), v -> onCancelClick(listener, v))
                .addViewOnclick(ResourceUtil.getId(ctx, "tv_confirm"), v -> onConfirmClick(listener, v))
                .build();
        dialog.show();
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false; // 让其他按键正常处理
        });
        ImageView logo = dialog.findViewById(ResourceUtil.getId(ctx, "iv_logo"));
        // An empty LOGO_RES hides the logo. Otherwise it is looked up as a drawable resource name
        // in the given activity.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            logo.setVisibility(View.GONE);
        } else {
            logo.setImageDrawable(ContextCompat.getDrawable(ctx, ResourceUtil.getDrawableId(ctx, Constants.LOGO_RES)));
        }
    }

    private void onCancelClick(ExitListener listener, View v) {
        dismissDialog();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Ends with Kits.killProcessAndTask even when no listener is set.
     */
    private void onConfirmClick(ExitListener listener, View v) {
        dismissDialog();
        if (listener != null) {
            listener.onSuccess();
        }
        Kits.killProcessAndTask();
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

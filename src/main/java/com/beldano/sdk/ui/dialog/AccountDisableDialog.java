/*
 * Shows a blocking notice that the player's account is disabled, with an optional message and an
 * optional duration, and offers exit, account-detail and customer-service actions. The static show
 * entry point builds a fresh instance on every call. The static IS_SHOW flag is raised while the
 * dialog is up and lowered by its dismiss listener, so other code can test whether the notice is
 * on screen.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.renvino.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

public class AccountDisableDialog {

    private BaseDialog dialog;
    private TextView tvTime;

    public static volatile boolean IS_SHOW = false;

    public static void show(String msg, String time, String account) {
        new AccountDisableDialog().exeShow(msg, time, account);
    }

    private void exeShow(String msg, String time, String account) {

        // Clears IS_SHOW and closes any dialog this instance holds before a new one is built.
        dismiss();

        IS_SHOW = true;

        final Activity activity = AwSDK.mActivity;

        dialog = new BaseDialog.Builder(activity, "aw_dialog_account_disable", this.getClass().getName())
                .widthDp(Constants.IS_LANDSCAPE ? 500 : 340)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_exit"), view -> {
                    // Exit ends the whole process with status 0 rather than only closing the
                    // dialog.
                    System.exit(0);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_hint_msg"), view -> {
                    new ShowHintMsgDialog().show(account);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "account_information"), view -> {
                    new ShowHintMsgDialog().show(account);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_start_consult"), view -> {

                    // A configured service menu URL takes precedence and opens in the float-ball
                    // web dialog; only when it is empty does the service dialog appear, and then
                    // only if IS_SHOW_SERVICE_DIALOG is set.
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else {
                        //客服弹窗
                        if (Constants.IS_SHOW_SERVICE_DIALOG) {
                            new ServiceDialog().show(activity);
                        }
                    }

                })
                .build();
        dialog.show();

        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Consuming the back key stops it from cancelling the dialog, so the user must pick
            // one of the buttons.
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                return true;
            } else {
                return false;
            }
        });

        dialog.setOnDismissListener(dialog -> IS_SHOW = false);


        final TextView tvMsg = dialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        tvTime = dialog.findViewById(ResourceUtil.getId(activity, "tv_time"));

        if (!Kits.Empty.check(msg)) {
            tvMsg.setText(msg);
        }

        // No duration, or the string "0", hides the time line; any other value is appended after
        // the label text the layout already gives tv_time.
        if (Kits.Empty.check(time) || time.equals("0")) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setText(tvTime.getText() + time);
        }

    }

    private void dismiss() {
        IS_SHOW = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

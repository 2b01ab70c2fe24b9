/*
 * Shows a brief notice naming the account that is already logged in, then closes itself after 1.5
 * seconds, shows the float ball and runs the anti-addiction check. The account text prefers
 * show_account and falls back to account when that is empty. The avatar icon is chosen from the
 * stored login type. The Back key is swallowed, so the notice cannot be closed early.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class AlreadyLoginHintDialog {
    private BaseDialog dialog;

    public void show(Activity activity) {
        dismiss();
        dialog = new BaseDialog.Builder(activity, "aw_dialog_already_login_hint", getClass().getName())
                .widthDp(320)
                .build();
        dialog.show();
        // Returning true consumes Back, so the dialog stays until the timer closes it; other keys
        // pass through.
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        ImageView ivHead = dialog.findViewById(ResourceUtil.getId(activity, "iv_head"));
        TextView tvAccount = dialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        // Without stored user info, the text and icon keep their layout defaults.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            String showAccount = userInfo.show_account;
            if (Kits.Empty.check(showAccount)) {
                showAccount = userInfo.account;
            }
            if (tvAccount != null) {
                tvAccount.setText(showAccount);
            }
            if (ivHead != null && !Kits.Empty.check(userInfo.type)) {
                String type = userInfo.type;
                // Only LOGIN_VISITOR, LOGIN_USER and LOGIN_PHONE map to an icon; any other type
                // leaves the default image.
                switch (type) {

                    case "LOGIN_VISITOR":
                        ivHead.setImageResource(ResourceUtil.getDrawableId(activity, "aw_icon_account_visitor_selected"));
                        break;
                    case "LOGIN_USER":
                        ivHead.setImageResource(ResourceUtil.getDrawableId(activity, "aw_icon_account_user_selected"));
                        break;
                    case "LOGIN_PHONE":
                        ivHead.setImageResource(ResourceUtil.getDrawableId(activity, "aw_icon_account_phone_selected"));
                        break;
                }
            }
        }
        // Runs on the main looper 1500 ms later and dismisses whichever dialog this instance holds
        // at that moment.
        MainLooper.getInstance().postDelayed(() -> {
            dismiss();
            FloatBallHelper.get().showFloatBall();
            AuthNamePresent.exeAntiAddiction();
        }, 1500L);
    }

    private void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}

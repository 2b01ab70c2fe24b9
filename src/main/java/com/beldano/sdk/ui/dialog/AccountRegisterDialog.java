/*
 * Shows the account registration dialog and submits a new account with an MD5-hashed password
 * through LoginRegisterPresent.register. show records an app_register_account event and closes any
 * dialog this instance had open. It then builds the layout with back, password-eye and register
 * handlers and looks up the fields after show(). The register handler rejects an empty account or
 * one shorter than four characters, leaves password rules to Kits.checkPW, and drops taps that
 * ClickUtils flags as too fast.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ClickUtils;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class AccountRegisterDialog {
    private BaseDialog accountRegisterDialog;
    private EditText etAccount, etPW;
    private ImageView ivShow;
    /**
     * Plain-text state of the password field; starts false and is flipped by the eye icon.
     */
    private boolean isShow;
    private final HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();
    private final TransformationMethod hintMethod = PasswordTransformationMethod.getInstance();

    public void show(Activity activity) {
        MMKVUtils.saveEventData("app_register_account");
        dismiss();
        accountRegisterDialog = new BaseDialog.Builder(activity, "aw_dialog_account_register", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "iv_show"), v -> {
                    isShow = !isShow;
                    etPW.setTransformationMethod(isShow ? showMethod : hintMethod);
                    // Moves the cursor to the end of the text after the masking is switched.
                    etPW.setSelection(etPW.getText().length());
                    ivShow.setImageResource(ResourceUtil.getDrawableId(activity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_register"), v -> {
                    String account = etAccount.getText().toString();
                    String password = etPW.getText().toString();
                    if (Kits.Empty.check(account)) {
                        ToastUtil.toast(ResourceUtil.getString("aw_please_input_account"));
                        return;
                    }
                    // Length counts UTF-16 chars: "abc" (3) is rejected with a toast, while "abcd"
                    // (4) goes on to the password check.
                    if (account.length() < 4) {
                        ToastUtil.toast(ResourceUtil.getString("aw_account_lenght_hint"));
                        return;
                    }
                    if (Kits.checkPW(password)) {
                        //防爆点击
                        if (ClickUtils.isFastClick()) {
                            LogTool.e("快速登录防爆点击");
                            return;
                        }
                        // The account is sent as typed, untrimmed; the password only as its MD5
                        // hash, with type LOGIN_USER.
                        LoginRegisterPresent.register(account, MD5Util.md5Encode(password), null, null, "LOGIN_USER", false);
                    }
                })
                .build();
        accountRegisterDialog.show();
        // Fields are looked up after show(); the click handlers read them at tap time.
        etAccount = accountRegisterDialog.findViewById(ResourceUtil.getId(activity, "et_account"));
        etPW = accountRegisterDialog.findViewById(ResourceUtil.getId(activity, "et_pw"));
        ivShow = accountRegisterDialog.findViewById(ResourceUtil.getId(activity, "iv_show"));
        // Starts masked, matching isShow being false.
        etPW.setTransformationMethod(hintMethod);
    }

    /**
     * Does nothing before the first show, while accountRegisterDialog is null.
     */
    private void dismiss() {
        if (accountRegisterDialog != null) accountRegisterDialog.dismiss();
    }
}

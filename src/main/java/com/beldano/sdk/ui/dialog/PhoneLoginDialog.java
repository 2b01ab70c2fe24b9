/*
 * Shows a phone login dialog with two modes, a verification code or a password, and sends the
 * chosen credentials to LoginRegisterPresent.login. show() builds the dialog, wires the click
 * handlers and then binds the view fields that those handlers read. selectLoginType switches
 * between the modes, and the selected state of btVerifyLogin records which mode is active.
 * sendVerify requests a code over HttpClient and starts the send button's countdown when the
 * request succeeds.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ClickUtils;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

public class PhoneLoginDialog {

    /**
     * Holds the dialog currently shown. It is replaced on every show() and is null until the first
     * one.
     */
    private BaseDialog phoneLoginDialog;

    private EditText etPhone;
    private EditText etVerify;
    private EditText etPw;

    private Button btVerifyLogin;
    private Button btPdLogin;
    private RelativeLayout rlVerifyLayout;
    private RelativeLayout rlPwLayout;

    private SendVerifyCodeUtil sendVerifyCodeUtil;

    /**
     * Two stateless transformation methods swapped on etPw: showMethod displays the password as
     * plain text and hintMethod masks it.
     */
    private final TransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();
    private final TransformationMethod hintMethod = PasswordTransformationMethod.getInstance();
    /**
     * Tracks whether the password is visible. show() resets it to false so that it matches the
     * masked field after a rebuild.
     */
    private boolean isShow;

    private ImageView ivShow;

    public void show(Activity activity) {
        // Closes any dialog left from an earlier call, so that repeated show() calls never stack
        // dialogs while the fields are rebound to the new views.
        dismiss();

        phoneLoginDialog = new BaseDialog.Builder(activity, "aw_dialog_phone_login", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), v -> sendVerify(activity))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), v -> {
                    String phone = etPhone.getText().toString();
                    // An invalid phone number ends the handler silently, before either mode is
                    // checked.
                    if (!Kits.checkPhone(phone)) {
                        return;
                    }
                    // The active mode is read from the button's selected state, which only
                    // selectLoginType sets.
                    if (btVerifyLogin.isSelected()) {
                        String captcha = etVerify.getText().toString();
                        if(Kits.checkVerifyCode(captcha)){
                            // The fast-click guard runs only after the input checks pass, so
                            // rejected input never counts as a click.
                            if (ClickUtils.isFastClick()) {
                                LogTool.e("登录防爆点击");
                                return;
                            }
                            LoginRegisterPresent.login(null, null, phone, captcha, "LOGIN_PHONE");
                        }
                    } else {
                        String password = etPw.getText().toString();
                        if (Kits.checkPW(password)) {
                            if (ClickUtils.isFastClick()) {
                                LogTool.e("登录防爆点击");
                                return;
                            }
                            // The password is not sent raw; only the result of MD5Util.md5Encode
                            // is passed, together with the password login type.
                            LoginRegisterPresent.login(null, MD5Util.md5Encode(password), phone, null, "LOGIN_PHONE_PWD");
                        }
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "bt_verify_login"), v -> {
                    // Tapping the mode that is already active does nothing, which skips the color
                    // and visibility updates.
                    if (btVerifyLogin.isSelected()) {
                        return;
                    }
                    selectLoginType(activity, true, "aw_theme_color", false, "aw_color_5d5d5d", View.VISIBLE, View.GONE);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "bt_pd_login"), v -> {
                    if (btPdLogin.isSelected()) {
                        return;
                    }
                    selectLoginType(activity, false, "aw_color_5d5d5d", true, "aw_theme_color", View.GONE, View.VISIBLE);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_show"), v -> {
                    // Each tap flips visibility, swaps the transformation method and icon to
                    // match, and moves the cursor back to the end of the text.
                    isShow = !isShow;
                    etPw.setTransformationMethod(isShow ? showMethod : hintMethod);
                    etPw.setSelection(etPw.getText().length());
                    ivShow.setImageResource(ResourceUtil.getDrawableId(activity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
                })
                .build();
        phoneLoginDialog.show();

        // The click lambdas read these fields when they fire, not when they are built, so they
        // must be bound here, after build() and show().
        etPhone = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerify = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_verify"));
        TextView tvSend = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        // The countdown helper wraps the send button of this dialog instance and is replaced on
        // each show().
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvSend);

        ivShow = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_show"));
        etPw = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_pw"));
        etPw.setTransformationMethod(hintMethod);
        isShow = false;

        btVerifyLogin = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "bt_verify_login"));
        btPdLogin = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "bt_pd_login"));

        rlVerifyLayout = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_verify_layout"));
        rlPwLayout = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_pw_layout"));

        //默认验证码登录
        selectLoginType(activity, true, "aw_theme_color", false, "aw_color_5d5d5d", View.VISIBLE, View.GONE);
    }

    /**
     * Applies one mode as a whole: button selection, text colors and which input row is visible.
     * Verification mode passes true, the theme color, false, the grey color, VISIBLE and GONE. No
     * consistency check is made between the arguments, and the view fields must already be bound
     * by show().
     */
    public void selectLoginType(Activity activity, boolean verifySelect, String verifyColor, boolean pdSelect, String pdColor, int verifyVisible, int pdVisible) {
        btVerifyLogin.setSelected(verifySelect);
        btVerifyLogin.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, verifyColor)));
        btPdLogin.setSelected(pdSelect);
        btPdLogin.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, pdColor)));
        rlVerifyLayout.setVisibility(verifyVisible);
        rlPwLayout.setVisibility(pdVisible);
    }

    private void sendVerify(Activity activity) {
        String phone = etPhone.getText().toString();
        // An invalid number sends no request, and this method gives no feedback.
        if (Kits.checkPhone(phone)) {
            HttpClient.sendVerifyCodePhoneRegister(activity, phone, "login", new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onNext(BaseHttpResult baseHttpResult) {
                    super.onNext(baseHttpResult);
                    // The countdown starts only in the success callback, so a failed request
                    // leaves the button usable.
                    sendVerifyCodeUtil.send();
                    ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
                }
            });
        }
    }

    /**
     * Safe to call before any show(), since the dialog reference is still null then.
     */
    private void dismiss() {
        if (phoneLoginDialog != null) {
            phoneLoginDialog.dismiss();
        }
    }
}

/*
 * Builds the reset-password dialog for the stored user and drives it through two server calls.
 * show posts to the main looper and builds a fresh instance, whose exeShow reads the saved user
 * info, inflates the layout and wires the buttons. The bind flag chosen there decides which phone
 * inputs are visible, and it is sent with both sendVerify and alterPw. A successful reset saves
 * the returned user info, closes this dialog and AlterPWDialog, and reloads the floating ball's
 * web view.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.DialogManage;
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

public class ForgetPwdialog {
    private BaseDialog forgetPwdialog;
    private ImageView ivNewShow, ivAgainShow;
    private final HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();
    private final TransformationMethod hintMethod = PasswordTransformationMethod.getInstance();
    private EditText etPhone, etVerifyCode, etNewPW, etAgainPW;
    private boolean isNewShow, isAgainShow, isBindPhone;
    private SendVerifyCodeUtil sendVerifyCodeUtil;
    /**
     * Captured once when the instance is created, so a dialog keeps the activity that was current
     * at construction even if AwSDK.mActivity changes later.
     */
    private final Activity activity = AwSDK.mActivity;

    public static void show() {
        // Every call builds a new instance, so the show flags and view fields never carry over
        // from an earlier dialog; posting through MainLooper lets callers invoke this from any
        // thread.
        MainLooper.getInstance().post(() -> new ForgetPwdialog().exeShow());
    }

    private void exeShow() {
        dismiss(false);

        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // Without saved user info or a usable bind flag, nothing is shown and no views are
        // assigned, so none of the click handlers exist for that call.
        if (userInfo == null || Kits.Empty.check(userInfo.is_bind_mobile)) {
            return;
        }
        // Only the value 1 counts as bound; any other non-empty value, for example 0, shows the
        // phone input and the hint instead of the stored number.
        isBindPhone = userInfo.is_bind_mobile == 1;

        forgetPwdialog = new BaseDialog.Builder(activity, "aw_dialog_forget_pw", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), (v) -> dismiss(false))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_new_show"), (v) -> {
                    // Each tap flips the flag, so from the initial masked state the first tap
                    // shows the new password in plain text and the second tap masks it again.
                    isNewShow = !isNewShow;
                    setShowModel(etNewPW, isNewShow, ivNewShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_again_show"), (v -> {
                    isAgainShow = !isAgainShow;
                    setShowModel(etAgainPW, isAgainShow, ivAgainShow);
                }))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), v -> sendVerify())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_alter"), (v -> alterPw()))
                .build();
        forgetPwdialog.show();

        ivNewShow = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "iv_new_show"));
        ivAgainShow = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "iv_again_show"));

        etNewPW = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "et_new_pw"));
        etAgainPW = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "et_again_pw"));
        // Both password fields start masked, matching the false initial values of isNewShow and
        // isAgainShow.
        etNewPW.setTransformationMethod(hintMethod);
        etAgainPW.setTransformationMethod(hintMethod);

        etPhone = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerifyCode = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "et_verify"));
        TextView tvHint = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));
        LinearLayout llMyPhone = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "ll_my_phone"));
        TextView tvMyPhone = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "tv_my_phone"));
        // When bound, the stored mobile is displayed and the editable phone field is hidden; when
        // not bound the reverse holds. tvMyPhone receives the mobile in both cases, but its row is
        // gone unless bound.
        tvHint.setVisibility(isBindPhone ? View.GONE : View.VISIBLE);
        llMyPhone.setVisibility(isBindPhone ? View.VISIBLE : View.GONE);
        String phone = userInfo.mobile;
        tvMyPhone.setText(phone);
        etPhone.setVisibility(isBindPhone ? View.GONE : View.VISIBLE);

        TextView tvSend = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        // Created only after the dialog is shown so that tvSend exists; sendVerify depends on this
        // field.
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvSend);
    }

    private void setShowModel(EditText etPW, boolean showModel, ImageView ivShow) {
        if (etPW != null) {
            etPW.setTransformationMethod(showModel ? showMethod : hintMethod);
            // Changing the transformation moves the cursor, so it is put back at the end of the
            // current text.
            etPW.setSelection(etPW.getText().length());
        }
        if (ivShow != null) {
            ivShow.setImageResource(ResourceUtil.getDrawableId(activity, showModel ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
        }
    }

    private void sendVerify() {
        // When the number is bound, this field is hidden, and isBindPhone goes with the request
        // together with whatever text the field holds.
        String phone = etPhone.getText().toString();
        HttpClient.sendVerifyCodeFindPwd(activity, isBindPhone, phone, "forgetPwd", new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult baseHttpResult) {
                super.onNext(baseHttpResult);
                // SendVerifyCodeUtil.send runs only inside onNext, so a failed request leaves
                // tvSend untouched by it.
                sendVerifyCodeUtil.send();
                ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
            }
        });
    }

    private void alterPw() {
        String phone = etPhone.getText().toString();
        String captcha = etVerifyCode.getText().toString();
        String newPW = etNewPW.getText().toString();
        String againPW = etAgainPW.getText().toString();
        // Each failed check returns without a request; this method shows no message of its own for
        // these cases.
        if (!Kits.checkVerifyCode(captcha)) {
            return;
        }
        if (!Kits.checkPW(newPW) || !Kits.checkPW(againPW)) {
            return;
        }

        // Only a mismatch between two individually valid passwords gets its own toast; past this
        // check the two are equal, so againPW is what gets sent.
        if (!newPW.equals(againPW)) {
            ToastUtil.toast(ResourceUtil.getString("aw_pw_disagree_hint"));
            return;
        }
        HttpClient.forgetPwd(activity, isBindPhone, phone, againPW, captcha, new BaseHttpListener<LoginResultBean>() {
            @Override
            public void onNext(LoginResultBean loginResultBean) {
                super.onNext(loginResultBean);
                // The response replaces the saved user info before the dialogs close, so later
                // reads of MMKVUtils.getUserInfo see the post-reset data.
                MMKVUtils.saveUserInfo(loginResultBean.data);
                ToastUtil.toast(ResourceUtil.getString("aw_alter_pw_success"));
                dismiss(true);
                FloatBallHelper.get().webViewReLoad();
            }
        });
    }

    /**
     * True only after a successful reset, when the dialog registered under AlterPWDialog's class
     * name is closed too; false closes just this dialog, and a null dialog is skipped.
     */
    private void dismiss(boolean alterSuccess) {
        if (alterSuccess) {
            DialogManage.dismissDialog(AlterPWDialog.class.getName());
        }
        if (forgetPwdialog != null) {
            forgetPwdialog.dismiss();
        }
    }
}

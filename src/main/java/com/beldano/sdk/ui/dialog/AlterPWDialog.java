/*
 * Shows the change-password dialog, with old, new and confirm fields that each have their own
 * show/hide toggle, and submits the change through HttpClient.alterPW. The activity is read from
 * AwSDK.mActivity when the object is created, not when show is called. On success, the returned
 * user data replaces the stored user info, a toast is shown, the dialog closes and the float
 * ball's web view reloads.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class AlterPWDialog {
    private BaseDialog alterPWDialog;
    private EditText etOldPW, etNewPW, etAgainPW;
    private ImageView ivOldShow, ivNewShow, ivAgainShow;
    /**
     * Each flag tracks one field's visibility on its own; all start false to match the masked
     * fields.
     */
    private boolean isOldShow, isNewShow, isAgainShow;
    private final HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();
    private final TransformationMethod hintMethod = PasswordTransformationMethod.getInstance();
    /**
     * Read once at construction, so later changes to AwSDK.mActivity do not reach this instance.
     */
    private final Activity activity = AwSDK.mActivity;

    public void show() {
        dismiss();
        alterPWDialog = new BaseDialog.Builder(activity, "aw_dialog_alter_pw", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "iv_old_show"), v -> {
                    isOldShow = !isOldShow;
                    setShowModel(etOldPW, isOldShow, ivOldShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_new_show"), v -> {
                    isNewShow = !isNewShow;
                    setShowModel(etNewPW, isNewShow, ivNewShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_again_show"), v -> {
                    isAgainShow = !isAgainShow;
                    setShowModel(etAgainPW, isAgainShow, ivAgainShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_forget_pw"), v -> ForgetPwdialog.show())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_alter"), v -> alterPw())
                .build();

        alterPWDialog.show();
        ivOldShow = alterPWDialog.findViewById(ResourceUtil.getId(activity, "iv_old_show"));
        ivNewShow = alterPWDialog.findViewById(ResourceUtil.getId(activity, "iv_new_show"));
        ivAgainShow = alterPWDialog.findViewById(ResourceUtil.getId(activity, "iv_again_show"));
        etOldPW = alterPWDialog.findViewById(ResourceUtil.getId(activity, "et_old_pw"));
        etNewPW = alterPWDialog.findViewById(ResourceUtil.getId(activity, "et_new_pw"));
        etAgainPW = alterPWDialog.findViewById(ResourceUtil.getId(activity, "et_again_pw"));
        // All three fields start masked.
        etOldPW.setTransformationMethod(hintMethod);
        etNewPW.setTransformationMethod(hintMethod);
        etAgainPW.setTransformationMethod(hintMethod);
    }

    /**
     * Applies one visibility flag to a field and its eye icon, skipping whichever view is null;
     * the cursor is moved to the end after the switch.
     */
    private void setShowModel(EditText etPW, boolean isShow, ImageView ivShow) {
        if (etPW != null) {
            etPW.setTransformationMethod(isShow ? showMethod : hintMethod);
            etPW.setSelection(etPW.getText().length());
        }
        if (ivShow != null) {
            ivShow.setImageResource(ResourceUtil.getDrawableId(activity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
        }
    }


    /**
     * All three entries must pass Kits.checkPW before new and confirm are compared; a mismatch
     * such as "abc123" against "abc124" stops with a toast and no request.
     */
    private void alterPw() {
        String oldPW = etOldPW.getText().toString();
        String newPW = etNewPW.getText().toString();
        String againPW = etAgainPW.getText().toString();
        if (Kits.checkPW(oldPW)
                && Kits.checkPW(newPW)
                && Kits.checkPW(againPW)) {
            if (!newPW.equals(againPW)) {
                ToastUtil.toast(ResourceUtil.getString("aw_pw_disagree_hint"));
                return;
            }
            // Only onNext is overridden, so every other outcome is left to BaseHttpListener.
            HttpClient.alterPW(activity, oldPW, newPW, againPW, new BaseHttpListener<LoginResultBean>() {

                @Override
                public void onNext(LoginResultBean loginResultBean) {
                    // super.onNext runs first; the response data then becomes the stored user
                    // info.
                    super.onNext(loginResultBean);
                    MMKVUtils.saveUserInfo(loginResultBean.data);
                    ToastUtil.toast(ResourceUtil.getString("aw_alter_pw_success"));
                    // Qualified with AlterPWDialog.this so the outer dialog's dismiss is called
                    // and not a method of the listener.
                    AlterPWDialog.this.dismiss();
                    FloatBallHelper.get().webViewReLoad();
                }
            });
        }
    }

    /**
     * Does nothing before the first show, while alterPWDialog is null.
     */
    private void dismiss() {
        if (alterPWDialog != null) alterPWDialog.dismiss();
    }
}

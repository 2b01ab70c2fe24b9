/*
 * Presents a change-password form with old, new and confirm fields, each with its own show/hide
 * toggle, plus a forgotten-password link and a submit button. The constructor caches the two
 * transformation methods and the current SDK activity. show builds the dialog, looks up the inputs
 * and icons, and masks all three fields. Each toggle flips its own flag and hands the field, the
 * new state and the icon to setPwVisible, which keeps the text and the icon in step.
 * submitPassword validates locally, requires new and confirm to match, calls the server, and on
 * success stores the returned user data and closes.
 */
package app.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.dialog.ForgetPwdialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * 变更密码
 */
public class ChangePasswordDialog {

    public BaseDialog dialog;

    public EditText oldPwInput;
    public EditText newPwInput;
    public EditText againPwInput;

    public boolean oldPwVisible;//旧密码是否显示密码
    public boolean newPwVisible;
    public boolean againPwVisible;

    /**
     * Both transformation methods come from framework getInstance calls, so one instance of each
     * serves all three inputs.
     */
    public final HideReturnsTransformationMethod showPwMethod;//显示密码
    public final TransformationMethod hidePwMethod;//隐藏密码

    public ImageView oldShowIcon;
    public ImageView newShowIcon;
    public ImageView againShowIcon;

    public final Activity activity;

    public ChangePasswordDialog() {
        showPwMethod = HideReturnsTransformationMethod.getInstance();
        hidePwMethod = PasswordTransformationMethod.getInstance();
        // The activity is captured once at construction, so a later change to AwSDK.mActivity is
        // not seen by this instance.
        activity = AwSDK.mActivity;
    }

    /**
     * 显示变更密码弹框
     */
    public void show() {
        // Closing first means a second show on the same instance replaces the earlier dialog
        // instead of leaving it open underneath.
        closeDialog();
        dialog = new BaseDialog.Builder(activity, "aw_dialog_alter_pw", ChangePasswordDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_old_show"), this::toggleOldPwVisibility)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_new_show"), this::toggleNewPwVisibility)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_again_show"), this::toggleAgainPwVisibility)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_forget_pw"), v -> ForgetPwdialog.show())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_alter"), this::onSubmitClick)
                .build();
        dialog.show();

        //显示旧密码
        oldShowIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_old_show"));
        //显示新的密码
        newShowIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_new_show"));
        //再次确认密码
        againShowIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_again_show"));

        //旧密码输入框
        oldPwInput = dialog.findViewById(ResourceUtil.getId(activity, "et_old_pw"));
        //新密码输入框
        newPwInput = dialog.findViewById(ResourceUtil.getId(activity, "et_new_pw"));
        //确认密码输入框
        againPwInput = dialog.findViewById(ResourceUtil.getId(activity, "et_again_pw"));

        // All three inputs start masked, and the visibility flags start false to match.
        oldPwVisible = newPwVisible = againPwVisible = false;
        oldPwInput.setTransformationMethod(hidePwMethod);
        newPwInput.setTransformationMethod(hidePwMethod);
        againPwInput.setTransformationMethod(hidePwMethod);
    }

    /**
     * 提交修改密码
     */
    private void onSubmitClick(View view) {
        submitPassword();
    }

    /**
     * 确认密码是否可见
     */
    private void toggleAgainPwVisibility(View view) {
        // The flag starts false from show, so the first tap makes it true and reveals the text,
        // and a second tap masks it again.
        againPwVisible = !againPwVisible;
        setPwVisible(againPwInput, againPwVisible, againShowIcon);
    }

    /**
     * 新密码是否可见
     */
    private void toggleNewPwVisibility(View view) {
        newPwVisible = !newPwVisible;
        setPwVisible(newPwInput, newPwVisible, newShowIcon);
    }

    /**
     * 旧密码是否可见
     */
    private void toggleOldPwVisibility(View view) {
        oldPwVisible = !oldPwVisible;
        setPwVisible(oldPwInput, oldPwVisible, oldShowIcon);
    }

    /**
     * Null inputs and null icons are skipped separately, so calling this before show has found the
     * views changes nothing.
     */
    public final void setPwVisible(EditText editText, boolean visible, ImageView icon) {
        if (editText != null) {
            editText.setTransformationMethod(visible ? showPwMethod : hidePwMethod);
            // Swapping the transformation method resets the cursor, so it is moved back to the end
            // of the text; with empty text it lands at position 0.
            editText.setSelection(editText.getText().length());
        }

        if (icon != null) {
            // The icon name follows the flag: visible gives aw_icon_pw_show, masked gives
            // aw_icon_pw_hint.
            icon.setImageResource(ResourceUtil.getDrawableId(activity, visible ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
        }
    }


    /**
     * 关闭弹框
     */
    private void onCloseClick(View view) {
        closeDialog();
    }

    public final void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void submitPassword() {
        String oldPW = oldPwInput.getText().toString();
        String newPW = newPwInput.getText().toString();
        String againPW = againPwInput.getText().toString();

        //进行本地输入校验
        if (!Kits.checkPW(oldPW)) {
            return;
        }
        if (!Kits.checkPW(newPW)) {
            return;
        }
        if (!Kits.checkPW(againPW)) {
            return;
        }
        // The match check runs only after all three values pass checkPW, so the mismatch toast
        // appears only when both new values are valid on their own.
        if (!newPW.equals(againPW)) {
            ToastUtil.toast(ResourceUtil.getString("aw_pw_disagree_hint"));
            return;
        }
        // The confirm value is sent too, even though it equals newPW at this point.
        HttpClient.alterPW(activity, oldPW, newPW, againPW, new BaseHttpListener<LoginResultBean>() {
            @Override
            public void onNext(LoginResultBean bean) {
                super.onNext(bean);

                // The cached user info is replaced by the data object the server returns for this
                // call.
                MMKVUtils.saveUserInfo(bean.data);
                ToastUtil.toast(ResourceUtil.getString("aw_alter_pw_success"));
                closeDialog();
            }
        });

    }

}

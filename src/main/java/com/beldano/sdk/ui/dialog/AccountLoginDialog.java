/*
 * Shows the account-and-password login dialog and routes its buttons to the one-key, phone, main,
 * register, recovery and agreement dialogs. showUI builds the dialog through BaseDialog.Builder,
 * picking a landscape or portrait layout and width from Constants.IS_LANDSCAPE, and registers the
 * click handlers. It then shows the dialog, and only after that looks up the agreement checkbox,
 * input fields and eye icon that those handlers read at tap time. Login is blocked until the
 * agreement box is ticked and an account is typed, and the password goes to
 * LoginRegisterPresent.login as an MD5 hash. Click reports are stored through MMKVUtils as event
 * records carrying the device MAC.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.PhoneOneKeyLoginPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class AccountLoginDialog {
    private BaseDialog accountLoginDialog;
    private EditText etAccount, etPW;
    private ImageView ivSelect, ivShow;
    /**
     * Whether the password is shown as plain text; starts false and is flipped by the eye icon.
     */
    private boolean isShow;
    private final HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();
    private final TransformationMethod hintMethod = PasswordTransformationMethod.getInstance();
    /**
     * Static, so shared by every instance: while false, the next agreement tick is reported and
     * the flag is set, so only one report is made until showUI resets it.
     */
    private static boolean isReport = false;
    /**
     * Each overload delegates to showUI, defaulting isOneKey to false, the dialog to close to null
     * and the prefilled account to empty.
     */
    public void show(Activity activity) {
        showUI(activity, false,null,"");
    }

    public void show(Activity activity, boolean isOneKey) {
        showUI(activity, isOneKey,null,"");
    }

    public void show(Activity activity, Dialog dialog) {
        showUI(activity, false, dialog,"");
    }

    public void show(Activity activity, Dialog dialog, String account) {
        showUI(activity, false, dialog,account);
    }

    /**
     * isOneKey changes what the back button does; dialog, if non-null, is dismissed once this one
     * is shown; findAccount, if non-empty, prefills the account field.
     */
    public void showUI(Activity activity, boolean isOneKey, Dialog dialog,String findAccount) {
        // Closes any dialog this instance showed before, so repeated calls do not stack dialogs.
        dismiss();
        String layoutXml = "aw_dialog_account_login";
        int widthDp = 330;
        if (Constants.IS_LANDSCAPE) {
            layoutXml = "aw_dialog_account_login_horizontal";
            widthDp = 360;
        }
        accountLoginDialog = new BaseDialog.Builder(activity, layoutXml, getClass().getName())
                .widthDp(widthDp)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> {

                    // Back from a one-key entry returns to that flow by calling
                    // showLoadingDialog(5000) and closes. Otherwise the first match wins: one-key
                    // if LOGIN_TYPE_LIST1 contains LOGIN_ONEKEY and isSupportOneKey is true, phone
                    // login if it contains LOGIN_PHONE, else the main login dialog.
                    if (isOneKey) {
                        new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                        dismiss();
                        return;
                    } else if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1)
                            && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY")
                            && PhoneOneKeyLoginPresent.isSupportOneKey) {
                        new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                    } else if (!Kits.Empty.check(Constants.LOGIN_TYPE_LIST1)
                            && Constants.LOGIN_TYPE_LIST1.contains("LOGIN_PHONE")) {
                        new PhoneLoginDialog2().show(AwSDK.mActivity, true);
                    } else {
                        new MainLoginDialog2().show(activity);
                    }
                    // Every non-one-key branch reaches here, closing this dialog after its
                    // replacement is opened.
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_register"), v -> {
                    new AccountRegisterDialog().show(activity);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_show"), v -> {
                    isShow = !isShow;
                    etPW.setTransformationMethod(isShow ? showMethod : hintMethod);
                    // Moves the cursor to the end of the text after the masking is switched.
                    etPW.setSelection(etPW.getText().length());
                    ivShow.setImageResource(ResourceUtil.getDrawableId(activity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), v -> {
                    // The agreement gate applies only when the checkbox view exists; an unticked
                    // box stops login with a toast.
                    if (ivSelect != null && !ivSelect.isSelected()) {
                        String msg = ResourceUtil.getString("aw_read_agree_agreement");
                        ToastUtil.toast(msg);
                        return;
                    }
                    String account = etAccount.getText().toString();
                    String password = etPW.getText().toString();
                    if (Kits.Empty.check(account)) {
                        ToastUtil.toast(ResourceUtil.getString("aw_please_input_account"));
                        return;
                    }
                    // Login goes ahead only when Kits.checkPW accepts the password; taps that
                    // ClickUtils.isFastClick flags as too quick are then dropped.
                    if (Kits.checkPW(password)) {
                        //防爆点击
                        if (ClickUtils.isFastClick()) {
                            LogTool.e("登录防爆点击");
                            return;
                        }
                        // The password is passed only as its MD5 hash, the account as typed, with
                        // login type LOGIN_USER.
                        LoginRegisterPresent.login(account, MD5Util.md5Encode(password), null, null, "LOGIN_USER");
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_forget_pw"), v -> {
                    clickReport("app_click_forgotPassword");
                    // Starts empty so the recovery dialog gets an empty string rather than null
                    // when the field has no text; this dialog is handed over as well.
                    String account = "";
                    if (etAccount.getText() != null) {
                        account = etAccount.getText().toString();
                    }
                    new FindPasswordDialog().show(activity, accountLoginDialog, account);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_forget_account"), v -> {
                    clickReport("app_click_forgotAccount");
                    new ForgetAccountDialog().show(activity, accountLoginDialog);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), view -> AgreementDialog.show(activity, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), view -> AgreementDialog.show(activity, Constants.PRIVACY_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), view -> {
                    if (ivSelect != null) {
                        ivSelect.setSelected(!ivSelect.isSelected());
                        MMKVUtils.setCheckAgreeAgreement(ivSelect.isSelected());
                    }
                    if (!isReport) {
                        isReport = true;
                        clickReport("app_click_agree_agreement_privacy");
                    }
                })
                .build();
        accountLoginDialog.show();
        if (dialog != null) {
            dialog.dismiss();
        }
        // Restores the checkbox state and the prefilled account when the dialog is shown; the same
        // steps also run directly below.
        accountLoginDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (accountLoginDialog != null && ivSelect != null && Constants.IS_AGREE_POLICY) {
                    ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreemen());
                }
                if (!Kits.Empty.check(findAccount)) {
                    etAccount.setText(findAccount);
                }
            }
        });
        // A stored agreement counts as already reported, so ticking the box again fires no event.
        isReport = MMKVUtils.isCheckAgreeAgreemen();
        // Views are looked up after show(); the click handlers above read these fields when
        // tapped, not when registered.
        ivSelect = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        // With IS_AGREE_POLICY the checkbox starts from the saved agreement choice; otherwise it
        // keeps the layout default.
        if (Constants.IS_AGREE_POLICY) {
            ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreemen());
        }
        etAccount = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "et_account"));
        etPW = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "et_pw"));
        ivShow = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_show"));
        etPW.setTransformationMethod(hintMethod);
        if (!Kits.Empty.check(findAccount)) {
            etAccount.setText(findAccount);
        }
    }


    /**
     * Builds an event record with the given name and the device MAC as a property, and hands it to
     * MMKVUtils.saveEventData.
     */
    private void clickReport(String eventName) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = eventName;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * Does nothing before the first showUI, while accountLoginDialog is still null.
     */
    private void dismiss() {
        if (accountLoginDialog != null) {
            accountLoginDialog.dismiss();
        }
    }


}

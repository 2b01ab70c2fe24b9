/*
 * Runs a two-screen account recovery by phone inside one dialog: the first layout takes a phone
 * number, the second takes the SMS code sent to it. Both layouts live in the same view tree, and
 * refreshLayout only swaps their visibility, so the number typed on the first screen can still be
 * read from the second. A successful code request from the first screen moves to the second. A
 * successful lookup opens ShowFindAccountDialog with this dialog as its parent and then flips back
 * to the first screen. The optional parent dialog is hidden when this one opens and shown again
 * when the user backs out of the first screen.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.FindAccountWithPhoneBean;
import com.beldano.sdk.net.HttpClient;
import com.renvino.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

public class FindAccountWithPhoneDialog {

    /**
     * The live dialog. showUI and the back handler use it to dismiss, and it is passed as the
     * parent to ShowFindAccountDialog.
     */
    private BaseDialog findAccountWithPhoneDialog;
    /**
     * Bound to the next button on the first screen; sendVerifyCodeUtil2 is bound to the resend
     * button on the second screen.
     */
    private SendVerifyCodeUtil sendVerifyCodeUtil;
    private SendVerifyCodeUtil sendVerifyCodeUtil2;

    private RelativeLayout rlInputCode;
    private RelativeLayout rlInputNum;

    private EditText etPhone;
    private EditText etVerify;

    private TextView tvTime;
    private TextView tvPhoneTip;
    private TextView tvNext;

    /**
     * True while the phone-number screen is showing. Every refreshLayout call flips it, so
     * refreshLayout must only be called when a screen switch is really wanted.
     */
    private boolean isFirstLayout = true;

    public void show(Activity activity) {
        showUI(activity, null);
    }

    public void show(Activity activity, Dialog parentDialog) {
        showUI(activity, parentDialog);
    }

    /**
     * Each call dismisses any dialog this object showed before and builds a fresh one. It shows
     * the new dialog and hides the parent, then binds the view fields and both countdown helpers
     * to the new views.
     */
    public void showUI(final Activity activity, final Dialog parentDialog) {
        // Dialog width in dp: 330 by default, 360 when Constants.IS_LANDSCAPE is set.
        int width = 330;
        dismiss();
        if (Constants.IS_LANDSCAPE) {
            width = 360;
        }
        findAccountWithPhoneDialog =
                new BaseDialog.Builder(activity, "aw_find_account_with_phone", getClass().getName())
                        .widthDp(width)
                        .addViewOnclick(
                                ResourceUtil.getId(activity, "iv_back"),
                                v -> {
                                    // On the first screen, back closes this dialog and reopens the
                                    // parent. On the second screen it only returns to the
                                    // phone-number screen, and the typed number is kept.
                                    if (isFirstLayout) {
                                        dismiss();
                                        if (parentDialog != null) {
                                            parentDialog.show();
                                        }
                                    } else {
                                        refreshLayout();
                                    }
                                })
                        .addViewOnclick(
                                ResourceUtil.getId(activity, "tv_next"),
                                v -> {
                                    // true means a successful send also moves the dialog to the
                                    // code screen.
                                    sendVerify(activity, true);
                                })
                        .addViewOnclick(
                                ResourceUtil.getId(activity, "tv_send"),
                                v -> {
                                    // false means a resend from the code screen leaves the dialog
                                    // on that screen.
                                    sendVerify(activity, false);
                                })
                        .addViewOnclick(ResourceUtil.getId(activity, "tv_login"),v->{
                            findAccount(activity);
                        })
                        .build();
        findAccountWithPhoneDialog.show();
        // The parent is only hidden, so the back button on the first screen can show it again.
        if (parentDialog != null) {
            parentDialog.dismiss();
        }
        etPhone = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerify = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "et_code"));
        tvNext = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_next"));
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvNext);

        rlInputNum =
                findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "rl_input_num"));
        rlInputCode =
                findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "rl_input_code"));
        tvPhoneTip = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_phone_num"));
        tvTime = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        sendVerifyCodeUtil2 = new SendVerifyCodeUtil(tvTime);
    }


    private void dismiss() {
        if (findAccountWithPhoneDialog != null) {
            findAccountWithPhoneDialog.dismiss();
        }
    }

    /**
     * Switches between the two screens by flipping isFirstLayout and swapping the two containers'
     * visibility. On entering the code screen it fills the tip with the masked number. It then
     * installs a key listener that returns true for KEYCODE_BACK, which consumes the hardware back
     * key, so the user can only leave through the dialog's own back button.
     */
    public void refreshLayout() {
        isFirstLayout = !isFirstLayout;
        if (null != rlInputCode) {
            rlInputCode.setVisibility(isFirstLayout ? View.GONE : View.VISIBLE);
        }
        if (null != rlInputNum) {
            rlInputNum.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
        }
        if (!isFirstLayout) {
            String starMobile = getStarMobile(etPhone.getText().toString());
            // Empty input gives an empty masked string, and the tip then keeps its previous text.
            if (!Kits.Empty.check(starMobile)) {
                tvPhoneTip.setText("发送至：" + starMobile);
            }
        }
        findAccountWithPhoneDialog.setOnKeyListener(
                (dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    /**
     * Requests an SMS code, tagged with the purpose forgetAccount, only when Kits.checkPhone
     * accepts the trimmed number; otherwise this method sends nothing.
     */
    private void sendVerify(final Activity activity, final boolean isRefresh) {
        String phone = etPhone.getText().toString().trim();
        if(Kits.checkPhone(phone)){
            HttpClient.sendVerifyCodePhoneRegister(
                    activity,
                    phone,
                    "forgetAccount",
                    new BaseHttpListener<BaseHttpResult>() {
                        @Override
                        public void onNext(BaseHttpResult baseHttpResult) {
                            super.onNext(baseHttpResult);
                            // Both helpers start on every successful send, whichever button
                            // triggered it, so the next and resend buttons are updated together.
                            sendVerifyCodeUtil.send("", "下一步");
                            sendVerifyCodeUtil2.send("", "重新发送");
                            if (isRefresh) {
                                refreshLayout();
                            }
                            ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
                        }
                    });
        }
    }

    /**
     * Sends the phone from the first screen and the code from the second. Nothing is sent unless
     * Kits.checkVerifyCode accepts the code.
     */
    private void findAccount(Activity activity){
        String code = etVerify.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        if(Kits.checkVerifyCode(code)){
            HttpClient.findAccountWithPhone(activity, phone, code, new BaseHttpListener<FindAccountWithPhoneBean>(){

                @Override
                public void onNext(FindAccountWithPhoneBean findAccountWithPhoneBean) {
                    super.onNext(findAccountWithPhoneBean);
                    String json = FastJsonUtils.toJson(findAccountWithPhoneBean);
                    // This path passes mode 2, while ForgetAccountDialog's device lookup passes 1.
                    new ShowFindAccountDialog().show(activity,findAccountWithPhoneDialog,json,2);
                    // This runs while the code screen is showing, so the toggle returns this
                    // dialog to the phone-number screen.
                    refreshLayout();
                }
            });
        }
    }

    /**
     * 手机号加*
     */
    public String getStarMobile(String mobile) {
        // Input with 11 or more characters keeps indexes 0 to 2 and everything from index 7 on,
        // with four asterisks in between: 12345678901 becomes 123****8901. Shorter input is
        // returned unchanged. Input judged empty by Kits.Empty.check gives an empty string.
        String newMobile = "";
        if (!Kits.Empty.check(mobile)) {
            if (mobile.length() >= 11) {
                newMobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
            } else {
                newMobile = mobile;
            }
        }
        return newMobile;
    }
}

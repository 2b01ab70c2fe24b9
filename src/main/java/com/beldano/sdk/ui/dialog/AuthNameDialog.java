/*
 * Shows the real-name verification dialog and submits the entered name and ID number. A public
 * show call is posted to the main looper, where a fresh instance runs exeShow. exeShow checks SDK
 * readiness, login and the cached certification flag, then either hands off to an external
 * listener or fetches the bonus config and calls showDialog. Static flags shared with other
 * dialogs keep only one copy on screen and mark when it must wait behind another dialog. The pay
 * data and bonus flag saved by showDialog are what the confirm button later passes to
 * startCertification, which on success queries a pending payment result.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayHandData;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.receiver.AWTextWatcher;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.ContextUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class AuthNameDialog {

    /**
     * 是否隐藏切换账号按钮
     */
    public static volatile boolean IS_HINT_SWITCH_ACCOUNT;
    /**
     * 提示信息
     */
    public static String HINT_MSG;
    /**
     * 是否正在显示
     */
    public static volatile boolean IS_SHOW;
    /**
     * 防止多弹窗重叠
     */
    public static volatile boolean IS_WAIT_SHOW;
    /**
     * Banner弹窗显示中，等待弹出实名
     */
    public static volatile boolean isWaitShow;

    /**
     * Defers while the banner dialog is up: only isWaitShow is set and nothing is posted. exeShow
     * clears the flag once a show does run.
     */
    public static void show() {
        if (BannerDialog.isShowing) {
            isWaitShow = true;
            return;
        }
        AuthNameDialog.show(false, null);
    }

    private BaseDialog authNameDialog;
    private EditText etName;
    private EditText etIdCard;

    private ImageView ivNameHint;
    private ImageView ivIdCardHint;

    private Drawable passDrawable;
    private Drawable errorDrawable;

    private String name;
    private String idCard;

    /**
     * These statics are written by showDialog only when isSave is true; when it is false, values
     * from an earlier call are reused. The confirm button always reads these statics, not the
     * method's arguments.
     */
    private static PayHandData mPayHandData;
    private static boolean mShowRed;
    private static String msg;


    public static void show(boolean isPay, PayHandData payHandData) {
        // The instance is built inside the posted task, so every show gets new view fields and
        // exeShow runs on the main thread.
        MainLooper.getInstance().post(() -> new AuthNameDialog().exeShow(isPay, payHandData));
    }

    private void exeShow(boolean isPay, PayHandData payHandData) {
        isWaitShow = false;
        if (!SplashDialog.SDK_IS_READY) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_wait_sdk_init"));
            return;
        }
        if (LoginPresent.isNoLogin()) {
            return;
        }
        dismiss();
        LoginResultBean.DataBean dataBean = MMKVUtils.getUserInfo();
        // An is_cert of "1" means the cached user is already verified, so only a toast is shown. A
        // null cached user falls through to showing the dialog.
        if (dataBean != null && dataBean.is_cert.equals("1")) {
            ToastUtil.toast(ResourceUtil.getString("aw_is_real_name"));
            return;
        }
        // When the host app has registered a listener, it takes over entirely and no config
        // request or dialog follows. isPay is used only here.
        if (AwSDK.showAuthNameListener != null) {
            AwSDK.showAuthNameListener.showAuthName(true, isPay);
            return;
        }

        //红白包配置
        HttpClient.getRedWhiteConfig(new BaseHttpListener<RedWhiteConfigBean>() {

            @Override
            public void onNext(RedWhiteConfigBean redWhiteConfigBean) {
                if (redWhiteConfigBean != null
                        && redWhiteConfigBean.data != null) {
                    // Only a name_auth_repacket of 1 turns on the bonus text. A null body or data,
                    // any other value, or a failed request all show the plain dialog with an empty
                    // message.
                    if (redWhiteConfigBean.data.name_auth_repacket == 1) {
                        showDialog(payHandData, true, redWhiteConfigBean.data.name_auth_repacket_msg, true);
                        return;
                    }
                }
                showDialog(payHandData, false, "", true);
            }

            @Override
            protected void onFail(NetError error) {
                showDialog(payHandData, false, "", true);
            }
        });
    }

    public void showDialog(PayHandData payHandData, boolean show, String msgShow, boolean isSave) {
        // The open event is recorded on every call, even when the dialog is then deferred or is
        // already showing.
        MMKVUtils.saveEventData("app_realname_open");
        if (isSave) {
            mPayHandData = payHandData;
            mShowRed = show;
            msg = msgShow;
        }
        // While the indulge-hint or version-update dialog is visible, only IS_WAIT_SHOW is set and
        // nothing is built. The values saved above stay in the statics.
        if (IndulgeHintDialog.IS_SHOW) {
            IS_WAIT_SHOW = true;
            return;
        }
        if (VersionUpdateDialog.IS_SHOW) {
            IS_WAIT_SHOW = true;
            return;
        }
        // IS_SHOW is set before the view is built and cleared by the dismiss listener below, or at
        // once when there is no live activity to show on. A second call while this one is up
        // therefore just logs and returns.
        if (IS_SHOW) {
            LogTool.e("正在显示实名弹窗");
            return;
        } else {
            IS_SHOW = true;
            IS_WAIT_SHOW = false;
        }
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            IS_SHOW = false;
            return;
        }
        authNameDialog = new BaseDialog.Builder(activity, "aw_dialog_auth_name", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_certification"), v -> startCertification(mPayHandData, mShowRed))
                .addViewOnclick(ResourceUtil.getId(activity, "contact_service"), v -> {
                    // A non-empty KEFU_MENU_URL opens in the float ball's web dialog. Otherwise
                    // the service dialog appears only if IS_SHOW_SERVICE_DIALOG is set.
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else if (Constants.IS_SHOW_SERVICE_DIALOG) {
                        new ServiceDialog().show(activity);
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_switch_account"), v -> {
                    // When both a gift code and a gift image are configured, the retain-gift
                    // dialog is shown and this dialog stays open. Otherwise the switch event is
                    // recorded, the dialog is dismissed and logout runs with 3.
                    if (!Kits.Empty.check(Constants.GIFT_CODE) && !Kits.Empty.check(Constants.GIFT_IMG_URL)) {
                        RetainGiftDialog.show();
                    } else {
                        MMKVUtils.saveEventData("app_realname_switch");
                        dismiss();
                        LoginPresent.handleLogout(Constants.LogoutType.SCREEN_TIME);
                    }
                })
                .build();
        authNameDialog.show();
        // Returning true for the back key consumes it, so the dialog can be left only through its
        // buttons.
        authNameDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        authNameDialog.setOnDismissListener(dialog -> {
            IS_SHOW = false;
        });
        TextView tvContactService = authNameDialog.findViewById(ResourceUtil.getId(activity, "contact_service"));
        tvContactService.setVisibility(Kits.Empty.check(Constants.KEFU_MENU_URL) ? View.GONE : View.VISIBLE);

        // The pass and error icons are loaded once per show and shared by both text watchers.
        passDrawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_icon_pass"));
        errorDrawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_icon_error"));
        TextView tvMsg = authNameDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        if (!Kits.Empty.check(HINT_MSG)) {
            tvMsg.setText(Html.fromHtml(HINT_MSG));
        }

        etName = authNameDialog.findViewById(ResourceUtil.getId(activity, "et_name"));
        ivNameHint = authNameDialog.findViewById(ResourceUtil.getId(activity, "iv_name_hint"));
        etName.addTextChangedListener(new AWTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String name = charSequence.toString();
                // Empty input hides the icon. Otherwise "•", "." and "。" are replaced by "·" on a
                // local copy before checking, so typing "A.B" shows the icon for "A·B" while the
                // field keeps "A.B".
                if (Kits.Empty.check(name)) {
                    ivNameHint.setVisibility(View.GONE);
                } else {
                    //将未纠正的全部纠正回来
                    name = name.replace("•", "·").replace(".", "·").replace("。", "·");
                    ivNameHint.setVisibility(View.VISIBLE);
                    ivNameHint.setImageDrawable(Kits.checkName(name) ? passDrawable : errorDrawable);
                }
            }
        });

        etIdCard = authNameDialog.findViewById(ResourceUtil.getId(activity, "et_idcard"));
        ivIdCardHint = authNameDialog.findViewById(ResourceUtil.getId(activity, "iv_idcard_hint"));
        etIdCard.addTextChangedListener(new AWTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String idCard = charSequence.toString();
                if (Kits.Empty.check(idCard)) {
                    ivIdCardHint.setVisibility(View.GONE);
                } else {
                    ivIdCardHint.setVisibility(View.VISIBLE);
                    // The second argument is false here and true at submit. The watcher uses only
                    // the boolean result, to pick the icon.
                    ivIdCardHint.setImageDrawable(Kits.checkIdCard(idCard, false) ? passDrawable : errorDrawable);
                }
            }
        });

        TextView tvAuthBonus = authNameDialog.findViewById(ResourceUtil.getId(activity, "tv_auth_bonus"));
        tvAuthBonus.setText(msg);
        // The bonus line shows only when the bonus flag is on and the message is non-empty, so a
        // bonus config with an empty message hides it.
        tvAuthBonus.setVisibility(mShowRed ? View.VISIBLE : View.GONE);
        if (Kits.Empty.check(msg)) {
            tvAuthBonus.setVisibility(View.GONE);
        }
        TextView tvCertification = authNameDialog.findViewById(ResourceUtil.getId(activity, "tv_certification"));
        tvCertification.setText(ResourceUtil.getString(mShowRed ? "aw_get_bonus" : "aw_promptly_auth"));
        // IS_HINT_SWITCH_ACCOUNT only hides the button; its click handler stays registered.
        if (IS_HINT_SWITCH_ACCOUNT) {
            TextView tvSwitchAccount = authNameDialog.findViewById(ResourceUtil.getId(activity, "tv_switch_account"));
            tvSwitchAccount.setVisibility(View.GONE);
        }
    }

    /**
     * 开始认证
     */
    private void startCertification(PayHandData payHandData, boolean white) {
        // Returns early when ClickUtils reports a fast click, so repeated taps do not start more
        // requests.
        if (ClickUtils.isFastClick()) {
            return;
        }
        name = etName.getText().toString();
        idCard = etIdCard.getText().toString();

        // Both fields empty gives a toast whose text depends on the white flag. An empty name, or
        // one failing checkName after the dot substitution, gives the name prompt. An empty ID
        // with a valid name falls through to checkIdCard.
        if (Kits.Empty.check(name) && Kits.Empty.check(idCard)) {
            if (white)
                ToastUtil.toast(ResourceUtil.getString("aw_real_hint_white_user"));
            else
                ToastUtil.toast(ResourceUtil.getString("aw_please_input_idcard_and_name"));
            return;
        } else if (Kits.Empty.check(name)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
            return;
        } else {
            //将未纠正的全部纠正回来
            name = name.replace("•", "·").replace(".", "·").replace("。", "·");
            if (!Kits.checkName(name)) {
                ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
                return;
            }
        }
        // A failed ID check returns without a toast of its own here.
        if (!Kits.checkIdCard(idCard, true)) {
            return;
        }
        MMKVUtils.saveEventData("app_realname_start");
        // The submitted name is the normalized one, e.g. "A·B" for a typed "A.B". Only onNext is
        // overridden, so failures take BaseHttpListener's default handling.
        HttpClient.certification(AwSDK.mActivity, name, idCard, new BaseHttpListener<AuthNameBean>() {

            @Override
            public void onNext(AuthNameBean authNameBean) {
                super.onNext(authNameBean);
                // The dialog closes on any response, before the body is checked. A null body or
                // data just leaves it closed.
                dismiss();
                if (authNameBean != null && authNameBean.data != null) {
                    AuthNameBean.DataBean data = authNameBean.data;
                    MMKVUtils.setShowAuthNameToast(false);
                    // If handleGovMinor returns true the flow stops here, so the success toast,
                    // web reload and pay query are all skipped.
                    if (AuthNamePresent.handleGovMinor(
                            data.is_adult, data.left_play_time, data.msg, false)) {
                        return;
                    }
                    AuthNamePresent.handleAlreadyAuthName(data.is_adult, data.sex, data.age, data.birth_date, data.left_play_time, data.msg);
                    FloatBallHelper.get().webViewReLoad();
                    ToastUtil.toast(ResourceUtil.getString("aw_auth_success"));
                    // With pay data saved from a payment-triggered show, the pay result is queried
                    // once verification succeeds.
                    if (payHandData != null && payHandData.payData != null) {
                        HttpClient.getPayResult(payHandData.payType, payHandData.payData);
                    }
                }
            }
        });
    }

    private void dismiss() {
        // Null-guarded because the field is set only after showDialog builds the dialog.
        if (authNameDialog != null) {
            authNameDialog.dismiss();
        }
    }
}

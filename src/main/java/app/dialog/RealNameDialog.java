/*
 * Drives the real-name verification prompt: it decides whether the prompt may appear, fetches the
 * reward configuration, builds a form for name and ID number that the back key cannot close,
 * validates input as it is typed, and submits it. Entry points post to the main looper, create a
 * fresh instance and call requestAuth. requestAuth returns early when init is unfinished, no one
 * is logged in, the user is already verified or an external listener takes over; otherwise it
 * requests the config and calls showDialog. Static fields shared across instances hold the
 * duplicate guard, the pending flag, the latest pay data and the reward text. After successful
 * verification the age data goes to AuthNamePresent, and a stored payment may be resumed.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.receiver.AWTextWatcher;
import com.beldano.sdk.ui.dialog.BannerDialog;
import com.beldano.sdk.ui.dialog.IndulgeHintDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayHandData;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.ContextUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * 实名认证
 */
public class RealNameDialog {

    public BaseDialog dialog;
    public ImageView nameHintIcon;
    public Drawable passIcon;
    public Drawable errorIcon;
    public ImageView idHintIcon;
    public EditText nameInput;
    public EditText idInput;

    /**
     * Filled from the inputs in submitAuth; name holds the normalised text after the symbol
     * replacement there.
     */
    public String name;
    public String idCard;

    //--------------------防止重复弹框-----------------------

    //是否显示,volatile使子线程同步显示
    public static volatile boolean dialogShowing;
    /**
     * Set when showDialog is blocked by the indulgence hint or the version update dialog, and
     * cleared once this dialog is actually built.
     */
    public static volatile boolean pendingShow;

    //---------保存最新的一次实名认证需要的参数---------------
    public static PayHandData pendingPayData;
    /**
     * Static and written only when showDialog is called with needStore true; it sets both the
     * bonus label visibility and the submit button text.
     */
    public static boolean hasBonus;
    /**
     * Reward text from the config response; an empty value hides the bonus label even when
     * hasBonus is true.
     */
    public static String bonusMessage;
    public static String messageHtml;

    //------------是否隐藏切换账号-----------
    public static volatile boolean hideSwitchAccount;

    /**
     * 显示实名认证弹框
     */
    public static void showAuthIfNeeded() {
        // While BannerDialog.isShowing is true, no request or dialog happens.
        if (BannerDialog.isShowing) {
            return;
        }
        showAuth(false, null);
    }

    /**
     * 显示实名弹框
     * 0，handler保证dialog都是在主线程执行
     */
    public static void showAuth(boolean showAlterIcon, PayHandData payData) {
        // Posting to the main looper keeps dialog and view work on the UI thread whatever thread
        // calls showAuth; each post makes a new instance, so per-instance fields start empty while
        // the static state carries over.
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                new RealNameDialog().requestAuth(showAlterIcon, payData);
            }
        });
    }

    /**
     * 请求白包配置
     */
    public final void requestAuth(boolean showAlterIcon, PayHandData payData) {
        //1，SDK初始化未完成时提示等待
        if (!SplashDialog.SDK_IS_READY) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_wait_sdk_init"));
            return;
        }

        // While no one is logged in, the request is dropped silently.
        if (LoginPresent.isNoLogin()) return;

        //3，先关闭其他弹框
        dismissDialog();

        //4，已经是实名用户时只做提示
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // Only an is_cert value of "1" counts as verified; any other value, or no cached user at
        // all, continues to the prompt.
        if (userInfo != null && userInfo.is_cert.equals("1")) {
            ToastUtil.toast(ResourceUtil.getString("aw_is_real_name"));
            return;
        }


        //5，有外部监听时交给监听处理
        if (AwSDK.showAuthNameListener != null) {
            // The listener receives true and showAlterIcon, and both the config request and the
            // built-in dialog are skipped.
            AwSDK.showAuthNameListener.showAuthName(true, showAlterIcon);
            return;
        }

        //6，默认进行白包配置请求
        HttpClient.getRedWhiteConfig(new BaseHttpListener<RedWhiteConfigBean>() {
            @Override
            public void onNext(RedWhiteConfigBean bean) {
                // This local shadows the static field and defaults to no bonus with an empty
                // message, so a null response, null data or a name_auth_repacket other than 1 all
                // show no bonus; name_auth_repacket 1 with message "X" gives true and "X".
                boolean hasBonus = false;
                String msg = "";

                if (bean != null && bean.data != null) {
                    RedWhiteConfigBean.DataBean dataBean = bean.data;
                    if (dataBean.name_auth_repacket == 1) {
                        hasBonus = true;
                        msg = dataBean.name_auth_repacket_msg;
                    }
                }
                //添加弹框
                RealNameDialog.this.showDialog(payData, hasBonus, msg, true);
            }

            // A failed config request still shows the prompt, just without a bonus.
            @Override
            public void onFail(NetError error) {
                //白包请求失败，按无奖励显示
                RealNameDialog.this.showDialog(payData, false, "", true);
            }
        });

    }

    /**
     * 显示实名认证弹框
     *
     * @param hasBonus  是否有实名奖励
     * @param msg       奖励提示文案
     * @param needStore 是否保存本次参数
     */
    public void showDialog(PayHandData data, boolean hasBonus, String msg, boolean needStore) {
        //记录事件
        MMKVUtils.saveEventData("app_realname_open");

        // With needStore false, the dialog uses the previously stored pay data and bonus text,
        // because the code below reads only the static fields.
        if (needStore) {
            pendingPayData = data;
            RealNameDialog.hasBonus = hasBonus;
            bonusMessage = msg;
        }

        //其它状态下先标记待显示
        if (IndulgeHintDialog.IS_SHOW) {
            // The arguments were already stored above, so a later showDialog call with needStore
            // false can bring the prompt back with them.
            pendingShow = true;
            return;
        }
        if (VersionUpdateDialog.IS_SHOW) {
            pendingShow = true;
            return;
        }

        //实名弹窗已在显示，不重复显示
        if (dialogShowing) {
            // The flag is static, so a second instance created by another showAuth call stops here
            // while the first dialog is open.
            LogTool.e("正在显示实名弹窗");
            return;
        }

        //设置变量
        dialogShowing = true;
        // The guard is raised before any views are built; the dismiss listener below is what
        // lowers it again.
        pendingShow = false;

        //接下来才执行显示弹窗逻辑
        Activity activity = AwSDK.mActivity;
        //1，判断Activity是否销毁
        if (ContextUtil.isDestroy(activity)) {
            // With a destroyed Activity, no dialog is built, and the duplicate guard is cleared.
            dialogShowing = false;
            return;
        }
        dialog = new BaseDialog.Builder(activity, "aw_dialog_auth_name", RealNameDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_certification"), this::onCertifyClick)
                .addViewOnclick(ResourceUtil.getId(activity, "contact_service"), v -> {
                    // 有跳转链接
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL))
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                        // 无跳转链接且允许显示客服弹框
                    else if (Constants.IS_SHOW_SERVICE_DIALOG)
                        new ServiceDialog().showServiceDialog(activity);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_switch_account"), this::onSwitchClick)
                .build();
        dialog.show();
        // Back presses are consumed, so the dialog closes only through its buttons or from code;
        // other keys keep their normal handling.
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        // Lowering the guard on dismiss is what lets the next showDialog call build a new dialog.
        dialog.setOnDismissListener(dialog -> dialogShowing = false);

        TextView tvContactService = dialog.findViewById(ResourceUtil.getId(activity, "contact_service"));
        // The contact-service link is shown only when KEFU_MENU_URL is non-empty.
        tvContactService.setVisibility(Kits.Empty.check(Constants.KEFU_MENU_URL) ? View.GONE : View.VISIBLE);

        // Both icons are loaded once per dialog and shared by the two text watchers below.
        passIcon = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_icon_pass"));
        errorIcon = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_icon_error"));

        TextView tvMsg = dialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        tvMsg.setText(Html.fromHtml(messageHtml));

        nameInput = dialog.findViewById(ResourceUtil.getId(activity, "et_name"));
        nameHintIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_name_hint"));
        nameInput.addTextChangedListener(new AWTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the hint icon. Other text is normalised the same way submitAuth
                // does before checkName, so the live icon matches the check run on submit; for
                // example "A.B" is checked as "A·B".
                String name = s.toString();
                if (Kits.Empty.check(name)) {
                    nameHintIcon.setVisibility(View.GONE);
                    return;
                }
                // 兼容符号输入, "•", ".", "。"输入都替换成输入法"·"
                name = name.replace("•", "·").replace(".", "·").replace("。", "·");
                nameHintIcon.setVisibility(View.VISIBLE);
                nameHintIcon.setImageDrawable(Kits.checkName(name) ? passIcon : errorIcon);
            }
        });

        idInput = dialog.findViewById(ResourceUtil.getId(activity, "et_idcard"));
        idHintIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_idcard_hint"));
        idInput.addTextChangedListener(new AWTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String idCard = s.toString();
                if (Kits.Empty.check(idCard)) {
                    idHintIcon.setVisibility(View.GONE);
                    return;
                }
                idHintIcon.setVisibility(View.VISIBLE);
                // The live check passes false as the second argument, while submitAuth passes
                // true.
                idHintIcon.setImageDrawable(Kits.checkIdCard(idCard, false) ? passIcon : errorIcon);
            }
        });

        TextView tvBonus = dialog.findViewById(ResourceUtil.getId(activity, "tv_auth_bonus"));
        tvBonus.setText(bonusMessage);
        // The bonus label needs both hasBonus true and a non-empty message; the check below hides
        // it again when the message is empty.
        tvBonus.setVisibility(RealNameDialog.hasBonus ? View.VISIBLE : View.GONE);
        if (Kits.Empty.check(bonusMessage)) {
            tvBonus.setVisibility(View.GONE);
        }

        TextView tvCertification = dialog.findViewById(ResourceUtil.getId(activity, "tv_certification"));
        // The button text depends on hasBonus alone, even when the bonus label is hidden.
        tvCertification.setText(ResourceUtil.getString(RealNameDialog.hasBonus ? "aw_get_bonus" : "aw_promptly_auth"));

        if (hideSwitchAccount) {
            TextView tvSwitchAccount = dialog.findViewById(ResourceUtil.getId(activity, "tv_switch_account"));
            tvSwitchAccount.setVisibility(View.GONE);
        }
    }

    /**
     * 执行切换账号----点击事件
     */
    private void onSwitchClick(View view) {
        //有礼包码和礼包图片时先显示留存礼包弹框
        if (!Kits.Empty.check(Constants.GIFT_CODE) && !Kits.Empty.check(Constants.GIFT_IMG_URL)) {
            // With both a gift code and a gift image URL configured, the retain-gift dialog opens
            // and this dialog stays open; logout then happens from that dialog's switch button.
            RetainGiftDialog.showRetainGift();
        } else {
            MMKVUtils.saveEventData("app_realname_switch");
            dismissDialog();
            LoginPresent.handleLogout(Constants.LogoutType.SCREEN_TIME);
        }
    }

    /**
     * 提交认证信息
     */
    private void onCertifyClick(View view) {
        // Both arguments come from the static fields, so they reflect the latest stored call
        // rather than this instance's arguments.
        submitAuth(RealNameDialog.pendingPayData, RealNameDialog.hasBonus);
    }

    public final void submitAuth(PayHandData data, boolean hasMsg) {
        //防止极速点击
        if (ClickUtils.isFastClick()) return;

        name = nameInput.getText().toString();
        idCard = idInput.getText().toString();

        // Both fields empty gives a bonus-specific or a generic prompt depending on hasMsg. An
        // empty name alone asks for the name. A name with an empty ID falls through to the format
        // checks.
        if (Kits.Empty.check(name) && Kits.Empty.check(idCard)) {
            if (hasMsg) {
                ToastUtil.toast(ResourceUtil.getString("aw_real_hint_white_user"));
            } else {
                ToastUtil.toast(ResourceUtil.getString("aw_please_input_idcard_and_name"));
            }
        } else if (Kits.Empty.check(name)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
        } else {
            // 兼容符号输入, "•", ".", "。"输入都替换成输入法"·"
            name = name.replace("•", "·").replace(".", "·").replace("。", "·");

            // The name is checked after normalisation, and the ID number is checked only once the
            // name passes.
            if (!Kits.checkName(name)) {
                ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
            } else if (!Kits.checkIdCard(idCard, true)) {
            } else {
                // 用户输入合理时执行实名认证操作
                // 1 存入事件点
                MMKVUtils.saveEventData("app_realname_start");
                // The request uses AwSDK.mActivity as it is at submit time.
                HttpClient.certification(AwSDK.mActivity, name, idCard, new BaseHttpListener<AuthNameBean>() {
                    @Override
                    public void onNext(AuthNameBean authNameBean) {
                        super.onNext(authNameBean);
                        //关闭实名认证弹框
                        RealNameDialog.this.dismissDialog();

                        if (authNameBean == null) {
                            return;
                        }
                        AuthNameBean.DataBean authData = authNameBean.data;
                        if (authData == null) {
                            return;
                        }
                        // 返回true时不再继续处理
                        if (AuthNamePresent.handleGovMinor(authData.is_adult, authData.left_play_time, authData.msg, false)) {
                            return;
                        }
                        // For accounts that handleGovMinor does not stop, the age details go to
                        // handleAlreadyAuthName; the web view then reloads and a success toast
                        // appears.
                        AuthNamePresent.handleAlreadyAuthName(authData.is_adult, authData.sex, authData.age,
                                authData.birth_date, authData.left_play_time, authData.msg);
                        FloatBallHelper.get().webViewReLoad();
                        ToastUtil.toast(ResourceUtil.getString("aw_auth_success"));


                        //1.2 实名认证成功 直接调用支付
                        if (data != null && data.payData != null) {
                            // A payment is resumed only when the stored pay data is present and
                            // carries payData; its payType and payData are passed unchanged.
                            HttpClient.getPayResult(data.payType, data.payData);
                        }
                    }
                });
            }
        }
    }

    /**
     * 关闭弹框
     */
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

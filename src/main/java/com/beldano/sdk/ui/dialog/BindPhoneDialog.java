/*
 * Shows a 320 dp dialog for binding a phone number, with a send-code button and a bind button, and
 * decides when to prompt for it. In the normal case both requests use the stored token; a
 * successful bind marks the cached user info as bound, shows a toast, closes the dialog and
 * reloads the float ball's web view. When opened from the login flow with a token, the close icon
 * is hidden, the back key is consumed, and binding goes through
 * LoginRegisterPresent.bindPhoneLogin instead. hintBindPhone combines the static isShow and
 * regAfterDay settings with the cached user info and the last-entry time, so it shows the prompt
 * at most once per calendar day.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.Date;

public class BindPhoneDialog {

    public static boolean isShow;//是否启动绑定手机提示
    public static int regAfterDay;//注册多少天后提示绑定


    private BaseDialog bindPhoneDialog;

    private EditText etPhone;
    private EditText etVerifyCode;
    private SendVerifyCodeUtil sendVerifyCodeUtil;

    /**
     * Captured when the instance is created, so the dialog uses the activity that was current at
     * construction, even if it is shown later.
     */
    private final Activity activity = AwSDK.mActivity;

    public void show() {
        show(false, null);
    }


    /**
     * isFromLogin and token are captured by the click handlers, so the send and bind requests keep
     * the same mode for as long as this dialog is open.
     */
    public void show(boolean isFromLogin, String token) {
        dismiss();

        MMKVUtils.saveEventData("app_show_bind_phone");

        bindPhoneDialog = new BaseDialog.Builder(activity, "aw_dialog_bind_phone", BindPhoneDialog.this.getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), v -> sendVerify(isFromLogin))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_bind"), v -> bindPhone(activity, isFromLogin, token))
                .build();
        bindPhoneDialog.show();

        etPhone = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerifyCode = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "et_verify"));
        TextView tvSend = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        // Wraps the send button; its send() is called only after the server accepts a code
        // request.
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvSend);


        if (isFromLogin) {

            // In the login flow the hint text is replaced and the close icon is made invisible
            // rather than gone, so it keeps its space in the layout. Together with the consumed
            // back key, the dialog then closes only from the bind or send callbacks.
            TextView tvHint = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));
            tvHint.setText(ResourceUtil.getString("aw_first_bind_phone_hint"));

            ImageView ivClose = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "iv_close"));
            ivClose.setVisibility(View.INVISIBLE);


            //拦截返回键
            bindPhoneDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) { //监听返回键
                        return true;
                    }
                    return false;
                }
            });

        }
    }

    //判断是否需要提示绑定手机
    public static void hintBindPhone() {
        //没有开启绑定手机提示
        if (!isShow) {
            return;
        }

        // Each guard returns quietly: no cached user, a number already bound (is_bind_mobile ==
        // 1), or a login type other than the two listed.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            return;
        }

        if (userInfo.is_bind_mobile == 1) {
            return;//已经绑定，不提示
        }

        String type = userInfo.type;
        if (!type.equals("LOGIN_WEIXIN") && !type.equals("LOGIN_VISITOR")) {//不属于微信，游客登录的
            return;
        }

        long lastTime = MMKVUtils.getLastEnterGameTime();//获取最后一次进入游戏的时间
        if (Kits.isToday(new Date(lastTime))) {//今天已经进入过游戏
            return;
        }

        // The registration time is in seconds, to match the current time divided by 1000. Integer
        // division rounds down, so 47 hours gives day 1, and with regAfterDay = 3 a user
        // registered 3 days and 5 hours ago is prompted.
        long reg_time = userInfo.new_game_user_regtime;//获取注册时间
        long currentServerTime = System.currentTimeMillis() / 1000;
        long day = (currentServerTime - reg_time) / (24 * 60 * 60);//相差多少天

        if (day >= regAfterDay) {
            // The time is saved before the dialog is shown, so a later call on the same day stops
            // at the isToday check even if the user just closes the dialog.
            MMKVUtils.setLastEnterGameTime(System.currentTimeMillis());

            BindPhoneDialog bindPhoneDialog = new BindPhoneDialog();
            bindPhoneDialog.show();
        }
    }


    //发送验证码
    private void sendVerify(boolean isFromLogin) {
        // Nothing is sent unless Kits.checkPhone accepts the number.
        String phone = etPhone.getText().toString();
        if (!Kits.checkPhone(phone)) {
            return;
        }
        HttpClient.sendVerifyCodeBindPhone(activity, isFromLogin, phone, new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult baseHttpResult) {
                super.onNext(baseHttpResult);
                sendVerifyCodeUtil.send();
                ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
            }

            @Override
            protected void onFail(NetError error) {
                super.onFail(error);
                if (error.getType() == 401) {//登录失效
                    dismiss();
                }
            }
        });
    }

    //绑定手机号
    private void bindPhone(Activity activity, boolean isFromLogin, String token) {
        String phone = etPhone.getText().toString();
        String verifyCode = etVerifyCode.getText().toString();
        if (!Kits.checkPhone(phone)) {
            return;
        }
        if (!Kits.checkVerifyCode(verifyCode)) {
            return;
        }

        //登录流程中绑定
        if (isFromLogin) {
            // This path sends the token passed in rather than the stored one, and on success only
            // closes the dialog. The cached-flag update and the web view reload below belong to
            // the normal path only.
            LoginRegisterPresent.bindPhoneLogin(phone, verifyCode, token, new BaseHttpListener<LoginResultBean>() {
                @Override
                public void onNext(LoginResultBean loginResultBean) {
                    super.onNext(loginResultBean);
                    dismiss();
                }
            });
            return;
        }


        HttpClient.bindPhone(activity, phone, verifyCode, MMKVUtils.getToken(), new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult baseHttpResult) {
                super.onNext(baseHttpResult);

                //更新用户信息
                LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                if (userInfo != null) {
                    userInfo.is_bind_mobile = 1;
                    MMKVUtils.saveUserInfo(userInfo);
                }

                ToastUtil.toast(ResourceUtil.getString("aw_bind_success"));
                dismiss();

                FloatBallHelper.get().webViewReLoad();
            }

            @Override
            protected void onFail(NetError error) {
                super.onFail(error);
                if (error.getType() == 401) {//登录失效
                    dismiss();
                }
            }
        });
    }

    /**
     * Only closes the dialog; the fields keep their views and helper until the next show replaces
     * them.
     */
    private void dismiss() {
        if (bindPhoneDialog != null) {
            bindPhoneDialog.dismiss();
        }
    }
}

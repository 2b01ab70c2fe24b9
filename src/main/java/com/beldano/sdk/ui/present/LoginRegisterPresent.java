/*
 * Sends account login, registration, WeChat phone binding and hard-core channel login requests,
 * and routes each success into handleSuccess. login and register go through exeRequest, which may
 * hold the request on the main looper until the OAID wait time passes, and both call
 * checkExtParams right before sending. Failures show a ban dialog for 410, a bind-phone dialog for
 * a WeChat 406, or RegainLoginDialog for hard-core login.
 */
package com.beldano.sdk.ui.present;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.AccountDisableDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.RegainLoginDialog;
import com.renvino.util.Kits;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.HashMap;

/**
 * Description: 登录、注册、登录中绑定手机与渠道登录的请求及登录成功处理
 */
public class LoginRegisterPresent {

    /**
     * 登录。password 为 MD5 后的密码；一键登录、微信登录时 captcha 为对应 token/code
     */
    public static void login(String account, String password, String phone, String captcha, String loginType) {
        // The runnable may run later, so it captures the arguments as they were at call time.
        exeRequest(new Runnable() {
            @Override
            public void run() {
                // Called inside the runnable so the device-code fill-in happens after any OAID
                // wait.
                checkExtParams();
                Api.getApiService().getLoginResult(getLoginParam(account, phone, password, captcha, loginType))
                        .compose(XApi.getApiTransformer()).compose(XApi.getScheduler()).subscribe(new BaseHttpListener<LoginResultBean>() {

                    @Override
                    public void onNext(LoginResultBean loginResultBean) {
                        super.onNext(loginResultBean);
                        // The one-key page is closed with true before the null check, so it closes
                        // even when no data arrives.
                        if (loginType.equals("LOGIN_ONEKEY"))
                            PhoneOneKeyLoginPresent.quitLoginPage(true);
                        // With a null result, only a toast appears; no login state changes.
                        if (loginResultBean == null) {
                            ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));
                            return;
                        }
                        handleSuccess(loginResultBean.data, true);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Returns before super.onFail, so the default failure handling is skipped
                        // while the bind-phone dialog takes over with the WeChat data from the
                        // error.
                        if (error.getType() == 406 && loginType.equals("LOGIN_WEIXIN")) {
                            new BindPhoneDialog().show(true, error.getWX());
                            return;
                        }
                        // The one-key page is closed with false for every other failure.
                        if (loginType.equals("LOGIN_ONEKEY"))
                            PhoneOneKeyLoginPresent.quitLoginPage(false);
                        // The ban dialog is shown and the default failure handling still runs
                        // afterwards.
                        if(error.getType() == 410) {
                            AccountDisableDialog.show(error.getMessage(), error.getErrData().ban_time, error.getErrData().account);
                        }
                        super.onFail(error);
                    }
                });
            }
        });
    }

    /**
     * 微信登录需绑定手机(406)时，用手机号、验证码和微信 token 绑定并登录
     */
    public static void bindPhoneLogin(String phone, String captcha, String token, BaseHttpListener<LoginResultBean> listener) {
        // The WeChat login type with the SMS code in the captcha slot; the WeChat token is added
        // under its own key.
        HashMap<String, String> map = getLoginParam(null, phone, null, captcha, "LOGIN_WEIXIN");
        map.put("wx_token", token);
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getApiService().getBindPhoneLoginResult(map).compose(XApi.getApiTransformer()).compose(XApi.getScheduler()).subscribe(new BaseHttpListener<LoginResultBean>() {

            @Override
            public void onNext(LoginResultBean loginResultBean) {
                super.onNext(loginResultBean);
                if (loginResultBean == null) {
                    ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));
                    return;
                }
                // The caller's listener receives the result before handleSuccess runs; only
                // successes are forwarded to it.
                if(listener != null) {
                    listener.onNext(loginResultBean);
                }
                handleSuccess(loginResultBean.data, true);
            }
        });
    }

    /**
     * 注册(含游客登录)。isReShowLogin：失败后重新弹出登录界面
     */
    public static void register(String account, String password, String phone, String captcha, String loginType, boolean isReShowLogin) {
        exeRequest(new Runnable() {

            @Override
            public void run() {
                checkExtParams();
                HashMap<String, String> map = getLoginParam(account, phone, password, captcha, loginType);
                Api.getApiService().getRegisterResult(map).compose(XApi.getApiTransformer()).compose(XApi.getScheduler()).subscribe(new BaseHttpListener<LoginResultBean>() {
                    @Override
                    public void onNext(LoginResultBean loginResultBean) {
                        super.onNext(loginResultBean);
                        if (loginResultBean == null) {
                            ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));
                            return;
                        }
                        handleSuccess(loginResultBean.data, true);
                    }
                    @Override
                    protected void onFail(NetError error) {
                        // Default handling runs first. With isReShowLogin set, the login dialog
                        // reopens and a 410 ban dialog is not shown.
                        super.onFail(error);
                        if(isReShowLogin) {
                            LoginPresent.showLoginDialog(AwSDK.mActivity);
                        } else {
                            if(error.getType() == 410) {
                                AccountDisableDialog.show(error.getMessage(), error.getErrData().ban_time, error.getErrData().account);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 硬核渠道登录：渠道 sid 换取 SDK 账号，失败时提示重新登录渠道
     */
    public static void hardCoreLogin(String sid, String account) {
        // The channel sid goes in the captcha slot, and the channel type serves as the login type.
        HashMap<String, String> map = getLoginParam(account, null, null, sid, ChannelManage.channelType);
        Api.getApiService().getHardCoreLoginResult(map).compose(XApi.getApiTransformer()).compose(XApi.getScheduler()).subscribe(new BaseHttpListener<LoginResultBean>() {
            @Override
            public void onNext(LoginResultBean loginResultBean) {
                super.onNext(loginResultBean);
                // false keeps the float ball hidden for this channel login.
                handleSuccess(loginResultBean.data, false);
            }

            @Override
            protected void onFail(NetError error) {
                super.onFail(error);
                new RegainLoginDialog().show(error.getMessage());
            }
        });
    }

    /**
     * 设备码(OAID)仍在异步获取中时，等到 DeviceCodePresent.GET_OAID_TIME 再发请求
     */
    private static void exeRequest(Runnable request) {
        // GET_OAID_TIME is an absolute time in milliseconds. Example: 2000 ms ahead with no OAID
        // yet posts the request 2000 ms later; otherwise it runs at once on the caller's thread.
        long delay = DeviceCodePresent.GET_OAID_TIME - System.currentTimeMillis();
        if (Kits.Empty.check(Constants.OAID) && delay > 0) {
            MainLooper.getInstance().postDelayed(request, delay);
        } else {
            request.run();
        }
    }

    /**
     * 请求前补全设备码：没有 IMEI、OAID 时用 ADID 或随机码
     */
    public static void checkExtParams() {
        DeviceCodePresent.createRandomOAId();
    }

    public static HashMap<String, String> getLoginParam(String account, String phone, String password, String captcha, String loginType) {
        // Five key/value pairs in the order given; note that the parameter order is account,
        // phone, password, captcha, type.
        return HttpClient.params("account", account, "phone", phone, "password", password, "captcha", captcha, "login_type", loginType);
    }

    /**
     * 登录成功：关闭登录界面，公共登录处理，渠道上报，开启悬浮球与防沉迷
     *
     * @param isShowFloatBall 是否显示悬浮球（硬核渠道不显示）
     */
    public static void handleSuccess(LoginResultBean.DataBean data, boolean isShowFloatBall) {
        // Closes the login UI before commonLoginHandle updates the state; the channel report uses
        // the login type returned by the server.
        DialogManage.closeLoginDialog();
        LoginPresent.commonLoginHandle(data);
        ChannelManage.loginChannelReport(data.type);
        if (isShowFloatBall) {
            FloatBallHelper.get().showFloatBall();
        }
        // Runs for every success, including hard-core login.
        AuthNamePresent.exeAntiAddiction();
    }
}

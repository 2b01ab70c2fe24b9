/*
 * Keeps the login state in static volatile flags and drives the login entry points. startLogin
 * tries a saved token first and otherwise picks the first login dialog. Every success, here and in
 * LoginRegisterPresent, passes through commonLoginHandle, which updates the flags, saves the user,
 * notifies the game, starts the socket and rechecks any saved pay order. handleLogout reverses the
 * state, blanks the stored token and reopens the login dialog.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.SocketClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.ui.dialog.AccountDisableDialog;
import com.beldano.sdk.ui.dialog.AccountFastLoginDialog;
import com.beldano.sdk.ui.dialog.AlreadyLoginHintDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog2;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ProgressDialogUtil;

/**
 * Description: 登录流程：token 自动登录、首个登录界面、登录成功的公共处理与登出
 */
public class LoginPresent {

    /**
     * 是否已登录
     */
    public static volatile boolean isLogged = false;

    /**
     * 本次登录成功前是否已处于登录状态（为 true 时 token 登录成功后先提示已登录）
     */
    public static volatile boolean isShowLogin = false;

    /**
     * 本次登录的时间（秒）
     */
    public static volatile long USER_LOGIN_TIME;

    /**
     * 有 token 时用 token 登录，否则弹出登录界面
     */
    public static void startLogin() {
        final Activity activity = AwSDK.mActivity;
        // After handleLogout blanks the token, this check normally sends the next start straight
        // to the login dialog.
        String token = MMKVUtils.getToken();
        if (Kits.Empty.check(token)) {
            showLoginDialog(activity);
            return;
        }
        ProgressDialogUtil.getInstance().show(activity);
        // The token travels in the captcha slot; account, phone and password are null, and the
        // login type is LOGIN_TOKEN.
        Api.getApiService().getTokenLoginResult(LoginRegisterPresent.getLoginParam(null, null, null, token, "LOGIN_TOKEN"))
                .compose(XApi.getApiTransformer()).compose(XApi.getScheduler()).subscribe(new BaseHttpListener<LoginResultBean>() {

            @Override
            public void onNext(LoginResultBean loginResultBean) {
                super.onNext(loginResultBean);
                // Runs before the branch below and sets isShowLogin to the previous isLogged, so
                // the branch tells whether a user was already logged in.
                commonLoginHandle(loginResultBean.data);
                ChannelManage.loginChannelReport("LOGIN_TOKEN");

                if(!isShowLogin) {
                    FloatBallHelper.get().showFloatBall();
                    AuthNamePresent.exeAntiAddiction();
                } else {
                    // Already logged in: show a hint instead of the float ball and the
                    // anti-addiction check.
                    new AlreadyLoginHintDialog().show(activity);
                }

            }

            @Override
            protected void onFail(NetError error) {
                // When IS_TD is set, the progress dialog is closed and the refresh failure is sent
                // to the game; super.onFail and every dialog are skipped.
                if(Constants.IS_TD) {
                    ProgressDialogUtil.getInstance().close();
                    AwSDKNotifier.notifyRefreshTokenFailListener();
                    return;
                }
                super.onFail(error);
                // 410 shows the ban dialog; 401 and 411 log out with NEED_RELOGIN, which itself
                // reopens login; any other code falls back to the login dialog.
                if(error.getType() == 410) {
                    AccountDisableDialog.show(error.getMessage(), error.getErrData().ban_time, error.getErrData().account);
                } else if(error.getType() == 401 || error.getType() == 411) {
                    handleLogout();
                } else {
                    showLoginDialog(activity);
                }
            }
        });
    }

    /**
     * 首个登录界面：有已存账号时快速登录，支持一键登录时一键登录，否则选择登录方式
     */
    public static void showLoginDialog(Activity activity) {
        // Order of preference: stored accounts first, then one-key login if the configuration
        // lists it, then the login-method chooser.
        if (!Kits.Empty.check(MMKVUtils.getUserInfoList())) {
            new AccountFastLoginDialog().show(activity);
        } else if (Constants.LOGIN_TYPE_LIST1.contains("LOGIN_ONEKEY")) {
            // LOGIN_TYPE_LIST1 is a copy made by SDKConfigPresent and is never null.
            new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
        } else {
            new MainLoginDialog2().show(activity);
        }
    }

    /**
     * 登录成功的公共处理：保存用户、记录登录时间、通知游戏、补查未完成订单
     */
    public static void commonLoginHandle(LoginResultBean.DataBean data) {
        // Must read isLogged before it is set to true: the first login yields false, and a repeat
        // login yields true.
        isShowLogin = isLogged;
        isLogged = true;
        // Seconds; for example, 1700000000123 ms becomes 1700000000.
        USER_LOGIN_TIME = System.currentTimeMillis() / 1000;
        MMKVUtils.saveUserInfo(data);
        AwSDKNotifier.notifyLoginSuccess(data.account, data.token);
        SocketClient.start(0, data.token);
        // Rechecks an order saved by a cancelled pay dialog or by an earlier failed query.
        QueryPayIndentDialog.queryPayIndent();
    }

    public static boolean isNoLogin() {
        return !isLogged;
    }

    public static void handleLogout() {
        handleLogout(Constants.LogoutType.NEED_RELOGIN);
    }

    /**
     * 登出：清除 token、关闭悬浮球与网页面板、通知游戏，再弹出登录界面
     *
     * @param type 见 Constants.LogoutType
     */
    public static void handleLogout(int type) {
        // The state flag is cleared first so that any check made during the rest of logout already
        // sees the user as logged out.
        isLogged = false;
        SocketClient.stop();
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        if (user != null) {
            // The stored user record is kept, with only its token blanked.
            user.token = "";
            MMKVUtils.saveUserInfo(user);
        }
        FloatBallHelper.get().closeAllFloat();
        AwSDKNotifier.notifyLogout(type);
        // Login is reopened for every logout type.
        showLoginDialog(AwSDK.mActivity);
    }
}

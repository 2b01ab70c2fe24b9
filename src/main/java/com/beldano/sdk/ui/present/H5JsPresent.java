/*
 * Exposes native game SDK features to JavaScript running in an Android WebView, where each method
 * marked with JavascriptInterface is a bridge entry point that page script can call. Bridge calls
 * arrive off the UI thread, so methods that open dialogs, show the progress spinner, launch apps
 * or drive WeChat post their work through MainLooper. The other methods act directly: they log,
 * persist through MMKVUtils, or hand off to HttpClient and SharePresent. The methods share the
 * stored user info, the FloatBallHelper.isClose flag and the host activity, and account actions
 * check LoginPresent.isNoLogin() inside the posted task, so the check uses the login state at the
 * time the task runs.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.BasicInfoBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.AlterPWDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.MiniGameDialog;
import com.beldano.sdk.ui.dialog.SetAccountAliasDialog;
import com.beldano.sdk.ui.dialog.ShowHintMsgDialog;
import com.beldano.sdk.ui.dialog.SwitchAccountDialog;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import sdk.weichat.extension.WeChatExtension;

public class H5JsPresent {

    /**
     * Host activity used for the progress dialog, the browser and app launches, sharing, and
     * fetching the WeChat app id; it is set only by the public constructor.
     */
    private Activity activity;

    /**
     * Private so that no instance can be built without an activity.
     */
    private H5JsPresent() {

    }

    public H5JsPresent(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void toast(String msg) {
        LogTool.w("aw_h5js", msg);
        ToastUtil.toast(msg);
    }

    /**
     * 退出h5游戏
     */
    @JavascriptInterface
    public void exit() {
        LogTool.w("aw_h5js");
        // Closes the mini-game dialog by class name, then asks the server for notices again, both
        // on the main thread.
        MainLooper.getInstance().post(() -> {
            DialogManage.dismissDialog(MiniGameDialog.class.getName());
            HttpClient.getNotice();
        });
    }

    /**
     * 回调悬浮球的链接
     */
    @JavascriptInterface
    public void callBackFloatUrl(String url) {
        // Only logs the URL; nothing is stored or opened.
        LogTool.w("aw_h5js", url);
    }

    @JavascriptInterface
    public void queryRollMsg() {
        LogTool.w("aw_h5js");
        // Rolling messages are refreshed only while RollMsgView reports it is showing; otherwise
        // the call just logs.
        if(!RollMsgView.isShow) return;
        HttpClient.queryRollMsg(true);
    }

    @JavascriptInterface
    public void closeFloatBall() {
        LogTool.w("aw_h5js");
        // The flag is set on the calling thread before the hide is posted, so it already reads
        // true while the hide waits in the main queue.
        FloatBallHelper.isClose = true;
        MainLooper.getInstance().post(() -> FloatBallHelper.get().hideFloatBall());
    }

    /**
     * 关闭悬浮球打开的弹窗
     */
    @JavascriptInterface
    public void closeWebView() {
        LogTool.w("aw_h5js");
        FloatBallHelper.get().closeDialog();
    }

    @JavascriptInterface
    public void showFloatBall() {
        LogTool.w("aw_h5js");
        // Cleared before the show is posted, which mirrors closeFloatBall.
        FloatBallHelper.isClose = false;
        MainLooper.getInstance().post(() -> FloatBallHelper.get().showFloatBall());
    }

    @JavascriptInterface
    public void showHintMsg() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            new ShowHintMsgDialog().show();
        });
    }

    /**
     * 保存h5传来的事件数据
     */
    @JavascriptInterface
    public void reportEvent(String json) {
        LogTool.w("aw_h5js", json);
        EventData.EventsBean eventsBean = null;
        // Parse errors are caught and logged, so malformed JSON and JSON that parses to null both
        // reach the null check below, and nothing is saved.
        try {
            eventsBean = FastJsonUtils.toObj(json, EventData.EventsBean.class);
        } catch (Exception e) {
            LogTool.e(e);
        }
        if (eventsBean == null) {
            LogTool.e("eventsBean is null!");
            return;
        }
        MMKVUtils.saveEventData(eventsBean);
    }

    @JavascriptInterface
    public void loginFailure() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            // Tells the player the login was lost, then runs the shared logout handling.
            ToastUtil.toast(ResourceUtil.getString("aw_login_lose"));
            LoginPresent.handleLogout();
        });
    }

    /**
     * 游戏内切换账号
     */
    @JavascriptInterface
    public void changeLogin() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            // Does nothing when no one is logged in, so the switch-account dialog opens only for a
            // logged-in user.
            if(LoginPresent.isNoLogin()) return;
            SwitchAccountDialog.show();
        });
    }

    /**
     * 查询实名认证状态
     */
    @JavascriptInterface
    public void isCertification() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if(LoginPresent.isNoLogin()) return;
                // The spinner is shown before the user-info query starts.
                ProgressDialogUtil.getInstance().show(activity);
                HttpClient.queryUserInfo(new BaseHttpListener<QueryUserInfoBean>() {
                    @Override
                    public void onNext(QueryUserInfoBean bean) {
                        // The base listener runs its own onNext handling first, before this class
                        // inspects the bean.
                        super.onNext(bean);
                        if(bean != null) {
                            QueryUserInfoBean.DataBean data = bean.data;
                            // Only is_cert equal to 1 counts as certified and forwards the age,
                            // sex, birth date, play time and message fields. A null bean, null
                            // data or any other is_cert value does nothing here.
                            if(data != null && data.is_cert == 1) {
                                AuthNamePresent.handleAlreadyAuthName(data.is_adult, data.sex, data.age, data.birth_date, data.left_play_time, data.msg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 绑定手机号
     */
    @JavascriptInterface
    public void bindPhone() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if(LoginPresent.isNoLogin()) return;
                ProgressDialogUtil.getInstance().show(activity);
                HttpClient.queryUserInfo(new BaseHttpListener<QueryUserInfoBean>() {
                    @Override
                    public void onNext(QueryUserInfoBean bean) {
                        super.onNext(bean);
                        // Only a confirmed is_bind_mobile of 1 shows the "already bound" toast. A
                        // null bean, null data or any other value opens the bind dialog, so a
                        // failed lookup that yields null still leads to binding.
                        if(bean != null && bean.data != null && bean.data.is_bind_mobile == 1) {
                            ToastUtil.toast(ResourceUtil.getString("aw_phone_is_bind"));
                        } else {
                            new BindPhoneDialog().show();
                        }
                    }
                });
            }
        });
    }

    /**
     * 绑定微信号
     */
    @JavascriptInterface
    public void bindWX() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            if(LoginPresent.isNoLogin()) return;
            // When no WeChat app id is cached, it is fetched from the server with the "authorize"
            // action. Otherwise authorization starts at once.
            if(Kits.Empty.check(Constants.WX_APP_ID)) {
                HttpClient.getWXAppId(activity, "authorize");
            } else {
                WeChatExtension.startWeChatAuthorize();
            }
        });
    }

    /**
     * 设置账号别称
     */
    @JavascriptInterface
    public void setAccountAlias() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            // Opens the alias dialog with no login check, unlike the other account actions.
            new SetAccountAliasDialog().show();
        });
    }

    /**
     * 游戏内修改密码
     */
    @JavascriptInterface
    public void changePassword() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            if(LoginPresent.isNoLogin()) return;
            new AlterPWDialog().show();
        });
    }

    /**
     * 记录玩家修改的密码
     */
    @JavascriptInterface
    public void syncPassWord(String md5PW) {
        LogTool.w("aw_h5js");
        // Stores the string exactly as the page sends it, and only when a user record exists. With
        // no stored user, the call has no effect.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            userInfo.pwd = md5PW;
            MMKVUtils.saveUserInfo(userInfo);
        }
    }

    @JavascriptInterface
    public void syncBindPhone(String phone) {
        LogTool.w("aw_h5js");
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            // Marks the cached user as bound, so later reads of the stored info agree with the
            // bind that the page reports.
            userInfo.is_bind_mobile = 1;
            // 手机号中间四位打码
            userInfo.mobile = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            MMKVUtils.saveUserInfo(userInfo);
        }
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        LogTool.w("aw_h5js", url);
        MainLooper.getInstance().post(() -> {
            // Posted so the browser intent is started from the main thread.
            Kits.App.openBrowser(activity, url);
        });
    }

    /**
     * 启动指定包名的应用
     */
    @JavascriptInterface
    public void startApplication(String gamePackageName, String pullUpProtocol) {
        LogTool.w("aw_h5js", pullUpProtocol);
        MainLooper.getInstance().post(() -> {
            // Launches the named package on the main thread and passes along the pull-up protocol
            // string.
            Kits.App.startApplication(activity, gamePackageName, pullUpProtocol);
        });
    }

    @JavascriptInterface
    public void share(String shareInfo) {
        LogTool.w("aw_h5js", shareInfo);
        // Shares the text with an empty string as the third argument.
        SharePresent.shareText(activity, shareInfo, "");
    }

    @JavascriptInterface
    public void weChatSharePicture(String imagePath, int weChatShareType) {
        LogTool.w("aw_h5js", imagePath);
        SharePresent.weChatSharePicture(activity, imagePath, weChatShareType);
    }

    @JavascriptInterface
    public void weChatShareUrl(String url, String title, String description, int weChatShareType) {
        LogTool.w("aw_h5js", url);
        SharePresent.weChatShareUrl(activity, url, title, description, weChatShareType);
    }

    /**
     * 充值
     */
    @JavascriptInterface
    public void awCoinRecharge(String json) {
        LogTool.w("aw_h5js", json);
        // A repeat call within the 1000 interval of ClickUtils.isFastClick returns at once, so a
        // double tap does not request two payment configs.
        if (ClickUtils.isFastClick(1000)) return;
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // Without a stored user, the recharge is dropped silently.
        if (userInfo != null) {
            PayData payData = null;
            try {
                payData = FastJsonUtils.toObj(json, PayData.class);
            } catch (Exception e) {
                LogTool.e(e);
            }
            if (payData == null) {
                LogTool.e("payData is null!");
                return;
            }
            // These fields always override whatever the page sent: currency is fixed to CNY, the
            // order is flagged as H5, and site_uid becomes the stored account.
            payData.amount_unit = "CNY";
            payData.setH5(true);
            payData.site_uid = userInfo.account;
            HttpClient.getPayConfig(payData);
        }
    }

    @JavascriptInterface
    public void startMiniProgram(String userName, String path, int miniProgramType) {
        LogTool.w("aw_h5js", "userName:" + userName + ",path:" + path + ",type:" + miniProgramType);
        MainLooper.getInstance().post(() -> {
            if (LoginPresent.isNoLogin()) return;
            // Same app-id fallback as bindWX, using the "start_mini_program" action with the
            // mini-program arguments and an empty string in the fourth position.
            if (Kits.Empty.check(Constants.WX_APP_ID)) {
                HttpClient.getWXAppId(activity, "start_mini_program", userName, path, "", miniProgramType);
            } else {
                WeChatExtension.startMiniProgram(userName, path, miniProgramType);
            }
        });
    }

    /**
     * 获取保存的h5支付订单数据
     */
    @JavascriptInterface
    public static String getPayData() {
        LogTool.w("aw_h5js");
        // Returns the saved H5 pay order as JSON, or an empty string when none is stored.
        PayData payData = MMKVUtils.getH5PayIndent();
        if (payData != null) {
            return FastJsonUtils.toJson(payData);
        }
        LogTool.d("paydata is empty");
        return "";
    }

    @JavascriptInterface
    public static String getBasicInfo() {
        LogTool.w("aw_h5js");
        // Account and token keep their defaults when no user is stored; the device and channel
        // fields are always filled.
        BasicInfoBean basicInfoBean = new BasicInfoBean();
        LoginResultBean.DataBean info = MMKVUtils.getUserInfo();
        if (info != null) {
            basicInfoBean.account = info.account;
            basicInfoBean.token = info.token;
        }
        basicInfoBean.channelId = ChannelManage.channelId;
        basicInfoBean.IMEI = Constants.IMEI;
        basicInfoBean.IMEI2 = Constants.IMEI2;
        basicInfoBean.oaid = Constants.OAID;
        // Joins the version name, the version code and a fixed third field with "&", e.g. name 1.2
        // and code 5 give "1.2&5&3.3.0".
        basicInfoBean.versionName = Kits.Package.getVersionName() + "&" + Kits.Package.getVersionCode() + "&3.3.0";
        basicInfoBean.packageName = DeviceUtil.getPackageName();
        basicInfoBean.appId = Constants.APP_ID;
        basicInfoBean.channelAppId = ChannelManage.appId;
        basicInfoBean.channelType = ChannelManage.channelType;
        return FastJsonUtils.toJson(basicInfoBean);
    }

    @JavascriptInterface
    public void payActivityClose(boolean isCoin) {
        LogTool.w("aw_h5js");
        // Passes the coin flag through so DialogManage can pick which pay dialog to close.
        DialogManage.closePayDialog(isCoin);
    }

    @JavascriptInterface
    public void payActivityGoBack() {
        // Only logs; going back needs no native action.
        LogTool.w("aw_h5js");
    }

    @JavascriptInterface
    public void setPayDataResult(String json) {
        LogTool.w("aw_h5js");
        LogTool.d("h5下单结果:" + json);
        // Empty input is skipped. A parsed order is saved twice, once as the pay indent and once
        // as the H5 pay result that getPayData-style reads can use.
        if (!Kits.Empty.check(json)) {
            PayData payData = FastJsonUtils.toObj(json, PayData.class);
            if (payData != null) {
                MMKVUtils.savePayIndent(payData);
                MMKVUtils.saveH5PayResult(payData);
            }
        }
    }
}

/*
 * Singleton facade between the game and the SDK: the game forwards lifecycle calls and feature
 * calls through it. Account, payment and exit calls go to CoreChannelPresent when isCoreChannel
 * holds, and to the SDK's own presenters and dialogs otherwise, while game data and reports go
 * straight to SocketClient. State lives in static volatile fields (current activity, application,
 * content layout and listeners) that AwSDKNotifier and other classes read directly. init and the
 * login, logout, pay, exit, float-ball and agreement calls post their work to MainLooper, so their
 * branch is decided when the task runs. initApplication, or init, which calls it when needed, must
 * run first because it loads channel data and app keys.
 */
package com.beldano.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SocketMessageEnums;
import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.callback.BindWeChatListener;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.callback.ShowAuthNameListener;
import com.beldano.sdk.callback.ShowIndulgeHintListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.SocketClient;
import com.beldano.sdk.ui.dialog.AgreementDialog;
import com.beldano.sdk.ui.dialog.AuthorityDialog;
import com.beldano.sdk.ui.dialog.FirstStartDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.ui.present.WebViewServicePresent;
import com.beldano.sdk.ui.present.channel.CoreChannelPresent;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.ArrayList;

import app.dialog.ExitGameDialog;
import sdk.douyin.DYShare;

/**
 * Description: SDK 入口。游戏在 Application 与 Activity 中转发生命周期，并通过 IAwSDK 调用各功能；
 * 配置了硬核渠道(meta-data AW_SDK_CHANNEL_TYPE)时登录、登出、支付与退出交给渠道。
 * 游戏数据与上报经 SocketClient 发送，消息头 userId 为 0，用户由连接时的登录消息识别
 */
public class AwSDK implements IAwSDK {
    /**
     * Overwritten by every create, start, restart and resume callback and by init, so it holds the
     * most recently seen activity; shareDY and showAgreementDialog use it.
     */
    public static volatile Activity mActivity;
    public static volatile Application mApplication;
    /**
     * 悬浮球与走马灯的父布局（游戏 Activity 的 content）
     */
    public static volatile ViewGroup parentLayout;
    public static volatile PayListener mPayListener;
    /**
     * Package-private so AwSDKNotifier, in the same package, can read it; while it is null the
     * game is not told of login events.
     */
    static volatile LoginListener mLoginListener;
    public static volatile AwAdListener awAdListener;
    public static volatile BindWeChatListener bindWeChatListener;
    public static volatile ShowAuthNameListener showAuthNameListener;
    public static volatile ShowIndulgeHintListener showIndulgeHintListener;

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final AwSDK INSTANCE = new AwSDK();

    private AwSDK() {
    }

    public static AwSDK getInstance() {
        return INSTANCE;
    }

    /**
     * 是否交给硬核渠道处理
     */
    private static boolean isCoreChannel() {
        // Both parts must hold: before initApplication has run, channelType keeps its initial
        // empty string and every call takes the SDK's own path.
        return Constants.IS_HARDCORE_CHANNEL && !Kits.Empty.check(ChannelManage.channelType);
    }

    @Override
    public void initApplication(Application application) {
        mApplication = application;
        // Copies manifest meta-data into Constants and ChannelManage; channelType has to be set
        // before the isCoreChannel check just below reads it.
        Constants.APP_ID = Kits.Package.getAppMetaData(Constants.AppMetaDataType.AW_APP_ID);
        Constants.APP_KEY = Kits.Package.getAppMetaData(Constants.AppMetaDataType.AW_APP_KEY);
        Constants.IS_SWITCH_IP = Kits.Package.getAppMetaData(Constants.AppMetaDataType.AW_SWITCH_IP);
        ChannelManage.channelId = Kits.Package.getAppMetaData(Constants.AppMetaDataType.AW_CHANNEL_ID);
        ChannelManage.appId = Kits.Package.getAppMetaData(Constants.AppMetaDataType.AW_CHANNEL_APP_ID);
        ChannelManage.channelType = Kits.Package.getAppMetaData(Constants.AppMetaDataType.AW_CHANNEL_TYPE);
        if (isCoreChannel()) {
            CoreChannelPresent.initApplication();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
        // init fills this too when onCreate was never forwarded.
        parentLayout = activity.findViewById(android.R.id.content);
    }

    @Override
    public void onStart(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onRestart(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onResume(Activity activity) {
        mActivity = activity;
        if (isCoreChannel()) {
            CoreChannelPresent.onResume(activity);
        }
        // Online time is only tracked for a logged-in user, and this resume message pairs with the
        // stop message sent from onPause.
        if (LoginPresent.isLogged) {
            SocketClient.send(new SocketMessageEnums.resumeOnlineTime(0, ""));
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (isCoreChannel()) {
            CoreChannelPresent.onPause(activity);
        }
        if (LoginPresent.isLogged) {
            SocketClient.send(new SocketMessageEnums.stopOnlineTime(0, ""));
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (isCoreChannel()) {
            CoreChannelPresent.onStop(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogTool.d("onNewIntent：" + intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WebViewServicePresent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (isCoreChannel()) {
            CoreChannelPresent.onDestroy(activity);
        }
        // The float ball is torn down on every destroy, whatever the channel.
        FloatBallHelper.get().finishFloatBall();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Set to true whatever hasFocus is, so it records only that a focus change has happened at
        // least once.
        Constants.IS_WINDOW_FOCUS_CHANGED = true;
    }

    /**
     * 初始化：设备码；硬核渠道交给渠道初始化；否则首次启动(无缓存配置)弹隐私协议，
     * 之后启动先拉配置，再按权限状态弹权限申请或直接进入闪屏与登录
     */
    @Override
    public void init(Activity activity) {
        // Lets a game call init without forwarding initApplication, taking the application from
        // the activity.
        if (mApplication == null) {
            initApplication(activity.getApplication());
        }
        mActivity = activity;
        if (parentLayout == null) {
            parentLayout = activity.findViewById(android.R.id.content);
        }
        Constants.IS_LANDSCAPE = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // No cached SDK config counts as a first start; on a fresh install this is true and the
        // first-start dialog branch below is taken.
        Constants.IS_SHOW_FIRST_START_DIALOG = MMKVUtils.getSdkConfig() == null;
        DeviceCodePresent.initOAId(activity);
        // OAID 异步获取，等待后仍没有时使用补救的随机码
        MainLooper.getInstance().postDelayed(DeviceCodePresent::createRandomOAId, DeviceCodePresent.DELAYED_TIME);
        // Runs after init returns. The core channel takes priority over the first-start dialog,
        // and only later starts fetch the config.
        MainLooper.getInstance().post(() -> {
            if (isCoreChannel()) {
                CoreChannelPresent.init();
            } else if (Constants.IS_SHOW_FIRST_START_DIALOG) {
                FirstStartDialog.show(activity);
            } else {
                SDKConfigPresent.getSdkConfig(false, () -> {
                    // Checked after the config arrives. If READ_PHONE_STATE is granted, or was
                    // refused before as recorded by MMKVUtils, the splash starts at once and is
                    // told whether it was granted; otherwise AuthorityDialog asks first. For
                    // example, a permission that is not granted and was never refused leads to
                    // AuthorityDialog.
                    boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                    if (granted || MMKVUtils.isRejectPermission()) {
                        PermissionsUtil.startSplash(granted);
                    } else {
                        AuthorityDialog.show();
                    }
                });
            }
        });
    }

    @Override
    public void setLoginListener(LoginListener loginListener) {
        mLoginListener = loginListener;
    }

    /**
     * SDK 未就绪(闪屏结束前)时只记下游戏已请求登录，闪屏结束后会自动开始登录
     */
    @Override
    public void startLogin() {
        // SDK_IS_READY is read when the posted task runs, not when startLogin is called.
        MainLooper.getInstance().post(() -> {
            if (isCoreChannel()) {
                CoreChannelPresent.startLogin();
            } else if (SplashDialog.SDK_IS_READY) {
                LoginPresent.startLogin();
            } else {
                SplashDialog.GAME_IS_READY_LOGIN = true;
            }
        });
    }

    @Override
    public void logout() {
        MainLooper.getInstance().post(() -> {
            if (isCoreChannel()) {
                CoreChannelPresent.logout();
            } else {
                // Outside the core channel, a logout requested by the game is treated as an
                // account switch.
                LoginPresent.handleLogout(Constants.LogoutType.SWITCH_ACCOUNT);
            }
        });
    }

    @Override
    public void setPayListener(PayListener payListener) {
        mPayListener = payListener;
    }

    @Override
    public void pay(PayData payData) {
        MainLooper.getInstance().post(() -> {
            if (isCoreChannel()) {
                CoreChannelPresent.pay(payData);
            } else {
                // getPayConfig runs only through checkIndent's callback, after that check
                // completes; if the callback is never invoked, no pay config is requested.
                HttpClient.checkIndent(payData, () -> HttpClient.getPayConfig(payData));
            }
        });
    }

    @Override
    public void showFloatBall() {
        MainLooper.getInstance().post(() -> {
            // isGameClose records the game's own show or hide choice before the float ball is
            // changed.
            FloatBallHelper.isGameClose = false;
            FloatBallHelper.get().showFloatBall();
        });
    }

    @Override
    public void hintFloatBall() {
        MainLooper.getInstance().post(() -> {
            FloatBallHelper.isGameClose = true;
            FloatBallHelper.get().hideFloatBall();
        });
    }

    @Override
    public void exit(Activity activity, ExitListener exitListener) {
        MainLooper.getInstance().post(() -> {
            if (isCoreChannel()) {
                CoreChannelPresent.exit(activity, exitListener);
            } else {
                new ExitGameDialog().showDialog(activity, exitListener);
            }
        });
    }

    @Override
    public boolean isEmulator(Activity activity) {
        return EmulatorDetectUtil.isEmulator(activity);
    }

    /**
     * @param type 0 视频，1 图片
     */
    @Override
    public void shareDY(ArrayList<String> uriList, int type) {
        // DYShare is set up lazily on the first share, using the current activity. The second
        // check covers a set-up that left isInit false, in which case nothing is shared.
        if (!DYShare.isInit) {
            DYShare.init(mActivity);
        }
        if (!DYShare.isInit) {
            LogTool.e("未配置 AW_DY_CLIENT_KEY，无法分享到抖音");
            return;
        }
        DYShare.share(uriList, type);
    }

    @Override
    public void showAgreementDialog(String url) {
        MainLooper.getInstance().post(() -> AgreementDialog.show(mActivity, url));
    }

    @Override
    public void exchangeGameProp(String mail, ExchangeGamePropCallback callback) {
        // Calls that expect an answer pass the callback's onSuccessResult as the reply handler,
        // while the report and save calls send without waiting for one.
        SocketClient.send(new SocketMessageEnums.ExchangeGameProp(0, mail), callback::onSuccessResult);
    }

    @Override
    public void adReport(AdReportData adReportData) {
        SocketClient.send(new SocketMessageEnums.AdReportMsg(0, adReportData.id, adReportData.content));
    }

    @Override
    public void gameReport(GameReportData gameReportData) {
        SocketClient.send(new SocketMessageEnums.GameReportMsg(0, gameReportData.id, gameReportData.content));
    }

    @Override
    public void getUserGameData(GameUserDataCallback callback) {
        SocketClient.send(new SocketMessageEnums.GetUserGameMsg(0, ""), callback::onSuccessResult);
    }

    @Override
    public void saveUserGameData(String userData) {
        SocketClient.send(new SocketMessageEnums.SaveUserInfoMsg(0, userData));
    }

    @Override
    public void getGameConfigData(String key, GameConfigDataCallback callback) {
        SocketClient.send(new SocketMessageEnums.GetGameConfigMsg(0, key), callback::onSuccessResult);
    }

    @Override
    public void saveGameConfigData(String gameConfigKey, String gameConfigValue) {
        // Key and value travel together as one JSON string with fields key and value, inside a
        // single save message.
        JSONObject content = new JSONObject();
        content.put("key", gameConfigKey);
        content.put("value", gameConfigValue);
        SocketClient.send(new SocketMessageEnums.SaveGameConfigMsg(0, content.toJSONString()));
    }

    /**
     * The four setters below store listeners in public static fields that other SDK classes read
     * directly; a later call replaces the earlier listener.
     */
    public void setAwAdListener(AwAdListener listener) {
        awAdListener = listener;
    }

    public void setBindWeChatListener(BindWeChatListener listener) {
        bindWeChatListener = listener;
    }

    public void setShowAuthNameListener(ShowAuthNameListener listener) {
        showAuthNameListener = listener;
    }

    public void setShowIndulgeHintListener(ShowIndulgeHintListener listener) {
        showIndulgeHintListener = listener;
    }
}

/*
 * Drives the jiuyou (UC) game SDK. init builds the parameters from the manifest game id and the
 * screen orientation, registers an SDKEventReceiver whose @Subscribe methods handle init, login,
 * logout, exit and order events, and then calls initSdk. startLogin and pay call init first, which
 * returns at once after an init has succeeded. Results flow back through events: a login sid goes
 * to LoginRegisterPresent.hardCoreLogin, a logout reopens login, and closing the pay page
 * schedules an order query. State shared across calls is static: the SDK instance, the receiver,
 * the pending exit listener, the last payment and the failure count.
 */
package com.beldano.sdk.ui.present.channel;

import android.app.Activity;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.ui.dialog.FirstStartDialog;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.ui.dialog.RegainLoginDialog;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ToastUtil;

public class JiuyouPresent {

    private static UCGameSdk ucGameSdk;
    /**
     * Written from SDK event callbacks and read by later calls, hence volatile.
     */
    public static volatile boolean isInit = false;
    private static SDKEventReceiver receiver;
    private static ExitListener localExitListener;
    /**
     * The most recent payment; the order query dialog shows it after the pay page closes.
     */
    private static PayData localPaydata;
    /**
     * Never reset here, so at most 3 automatic retries happen in the life of the process.
     */
    private static int initFailCount;

    public static void init(final Activity activity) {
        // isInit only turns true in the init-success event. Until then, each call replaces the
        // receiver with a new one and calls initSdk again.
        if (isInit) {
            return;
        }
        //初始化参数
        ParamInfo gameParamInfo = new ParamInfo();
        String appId = Kits.Package.getAppMetaData("AW_CHANNEL_APP_ID");
        // Integer.parseInt throws NumberFormatException when the meta-data is missing or not
        // numeric, and it is not caught here.
        gameParamInfo.setGameId(Integer.parseInt(appId)); // 设置游戏Id
        //设置横竖屏
        gameParamInfo.setOrientation(Constants.IS_LANDSCAPE ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("game_had_request_permission", true);

        //注销上次注册的监听，再注册初始化事件监听广播
        if (ucGameSdk != null && receiver != null) {
            ucGameSdk.unregisterSDKEventReceiver(receiver);
        }
        receiver = new SDKEventReceiver() {
            //监听初始化成功事件
            @Subscribe(event = 1)
            private void onInitSucc() {
                isInit = true;
                LogTool.e("ucsdk初始化成功");
                // With no stored SDK config, the first-start dialog is shown. Otherwise the config
                // is fetched again after 2.5 s.
                if (MMKVUtils.getSdkConfig() == null) {
                    FirstStartDialog.show(activity);
                } else {
                    MainLooper.getInstance().postDelayed(() -> SDKConfigPresent.getSdkConfig(false, null), 2500L);
                }
            }

            //监听初始化失败事件
            @Subscribe(event = 2)
            private void onInitFailed(String data) {
                isInit = false;
                // A failed init retries at once, at most 3 times; after that startLogin and pay
                // init again.
                if (++initFailCount <= 3) {
                    // Retries from inside the failure handler; the retry replaces this receiver
                    // with a new one.
                    JiuyouPresent.init(AwSDK.mActivity);
                }
                LogTool.e("ucsdk初始化失败");
            }

            //监听登录成功事件
            @Subscribe(event = 4)
            private void onLoginSucc(String sid) {
                LogTool.e("ucsdk登录成功");
                LoginRegisterPresent.hardCoreLogin(sid, "");
            }

            //监听登录失败事件
            @Subscribe(event = 5)
            private void onLoginFailed(String desc) {
                LogTool.e("ucsdk登录失败，desc:" + desc);
                new RegainLoginDialog().show("");
            }

            //监听注销成功事件
            @Subscribe(event = 13)
            private void onLogoutSucc() {
                // A successful logout goes straight back to the login screen.
                startLogin();
            }

            //监听注销失败事件
            @Subscribe(event = 14)
            private void onLogoutFailed() {
            }

            //监听退出游戏完成事件
            @Subscribe(event = 15)
            private void onExit(String data) {
                // Completing the exit ends the process and its task.
                Kits.killProcessAndTask();
            }

            @Subscribe(event = 16)
            private void onExitCanceled(String data) {
                if (localExitListener != null) {
                    localExitListener.onCancel();
                }
            }

            //成功创建订单回调
            @Subscribe(event = 7)
            private void onCreateOrderSucc(OrderInfo orderInfo) {
                if (orderInfo != null) {
                    String orderinfo = orderInfo.getOrderAmount() + "," + orderInfo.getOrderId() + "," + orderInfo.getPayWay();
                    LogTool.d("jiuyou创建订单成功 ---->" + orderinfo);
                }
            }

            //充值页面退出回调
            @Subscribe(event = 8)
            private void onPayUserExit(OrderInfo orderInfo) {
                if (orderInfo != null) {
                    StringBuilder paymsg = new StringBuilder();
                    paymsg.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                    paymsg.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                    paymsg.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                    paymsg.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                    paymsg.append(String.format("'describeContents':'%s'", orderInfo.describeContents()));
                    LogTool.d("jiuyou购买页面关闭 ---->" + paymsg);
                    // After a 3 s delay, the query dialog shows localPaydata. A pay call made
                    // during that delay would replace it with the newer payment.
                    MainLooper.getInstance().postDelayed(() -> new QueryPayIndentDialog().show(localPaydata), 3000);
                }
            }
        };

        ucGameSdk = UCGameSdk.defaultSdk();
        //注册SDK事件监听器
        ucGameSdk.registerSDKEventReceiver(receiver);
        //SDK初始化
        try {
            // Only AliLackActivityException is caught and printed. Success or failure then arrives
            // as event 1 or 2.
            ucGameSdk.initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    public static void startLogin() {
        // If init is still in progress, login can throw AliNotInitException, which is shown to the
        // user as a toast.
        init(AwSDK.mActivity);
        try {
            ucGameSdk.login(AwSDK.mActivity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            ToastUtil.toast("九游sdk未初始化");
            e.printStackTrace();
        }
    }

    /**
     * dataBean supplies the server-signed order fields; its ORDER_NO becomes the channel's
     * cpOrderId.
     */
    public static void pay(PayData payData, PayResultBean.DataBean dataBean) {
        init(AwSDK.mActivity);
        localPaydata = payData;
        SDKParams paramMap = new SDKParams();
        paramMap.put("amount", dataBean.amount);
        paramMap.put("notifyUrl", dataBean.notifyUrl);
        paramMap.put("cpOrderId", dataBean.ORDER_NO);
        paramMap.put("accountId", dataBean.accountId);
        paramMap.put("signType", dataBean.signType);
        paramMap.put("sign", dataBean.sign);

        // The order number is set before paying, so it stays set even if pay throws; those errors
        // are logged and reported to the game as a failed payment.
        payData.setSdkOrderNum(dataBean.ORDER_NO);
        try {
            ucGameSdk.pay(AwSDK.mActivity, paramMap);
        } catch (IllegalArgumentException | AliLackActivityException | AliNotInitException e) {
            LogTool.e(e.getMessage());
            // The failure report carries both the game's order number and the server order number.
            AwSDKNotifier.payFailListener(payData.orderNum, dataBean.ORDER_NO, ChannelManage.channelType, e.getMessage());
        }
    }

    /**
     * Does not call init first. Success arrives as event 13, which opens login again.
     */
    public static void logout() {
        try {
            ucGameSdk.logout(AwSDK.mActivity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    public static void onDestroy(Activity activity) {
        //注销SDK事件监听器
        ucGameSdk.unregisterSDKEventReceiver(receiver);
    }

    /**
     * The listener is stored before exit is called, so a cancel event can reach it; a confirmed
     * exit kills the process instead.
     */
    public static void onExit(final Activity activity, ExitListener exitListener) {
        try {
            localExitListener = exitListener;
            ucGameSdk.exit(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Routes the SDK's channel operations to the presenter for the channel named by
 * ChannelManage.channelType. Only "jiuyou" has a handler: init, login, logout, exit and pay go to
 * JiuyouPresent, and any other channel type does nothing. Payment is two-step: the server is asked
 * for channel order data first, and only that result starts the channel's pay. The activity
 * lifecycle hooks are empty.
 */
package com.beldano.sdk.ui.present.channel;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

public class CoreChannelPresent {

    public static void initApplication() {
        LogTool.e("硬核渠道类型：" + ChannelManage.channelType);
    }

    public static void init() {
        // A Java switch on a String throws NullPointerException when the value is null, so each of
        // these switches needs ChannelManage.channelType to be set.
        switch (ChannelManage.channelType){
            case "jiuyou":
                JiuyouPresent.init(AwSDK.mActivity);
                break;
            default:
                break;
        }
    }

    public static void startLogin() {
        switch (ChannelManage.channelType){
            case "jiuyou":
                JiuyouPresent.startLogin();
                break;
            default:
                break;
        }
    }

    public static void logout() {
        switch (ChannelManage.channelType){
            case "jiuyou":
                JiuyouPresent.logout();
                break;
            default:
                break;
        }
    }

    /**
     * For "jiuyou", the listener is kept so that an exit the user cancels can call its onCancel.
     */
    public static void exit(Activity activity, ExitListener exitListener) {
        switch (ChannelManage.channelType){
            case "jiuyou":
                JiuyouPresent.onExit(activity, exitListener);
                break;
            default:
                break;
        }
    }

    public static void pay(PayData payData) {
        // The channel type goes to the server with the order. The channel's pay runs only from
        // onNext, once the server returns the signed order fields in resultBean.data.
        HttpClient.getPayResult(ChannelManage.channelType, payData, new BaseHttpListener<PayResultBean>() {
            @Override
            public void onNext(PayResultBean resultBean) {
                PayResultBean.DataBean dataBean = resultBean.data;
                switch (ChannelManage.channelType){
                    case "jiuyou":
                        JiuyouPresent.pay(payData,dataBean);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public static void onDestroy(Activity activity) {}

    public static void onResume(Activity activity) {}

    public static void onPause(Activity activity){}

    public static void onStop(Activity activity) {}

    /**
     * Returns early when no user is stored. A stored user reaches the switch, but no branch does
     * anything yet.
     */
    public static void exeAntiAddiction() {
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            return;
        }
        switch (ChannelManage.channelType){
            case "jiuyou":
                break;
            default:
                break;
        }
    }

}

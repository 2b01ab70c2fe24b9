/*
 * Starts an Alipay payment and turns its outcome into an analytics event, a channel report and a
 * callback. recharge stores the order data in static fields, then calls PayTask.payV2 on a new
 * thread and posts the result map to mHandler. The handler reads those same static fields, so it
 * reports against whatever the most recent recharge call stored. On success, H5 orders reload the
 * float-ball web view, coin orders set the coin amount and notify the listener, and other orders
 * go to AwSDKNotifier.
 */
package sdk.alipay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.RechargeCoinListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.Map;

/**
 * @description 支付宝充值
 */
public class AliPayRecharge {
    /**
     * Stamped onto the PayData as its pay type just before the channel report, so the report shows
     * Alipay.
     */
    public static final String ALI_PAY = "alipay";

    /**
     * The message code the worker thread posts; the handler ignores messages with any other code.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Written by recharge on the calling thread and read later by the handler. They are volatile
     * so the handler sees the values from the latest call.
     */
    private static volatile PayResultBean.DataBean mDataBean;
    private static volatile PayData mPayData;
    private static volatile RechargeCoinListener rechargeCoinListener;

    /**
     * Created with no explicit Looper, so it is bound to the thread that first initialises this
     * class. The callback returns true for every message, so the Handler's own handleMessage is
     * never reached.
     */
    private static final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // Only the status "9000" takes the success branch; any other status, or none, is
                // handled as a failure.
                String resultStatus = payResult.getResultStatus();
                // 埋点 begin
                EventData.EventsBean eventsBean = new EventData.EventsBean();
                // Goods data is filled in before branching, so the ok and failed events carry the
                // same properties.
                Map<String, Object> properties = eventsBean.properties;
                properties.put("goods_name", mPayData.goodsName);
                properties.put("goods", mPayData.goodsId);
                properties.put("amount", mPayData.getAmountDouble());
                properties.put("pay_type", "支付宝");
                // 埋点 end
                if (TextUtils.equals(resultStatus, "9000")) {
                    eventsBean.event = "app_pay_ok";
                    MMKVUtils.saveEventData(eventsBean);
                    // Set before payChannelReport so the report includes the pay type.
                    mPayData.setPayType(ALI_PAY);
                    ChannelManage.payChannelReport(mPayData);
                    if (mPayData.isH5()) {
                        FloatBallHelper.get().webViewCoinReLoad();
                    } else if (mPayData.isCoin()) {
                        // 金额 * 10 = 平台币数量
                        PayDialog.paySuccessAmount = BigDecimalUtil.mul(mPayData.getAmountDouble(), 10f);
                        // The listener is optional; without one the coin amount is still recorded.
                        if (rechargeCoinListener != null) {
                            rechargeCoinListener.onSuccess();
                        }
                    } else {
                        // AwSDKNotifier通知
                        AwSDKNotifier.paySuccessListener(mPayData.orderNum, mDataBean.ORDER_NO, "PAY_ALIPAY");
                    }
                } else {
                    eventsBean.event = "app_pay_failed";
                    // The whole PayResult is serialised as the error text, so the status and memo
                    // are both kept.
                    properties.put("err_msg", FastJsonUtils.toJson(payResult));
                    MMKVUtils.saveEventData(eventsBean);
                    if (mPayData.isH5()) {
                        // H5 支付失败不做处理
                    } else if (mPayData.isCoin()) {
                        ToastUtil.toast("充值平台币失败");
                        // Resetting to zero stops an amount from an earlier successful recharge
                        // being shown after this failure.
                        PayDialog.paySuccessAmount = 0.0;
                    } else {
                        AwSDKNotifier.payFailListener(mPayData.orderNum, mDataBean.ORDER_NO, "PAY_ALIPAY", payResult.getMemo());
                    }
                }
            }
            return true;
        }
    });

    /**
     * 支付宝充值
     */
    public static void recharge(PayResultBean.DataBean dataBean, PayData payData) {
        // Both fields are assigned before the thread starts, so they are set by the time the
        // result reaches the handler.
        mDataBean = dataBean;
        mPayData = payData;
        Runnable payRunnable = () -> {
            // payV2 waits until the user finishes paying, so this runs on its own thread rather
            // than the caller's.
            PayTask aliPayTask = new PayTask(AwSDK.mActivity);
            LogTool.d("拉支付宝response：" + dataBean.response);
            Map<String, String> result = aliPayTask.payV2(dataBean.response, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // Posting moves the result to the handler's thread, where the events, reports and
            // callbacks run.
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Only the coin success path calls this listener; H5 and other orders never use it.
     */
    public static void setRechargeCoinListener(RechargeCoinListener rechargeCoinListener) {
        AliPayRecharge.rechargeCoinListener = rechargeCoinListener;
    }

}

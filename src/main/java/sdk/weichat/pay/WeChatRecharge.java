/*
 * Starts a WeChat payment from order fields supplied by the server and handles the response when
 * PayResult is called. init must run before recharge because recharge uses iWxApi. recharge keeps
 * the order data in static fields, and PayResult reads them when the response arrives. On success,
 * H5 orders reload the float-ball web view, coin orders set the coin amount and notify the
 * listener, and other orders go to AwSDKNotifier. Every result is also recorded as an analytics
 * event.
 */
package sdk.weichat.pay;

import android.app.Activity;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.RechargeCoinListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * @description 微信充值
 */
public class WeChatRecharge {
    /**
     * Used as the request's extData and as the pay type stamped on the PayData before the channel
     * report.
     */
    public static final String WX_PAY = "wechat";

    /**
     * Written by recharge and read by PayResult; PayResult dereferences mPayData, so it must not
     * run before a recharge call.
     */
    private static PayResultBean.DataBean mDataBean;
    private static PayData mPayData;
    private static volatile RechargeCoinListener rechargeCoinListener;

    /**
     * Stays null until init runs; recharge calls it without checking.
     */
    public static IWXAPI iWxApi = null;

    public static void init(Activity activity) {
        iWxApi = WXAPIFactory.createWXAPI(activity, Constants.WX_APP_ID, true);
    }

    /**
     * 微信充值
     */
    public static void recharge(PayResultBean.DataBean dataBean, PayData payData) {
        mDataBean = dataBean;
        mPayData = payData;
        // Every PayReq field is copied from the server's order data, so any signing must already
        // have been done on the server.
        PayReq req = new PayReq();
        //来自服务器的支付请求订单的相关信息
        req.appId = mDataBean.appid;
        req.partnerId = mDataBean.partnerid;
        req.prepayId = mDataBean.prepayid;
        req.packageValue = mDataBean.package_str;
        req.nonceStr = mDataBean.noncestr;
        req.timeStamp = mDataBean.timestamp;
        req.sign = mDataBean.sign;
        req.extData = WX_PAY; // 结果经 WXEntryActivity 回到 PayResult
        // The app is registered with the appId from this order just before the request is sent.
        iWxApi.registerApp(req.appId); // 将应用注册到微信
        iWxApi.sendReq(req);
    }

    /**
     * 微信充值结果回调
     */
    public static void PayResult(BaseResp resp) {
        // 埋点 begin
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        Map<String, Object> properties = eventsBean.properties;
        properties.put("goods_name", mPayData.goodsName);
        properties.put("goods", mPayData.goodsId);
        properties.put("amount", mPayData.getAmountDouble());
        properties.put("pay_type", "微信");
        // 埋点 end
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) { // 微信支付成功
            eventsBean.event = "app_pay_ok";
            MMKVUtils.saveEventData(eventsBean);
            mPayData.setPayType(WX_PAY);
            ChannelManage.payChannelReport(mPayData);
            if (mPayData.isH5()) {
                FloatBallHelper.get().webViewCoinReLoad();
            } else if (mPayData.isCoin()) {
                // 金额 * 10 = 平台币数量
                PayDialog.paySuccessAmount = BigDecimalUtil.mul(mPayData.getAmountDouble(), 10f);
                if (rechargeCoinListener != null) {
                    rechargeCoinListener.onSuccess();
                }
            } else {
                // AwSDKNotifier通知
                AwSDKNotifier.paySuccessListener(mPayData.orderNum, mDataBean.ORDER_NO, "PAY_WEIXIN");
            }
        } else {
            eventsBean.event = "app_pay_failed";
            // The whole response is serialised as the error text, so the error code and message
            // are both kept.
            properties.put("err_msg", FastJsonUtils.toJson(resp));
            MMKVUtils.saveEventData(eventsBean);
            if (mPayData.isH5()) {
                // H5 支付失败不做处理
            } else if (mPayData.isCoin()) {
                // Cleared so a failed coin recharge does not show an amount from an earlier
                // success.
                PayDialog.paySuccessAmount = 0.0;
                ToastUtil.toast("充值平台币失败");
            } else {
                // The response's errStr is passed as the failure reason, together with both order
                // numbers.
                AwSDKNotifier.payFailListener(mPayData.orderNum, mDataBean.ORDER_NO, "PAY_WEIXIN", resp.errStr);
            }
        }
    }

    /**
     * Only the coin success path calls this listener.
     */
    public static void setRechargeCoinListener(RechargeCoinListener rechargeCoinListener) {
        WeChatRecharge.rechargeCoinListener = rechargeCoinListener;
    }
}

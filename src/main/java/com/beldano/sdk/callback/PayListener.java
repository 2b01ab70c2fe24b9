package com.beldano.sdk.callback;

/**
 * Description: 支付结果回调（由游戏实现）
 */
public interface PayListener {
    /**
     * 支付成功
     *
     * @param orderNum   游戏订单号
     * @param sdkOrderNo SDK 订单号
     * @param payType    支付方式，如 PAY_ALIPAY、PAY_WEIXIN
     */
    void onSuccess(String orderNum, String sdkOrderNo, String payType);

    /**
     * 支付失败
     *
     * @param msg 失败原因
     */
    void onFail(String orderNum, String sdkOrderNo, String payType, String msg);

    /**
     * 取消支付
     */
    void onCancel(String orderNum);
}

/*
 * Order description that the game fills through the public fields and that HttpClient serializes
 * to JSON as pay_data for pay/check, pay/config and pay/order. The private fields hold SDK-side
 * state for the same order, reached through accessors: chosen pay type, H5 and coin flags, coupon,
 * query count and SDK order number. getPayConfig parses amount into amountDouble and may rewrite
 * the pay type, and getPayResult reports orderNum back through AwSDKNotifier.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * Description: 支付数据（游戏传入，SDK 下单时补全）
 */
public class PayData implements Serializable {
    /**
     * 商品名称
     */
    public String goodsName;
    /**
     * 商品编号
     */
    public String goodsId;
    /**
     * 金额（元）
     */
    public String amount;
    /**
     * 使用代金券前的金额（元）
     */
    public String original_amount;
    /**
     * 货币单位
     */
    public String amount_unit;
    /**
     * 订单支付成功后的通知地址
     */
    public String notify_url;
    /**
     * 游戏订单号
     */
    public String orderNum;
    /**
     * 用户id
     */
    public String site_uid;

    /**
     * Parsed copy of amount set by getPayConfig; a non-numeric amount leaves the earlier value,
     * which is 0.0 on a new object.
     */
    private double amountDouble;
    /**
     * A Constants.PayType value or channel type; for H5 orders getPayConfig turns a type
     * containing WEIXIN into PAY_H5_WEIXIN and one containing ALIPAY into PAY_H5_ALIPAY.
     */
    private String payType;
    private boolean h5;
    private boolean coin;
    private Coupon coupon;
    private int queryNum;
    /**
     * Server-side order number, distinct from the game's orderNum; PayListener receives both.
     */
    private String sdkOrderNum;

    public double getAmountDouble() {
        return amountDouble;
    }

    public void setAmountDouble(double amountDouble) {
        this.amountDouble = amountDouble;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * 是否来自 H5 页面的支付
     */
    public boolean isH5() {
        return h5;
    }

    public void setH5(boolean h5) {
        this.h5 = h5;
    }

    /**
     * 是否为平台币充值
     */
    public boolean isCoin() {
        return coin;
    }

    public void setCoin(boolean coin) {
        this.coin = coin;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    /**
     * 订单状态已查询次数
     */
    public int getQueryNum() {
        return queryNum;
    }

    public void setQueryNum(int queryNum) {
        this.queryNum = queryNum;
    }

    public String getSdkOrderNum() {
        return sdkOrderNum;
    }

    public void setSdkOrderNum(String sdkOrderNum) {
        this.sdkOrderNum = sdkOrderNum;
    }

    /**
     * 使用的代金券
     */
    public static class Coupon implements Serializable {
        public String cdkey;
    }
}

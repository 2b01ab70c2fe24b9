/*
 * Response of pay/order. HttpClient.getPayResult passes data to the Alipay recharge when the type
 * contains ALIPAY, to the WeChat recharge when it contains WEIXIN, and otherwise reports success
 * with ORDER_NO; a null data is reported as failure.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * Description: 下单结果（各支付方式所需参数）
 */
public class PayResultBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        /**
         * SDK 订单号
         */
        public String ORDER_NO;
        /**
         * 支付宝：订单信息串
         */
        public String response;
        /**
         * 微信支付参数
         */
        public String appid;
        public String partnerid;
        public String prepayid;
        public String package_str;
        public String noncestr;
        public String timestamp;
        public String sign;
        /**
         * 渠道支付参数
         */
        public String amount;
        public String notifyUrl;
        public String accountId;
        public String signType;
    }
}

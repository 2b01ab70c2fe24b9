/*
 * Response of pay/config; HttpClient.getPayConfig copies platform and coupon into
 * PcPayRechargeDialog and stores h5_pay and pay_type in Constants before choosing a pay path.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.util.List;

/**
 * Description: 支付配置
 */
public class PayConfigBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        /**
         * Reuses PcRechargeGearsBean's nested types, so both responses feed the same recharge
         * settings.
         */
        public PcRechargeGearsBean.DataBean.PlatformBean platform;
        public PcRechargeGearsBean.DataBean.Coupon coupon;
        /**
         * H5 支付地址
         */
        public String h5_pay;
        /**
         * 可用支付方式，如 PAY_WEIXIN、PAY_ALIPAY、PAY_H5_WEIXIN、PAY_H5_ALIPAY、PAY_PC
         */
        public List<String> pay_type;
    }
}

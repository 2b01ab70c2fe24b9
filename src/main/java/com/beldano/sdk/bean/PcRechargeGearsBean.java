/*
 * Response of pay/pc_gears; HttpClient.getPcRechargeGears copies platform and coupon into static
 * fields of PcPayRechargeDialog, and getPayConfig does the same through PayConfigBean.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.util.List;

/**
 * Description: 平台币充值档位配置
 */
public class PcRechargeGearsBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public PlatformBean platform;
        public Coupon coupon;

        /**
         * On copy, an is_platform_coin of 1 survives only if is_pay_platform_coin2 is 1 or balance
         * is above 0; for example 1 with flag 0 and balance 0 becomes 0.
         */
        public static class PlatformBean {
            /**
             * 充值档位
             */
            public List<String> charge_item;
            public String notify_url;
            /**
             * 是否开启平台币：0 关闭，1 开启
             */
            public int is_platform_coin;
            /**
             * 1：一直显示平台币支付
             */
            public int is_pay_platform_coin2;
            /**
             * 平台币余额
             */
            public int balance;
        }

        public static class Coupon {
            /**
             * 1：显示代金券
             */
            public int is_coupon;
        }
    }
}

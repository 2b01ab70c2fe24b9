/*
 * Response of pay/pc_balance; HttpClient.getPcBalance compares need_coin with platform_balance and
 * passes both to the open pay dialog only when data is non-null.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * Description: 平台币余额
 */
public class BalanceBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        /**
         * 平台币余额
         */
        public int platform_balance;
        /**
         * 本次支付所需平台币
         */
        public int need_coin;
    }
}

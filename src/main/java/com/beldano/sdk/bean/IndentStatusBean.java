/*
 * Response of the pay/status request in Api; the whole state of the order is the single status
 * integer in data.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * Description: 订单状态
 */
public class IndentStatusBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        /**
         * 0：未支付，非0：已支付
         */
        public int status;
    }
}

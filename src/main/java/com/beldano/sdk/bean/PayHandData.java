/*
 * Plain holder of two public fields: a pay type and the PayData it applies to.
 */
package com.beldano.sdk.bean;

/**
 * Description: 实名认证后待继续的支付
 */
public class PayHandData {
    public String payType;
    public PayData payData;
}

/*
 * Plain holder of account, device, package and channel identifiers; unlike the response beans here
 * it does not extend BaseHttpResult.
 */
package com.beldano.sdk.bean;

/**
 * Description: 提供给 H5 的基础信息
 */
public class BasicInfoBean {
    public String account;
    public String token;
    public String channelId;
    public String IMEI;
    public String IMEI2;
    public String oaid;
    public String versionName;
    public String packageName;
    public String appId;
    public String channelAppId;
    public String channelType;
}

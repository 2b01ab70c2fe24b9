/*
 * Response of sdk/wx_config; each HttpClient.getWXAppId overload fetches it anew before running
 * its WeChat action.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * Description: 微信配置
 */
public class WXConfigBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public String weixin_appid;
    }
}

/*
 * Response of user/bind_wx; HttpClient.bindWeChat hands it to BindWeChatListener2 rather than to a
 * caller's listener.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * Description: 绑定微信结果
 */
public class BindWXBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        /**
         * 微信用户信息（json）
         */
        public String weixin_info;
    }
}

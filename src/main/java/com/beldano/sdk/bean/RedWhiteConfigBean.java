/*
 * Response of sdk/red_white_config, fetched by HttpClient.getRedWhiteConfig with the shared
 * parameters only; the message text accompanies the red-packet flag.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * Description: 红白名单配置
 */
public class RedWhiteConfigBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        /**
         * 1：实名认证送红包
         */
        public int name_auth_repacket;
        public String name_auth_repacket_msg;
        /**
         * 0：不允许模拟器
         */
        public int is_allow_simulator;
    }
}

/*
 * Response of user/info, requested by HttpClient.queryUserInfo with the shared parameters only,
 * including the saved token.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * Description: 查询用户实名等信息
 */
public class QueryUserInfoBean extends BaseHttpResult {
    public DataBean data;

    /**
     * is_cert is an int here but a String in LoginResultBean, so the two need different
     * comparisons.
     */
    public static class DataBean {
        /**
         * 1：已实名
         */
        public int is_cert;
        public int is_adult;
        public int sex;
        public int age;
        public String birth_date;
        public int left_play_time;
        public String msg;
        public int is_bind_mobile;
    }
}

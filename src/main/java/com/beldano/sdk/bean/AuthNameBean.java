/*
 * Response body of the user/certification request in Api; code and msg come from BaseHttpResult
 * and data carries the check result.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * Description: 实名认证结果
 */
public class AuthNameBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public int is_adult;
        public int sex;
        public int age;
        public String birth_date;
        public int left_play_time;
        public String msg;
    }
}

/*
 * Response of user/find_account_phone, requested with a phone and its verification code; data
 * names the account and the bound phone.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * Description: 通过手机号找回的账号
 */
public class FindAccountWithPhoneBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public String bind_phone;
        public String account;
    }
}

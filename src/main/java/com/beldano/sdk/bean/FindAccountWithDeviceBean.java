/*
 * Response of user/find_account_device: the accounts tied to this device, each with its last login
 * as a string.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.util.List;

/**
 * Description: 通过设备找回的账号列表
 */
public class FindAccountWithDeviceBean extends BaseHttpResult {
    public List<DataBean> data;

    public static class DataBean {
        public String account;
        public String last_login;
    }
}

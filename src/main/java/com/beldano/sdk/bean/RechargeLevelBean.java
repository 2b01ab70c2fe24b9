package com.beldano.sdk.bean;

/**
 * Description: 平台币充值档位（本地列表项）
 */
public class RechargeLevelBean {
    /**
     * 档位，空串表示自定义金额输入框
     */
    public String level = "";
    /**
     * 1：输入框
     */
    public int isEditext;
    /**
     * 1：选中
     */
    public int isSelect;
}

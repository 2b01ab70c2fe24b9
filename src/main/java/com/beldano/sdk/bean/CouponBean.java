/*
 * Response of pay/coupon for one amount; HttpClient.getPcCoupon passes the whole bean to its click
 * listener when the list has entries.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.util.List;

/**
 * Description: 代金券列表
 */
public class CouponBean extends BaseHttpResult {
    /**
     * A null list makes getPcCoupon skip its listener entirely, while an empty list yields the
     * no-coupon hint instead.
     */
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String cdkey;
        /**
         * 满减门槛
         */
        public String full;
        /**
         * 减免金额
         */
        public String reduce;
        public String expire;
        public String type;
        /**
         * "0"：不可用
         */
        public String is_enable;
        /**
         * 本地选中状态，1 为选中
         */
        public int isSelect;
    }
}

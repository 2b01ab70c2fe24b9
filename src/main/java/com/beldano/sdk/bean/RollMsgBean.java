/*
 * Response of sdk/roll_msg: reward records nested under data.list, each with an account, a record
 * type and an amount kept as a string. HttpClient.queryRollMsg hands it to RollMsgListener.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.util.List;

/**
 * Description: 滚动消息（领奖记录）
 */
public class RollMsgBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public String account;
            /**
             * EXCHANGE：兑换
             */
            public String type;
            public String amount;
        }
    }
}

/*
 * Response of sdk/ranking; a non-empty list is stored in RankingDialog.rankList and shown,
 * otherwise the user is prompted to bind a phone.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.util.List;

/**
 * Description: 排行榜/活动横幅
 */
public class RankingBean extends BaseHttpResult {
    public List<DataBean> data;

    public static class DataBean {
        public String banner_id;
        public String img_normal;
        public String jump_url;
        /**
         * 本地标记：是否已展示
         */
        public boolean isShow;
    }
}

/*
 * Response of sdk/version, requested by HttpClient.checkVersion with the package version code; a
 * non-null data goes to VersionUpdateDialog.showUpdate, a null one leads to the notice request.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * Description: 版本更新检查结果
 */
public class CheckVersionBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public String update_url;
        public String version_name;
        /**
         * 提醒间隔（天），大于0时生效
         */
        public int notice_mode;
        public String update_info;
        /**
         * 2：强制更新
         */
        public int update_type;
    }
}

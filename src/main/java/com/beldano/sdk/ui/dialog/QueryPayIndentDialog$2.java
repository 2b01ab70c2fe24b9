/*
 * Handles the result of a payment-order status query. A nonzero status reports the payment through
 * ChannelManage. An empty result, status 0 or a network failure saves the order again with a
 * higher query count. Once a failure arrives with the count already at 3, the saved order is
 * cleared.
 */
package com.beldano.sdk.ui.dialog;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.util.MMKVUtils;

final class QueryPayIndentDialog$2 extends BaseHttpListener<IndentStatusBean> {
    final PayData payData;

    QueryPayIndentDialog$2(PayData payData) {
        this.payData = payData;
    }

    @Override
    public void onNext(IndentStatusBean resultBean) {
        IndentStatusBean.DataBean data = resultBean.data;
        if (data != null && data.status != 0) {
            ChannelManage.payChannelReport(payData);
        } else {
            handleQueryFail(payData);
        }
    }

    @Override
    protected void onFail(NetError e) {
        handleQueryFail(payData);
    }

    /**
     * Counts go 0→1, 1→2 and 2→3, with the order saved each time; a failure at 3 or more saves
     * null instead.
     */
    public void handleQueryFail(PayData payData) {
        if (payData == null) {
            return;
        }
        int queryNum = payData.getQueryNum();
        if (queryNum >= 3) {
            MMKVUtils.savePayIndent(null);
        } else {
            payData.setQueryNum(queryNum + 1);
            MMKVUtils.savePayIndent(payData);
        }
    }
}

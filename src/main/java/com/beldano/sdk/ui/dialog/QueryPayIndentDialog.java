/*
 * Handles the result of a payment-order status query. A nonzero status reports the payment through
 * ChannelManage. An empty result, status 0 or a network failure saves the order again with a
 * higher query count. Once a failure arrives with the count already at 3, the saved order is
 * cleared.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.RechargeCoinListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import io.reactivex.Flowable;

/**
 * Description: 支付结果查询弹窗。支付页关闭后由用户确认查询订单状态；取消的订单保存下来，登录后再补查
 */
public class QueryPayIndentDialog {

    /**
     * Static, so a listener set once serves every instance; it is notified only on the
     * coin-recharge branch.
     */
    private static volatile RechargeCoinListener rechargeCoinListener;
    private BaseDialog queryDialog;

    public static void setRechargeCoinListener(RechargeCoinListener listener) {
        rechargeCoinListener = listener;
    }

    /**
     * Equivalent to isH5Pay false, so a success reports ChannelManage.channelType to the game.
     */
    public void show(PayData payData) {
        show(payData, false);
    }

    /**
     * @param isH5Pay H5 支付时上报订单自身的支付方式，否则上报渠道类型
     */
    public void show(PayData payData, boolean isH5Pay) {
        Activity activity = AwSDK.mActivity;
        // With null order data or a destroyed activity, nothing is shown and nothing is saved.
        if (payData == null || ContextUtil.isDestroy(activity)) {
            return;
        }
        // Closes any dialog this instance already shows, so calling show twice on one instance
        // does not stack two dialogs.
        dismiss();
        queryDialog = new BaseDialog.Builder(activity, "aw_dialog_query_pay_indent", getClass().getName())
                .widthDp(Constants.IS_LANDSCAPE ? 360 : 300)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), v -> {
                    dismiss();
                    // The saved order is picked up by queryPayIndent, which commonLoginHandle
                    // calls after each login.
                    MMKVUtils.savePayIndent(payData);
                    AwSDKNotifier.payCancelListener(payData.orderNum);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_query"), v -> {
                    ProgressDialogUtil.getInstance().show(activity);
                    query(payData).subscribe(new BaseHttpListener<IndentStatusBean>() {
                        @Override
                        public void onNext(IndentStatusBean resultBean) {
                            super.onNext(resultBean);
                            // Null data or status 0 means the order is not paid yet. The dialog
                            // stays open so the user can query again or cancel.
                            if (resultBean.data == null || resultBean.data.status == 0) {
                                ToastUtil.toast(ResourceUtil.getString("aw_pay_not_finish_hint"));
                                return;
                            }
                            // Any nonzero status counts as paid. After the channel report, exactly
                            // one follow-up runs: an H5 reload, a coin update, or a game
                            // notification.
                            dismiss();
                            ChannelManage.payChannelReport(payData);
                            if (payData.isH5()) {
                                FloatBallHelper.get().webViewCoinReLoad();
                            } else if (payData.isCoin()) {
                                // 金额 * 10 = 平台币数量
                                PayDialog.paySuccessAmount = BigDecimalUtil.mul(payData.getAmountDouble(), 10f);
                                if (rechargeCoinListener != null) {
                                    rechargeCoinListener.onSuccess();
                                }
                            } else {
                                // The third argument is the order's own pay type when isH5Pay is
                                // true, and the channel type otherwise.
                                AwSDKNotifier.paySuccessListener(payData.orderNum, payData.getSdkOrderNum(), isH5Pay ? payData.getPayType() : ChannelManage.channelType);
                            }
                        }
                    });
                })
                .build();
        queryDialog.show();
        queryDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    /**
     * Guarded because show calls this before the first dialog exists.
     */
    private void dismiss() {
        if (queryDialog != null) {
            queryDialog.dismiss();
        }
    }

    /**
     * Shared by the dialog path and the saved-order path. Both order numbers are sent, and the API
     * and scheduler transformers are applied to each call.
     */
    private static Flowable<IndentStatusBean> query(PayData payData) {
        return Api.getApiService().queryIndent(HttpClient.params("order_num", payData.orderNum, "sdk_order_num", payData.getSdkOrderNum()))
                .compose(XApi.getApiTransformer()).compose(XApi.getScheduler());
    }

    /**
     * 补查上次保存的未完成订单。先清除保存的订单，未支付或查询失败时按查询次数重新保存
     */
    public static void queryPayIndent() {
        PayData payData = MMKVUtils.getPayIndent();
        if (payData == null) {
            return;
        }
        // Cleared before the request, so a paid result needs no further write and only the failure
        // path stores the order again.
        MMKVUtils.savePayIndent(null);
        query(payData).subscribe(new BaseHttpListener<IndentStatusBean>() {

            @Override
            public void onNext(IndentStatusBean resultBean) {
                // A missing data block or status 0 is treated the same as a network failure.
                IndentStatusBean.DataBean data = resultBean.data;
                if (data != null && data.status != 0) {
                    // Paid: only the channel report is made here, with no game listener, and
                    // storage stays cleared.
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
                // The count is carried inside the saved PayData, so it builds up across separate
                // queryPayIndent calls.
                int queryNum = payData.getQueryNum();
                if (queryNum >= 3) {
                    MMKVUtils.savePayIndent(null);
                } else {
                    payData.setQueryNum(queryNum + 1);
                    MMKVUtils.savePayIndent(payData);
                }
            }
        });
    }
}

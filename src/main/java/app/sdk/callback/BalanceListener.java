/*
 * Pushes the platform coin balance from a balance response into a PayDialog; a failed request
 * leaves the dialog untouched.
 */
package app.sdk.callback;

import com.beldano.sdk.net.frame.NetError;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.BalanceBean;

import com.beldano.sdk.ui.dialog.PayDialog;

/**
 * 更新平台币
 */
public final class BalanceListener extends BaseHttpListener<BalanceBean> {

    private final PayDialog updater;

    public BalanceListener(PayDialog updater) {
        this.updater = updater;
    }

    @Override
    public void onNext(BalanceBean entity) {
        super.onNext(entity);
        BalanceBean.DataBean data = entity.data;
        if (data != null) {
            // The flag is true only when need_coin exceeds platform_balance, e.g. need 50 against
            // balance 30; equal amounts give false.
            updater.setCoinBalance(data.platform_balance, data.need_coin > data.platform_balance);
        }
    }

    public void onFail(NetError error) {
    }
}

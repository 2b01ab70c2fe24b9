package app.sdk.callback;

import http.HttpError;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.BalanceBean;

import app.dialog.BalanceUpdater;

/**
 * 更新平台币
 */
public final class BalanceListener extends BaseHttpListener<BalanceBean> {

    /**
     * Holds the target that receives the balance values from each successful response.
     */
    private final BalanceUpdater updater;

    public BalanceListener(BalanceUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onNext(BalanceBean entity) {
        super.onNext(entity);
        BalanceBean.DataBean data = entity.data;
        if (data != null) {
            // The flag is true only when need_coin exceeds platform_balance. An equal balance
            // counts as enough.
            updater.update(data.platform_balance, data.need_coin > data.platform_balance);
        }
    }

    public void onFail(HttpError error) {
    }
}

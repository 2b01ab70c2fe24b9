/*
 * Turns an available-coupon response into one callback on the coupon selection listener: a
 * non-empty list passes the whole response with an empty label, and an empty list passes a
 * no-coupon label instead.
 */
package app.sdk.callback;

import com.beldano.sdk.net.frame.NetError;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.CouponBean;

import app.dialog.CouponSelectDialog;

/**
 * 获取可用代金券
 */
public final class CouponListener extends BaseHttpListener<CouponBean> {

    private final CouponSelectDialog.CouponSelectListener listener;

    public CouponListener(CouponSelectDialog.CouponSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNext(CouponBean entity) {
        super.onNext(entity);

        // A null response or null data triggers no callback at all.
        if (entity != null && entity.data != null) {
            if (entity.data.size() > 0) {
                listener.onCouponSelected(null, entity, "");
            } else {
                listener.onCouponSelected(null, null, "暂无可用代金券 >");
            }
        }
    }

    public void onFail(NetError error) {
    }
}

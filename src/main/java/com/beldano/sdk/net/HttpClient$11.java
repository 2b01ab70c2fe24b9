/*
 * Handles a coupon-list response by reporting to the given click listener. It passes either the
 * whole coupon bean or, when the list is empty, a null bean with a fixed hint text.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.dialog.CashCouponDialog;

final class HttpClient$11
      extends BaseHttpListener<CouponBean>
{
  final CashCouponDialog.CashCouponAdapterClickListener listener;

  HttpClient$11(CashCouponDialog.CashCouponAdapterClickListener listener)
  {
    this.listener = listener;
  }

  public void onNext(CouponBean couponBean)
  {
    super.onNext(couponBean);
    // A null bean or a null list skips the listener entirely, and so does a failure.
    if ((couponBean != null) && (couponBean.data != null)) {
      if (couponBean.data.size() > 0) {
        this.listener.CashCouponClickItem(null, couponBean, "");
      } else {
        this.listener.CashCouponClickItem(null, null, "暂无可用代金券 >");
      }
    }
  }
  
  protected void onFail(NetError error) {}
}

/*
 * Receives a balance response for an open pay dialog and passes the platform balance to it, along
 * with a flag for when the needed coins exceed that balance. Failures are ignored.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.BalanceBean;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.dialog.PayDialog;

final class HttpClient$10
      extends BaseHttpListener<BalanceBean>
{
  final PayDialog payDialog;

  HttpClient$10(PayDialog payDialog)
  {
    this.payDialog = payDialog;
  }

  public void onNext(BalanceBean balanceBean)
  {
    super.onNext(balanceBean);
    BalanceBean.DataBean data = balanceBean.data;
    if (data != null) {
      // Example: need_coin 50 against balance 30 sets the flag true, while equal values give
      // false.
      this.payDialog.setCoinBalance(data.platform_balance, data.need_coin > data.platform_balance);
    }
  }
  
  protected void onFail(NetError error) {}
}

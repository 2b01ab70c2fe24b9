/*
 * Copies recharge-tier settings from the response into static fields of PcPayRechargeDialog and,
 * when asked, opens that dialog. The dialog therefore reads the state this listener sets before
 * show is called.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.PcRechargeGearsBean;
import com.beldano.sdk.ui.dialog.PcPayRechargeDialog;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

final class HttpClient$12
      extends BaseHttpListener<PcRechargeGearsBean>
{
  final boolean isShowDialog;

  HttpClient$12(boolean isShowDialog)
  {
    this.isShowDialog = isShowDialog;
  }

  public void onNext(PcRechargeGearsBean pcRechargeGearsBean)
  {
    super.onNext(pcRechargeGearsBean);
    PcRechargeGearsBean.DataBean data = pcRechargeGearsBean.data;
    LogTool.d("pcRechargeGearsBean:" + FastJsonUtils.toJson(pcRechargeGearsBean));
    if (data != null)
    {
      if (data.platform != null)
      {
        PcPayRechargeDialog.charge_item = data.platform.charge_item;
        PcPayRechargeDialog.notify_url = data.platform.notify_url;
        PcPayRechargeDialog.is_platform_coin = data.platform.is_platform_coin;
        // The raw flag is copied first, then narrowed. A 0 stays 0, a 1 stays 1 only if
        // is_pay_platform_coin2 is 1 or the balance is positive, and any other value is kept as
        // received.
        if (data.platform.is_platform_coin == 0) {
          PcPayRechargeDialog.is_platform_coin = 0;
        } else if (data.platform.is_platform_coin == 1) {
          if (data.platform.is_pay_platform_coin2 == 1) {
            PcPayRechargeDialog.is_platform_coin = 1;
          } else {
            PcPayRechargeDialog.is_platform_coin = (data.platform.balance > 0 ? 1 : 0);
          }
        }
      }
      if (data.coupon != null)
      {
        PcPayRechargeDialog.isShowCoupon = data.coupon.is_coupon == 1;
      }
      // The dialog is shown only when data is present. A null data leaves the static fields
      // untouched and opens nothing.
      if (this.isShowDialog) {
        PcPayRechargeDialog.show();
      }
    }
  }
}

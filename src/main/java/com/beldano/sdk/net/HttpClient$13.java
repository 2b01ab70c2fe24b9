/*
 * Processes the pay-configuration response for one order and then picks how to pay. It refreshes
 * the static recharge settings on PcPayRechargeDialog and stores the H5 pay URL and pay-type list
 * in Constants. H5 orders go to an H5PayDialog when an H5 type and a URL are present, or straight
 * to HttpClient.getPayResult when the matching app is installed. Every other case falls through to
 * PayDialog.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.PayConfigBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.ui.dialog.H5PayDialog;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.ui.dialog.PcPayRechargeDialog;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

final class HttpClient$13
      extends BaseHttpListener<PayConfigBean>
{
  final PayData payData;

  HttpClient$13(PayData payData)
  {
    this.payData = payData;
  }

  public void onNext(PayConfigBean payConfigBean)
  {
    super.onNext(payConfigBean);
    if (payConfigBean.data != null)
    {
      if (payConfigBean.data.platform != null)
      {
        PcPayRechargeDialog.charge_item = payConfigBean.data.platform.charge_item;
        PcPayRechargeDialog.notify_url = payConfigBean.data.platform.notify_url;
        // Same narrowing as the recharge-tier listener: a value of 1 survives only with
        // is_pay_platform_coin2 at 1 or a positive balance.
        PcPayRechargeDialog.is_platform_coin = payConfigBean.data.platform.is_platform_coin;
        if (payConfigBean.data.platform.is_platform_coin == 0) {
          PcPayRechargeDialog.is_platform_coin = 0;
        } else if (payConfigBean.data.platform.is_platform_coin == 1) {
          if (payConfigBean.data.platform.is_pay_platform_coin2 == 1) {
            PcPayRechargeDialog.is_platform_coin = 1;
          } else {
            PcPayRechargeDialog.is_platform_coin = (payConfigBean.data.platform.balance > 0 ? 1 : 0);
          }
        }
      }
      if (payConfigBean.data.coupon != null)
      {
        PcPayRechargeDialog.isShowCoupon = payConfigBean.data.coupon.is_coupon == 1;
      }
    }
    PayConfigBean.DataBean data = payConfigBean.data;
    if (data != null)
    {
      Constants.H5_PAY_URL = data.h5_pay;
      Constants.PAY_TYPE_LIST = data.pay_type;
    }
    // H5 payment is available when any H5 pay type is configured
    boolean isH5Pay = false;
    // Reads the list from Constants, so when data is null it uses whatever list an earlier
    // response stored.
    for (String type : Constants.PAY_TYPE_LIST)
    {
      if ((type.equals("PAY_H5_ALIPAY")) || (type.equals("PAY_H5_WEIXIN")))
      {
        isH5Pay = true;
        break;
      }
    }
    try
    {
      // A non-numeric amount throws and is swallowed, leaving the previous double amount in place.
      this.payData.setAmountDouble(Double.parseDouble(this.payData.amount));
    }
    catch (Exception e) {}
    if (this.payData.isH5())
    {
      String payType = this.payData.getPayType();
      if ((isH5Pay) && (!Kits.Empty.check(Constants.H5_PAY_URL)))
      {
        // map the app pay type to its H5 counterpart
        if (!Kits.Empty.check(payType))
        {
          // For example, PAY_WEIXIN becomes PAY_H5_WEIXIN, and a type containing neither keyword
          // is set back unchanged.
          if (payType.contains("WEIXIN")) {
            payType = "PAY_H5_WEIXIN";
          } else if (payType.contains("ALIPAY")) {
            payType = "PAY_H5_ALIPAY";
          }
          this.payData.setPayType(payType);
        }
        LogTool.d("paydata :" + FastJsonUtils.toJson(this.payData));
        // The order is saved before the H5 dialog opens, and the return skips the native flow.
        MMKVUtils.saveH5PayIndent(this.payData);
        LogTool.d("weburl :" + Constants.H5_PAY_URL);
        new H5PayDialog().show(this.payData, Constants.H5_PAY_URL);
        return;
      }
      boolean isInstalled;
      // Reached when H5 is unavailable, and anything other than PAY_WEIXIN is treated as Alipay
      // for the install check.
      if (payType.equals("PAY_WEIXIN")) {
        isInstalled = Kits.Package.isWXInstalled();
      } else {
        isInstalled = Kits.Package.isAliPayInstalled();
      }
      if (isInstalled)
      {
        HttpClient.getPayResult(payType, this.payData);
        return;
      }
    }
    new PayDialog().show(this.payData, isH5Pay);
  }
}

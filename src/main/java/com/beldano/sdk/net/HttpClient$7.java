/*
 * Shows the ranking dialog on its first tab when the response carries a non-empty list, storing
 * that list in RankingDialog's static field first. An empty or missing list, or a failure, prompts
 * phone binding instead.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.RankingDialog;
import com.beldano.sdk.util.Kits;

final class HttpClient$7
      extends BaseHttpListener<RankingBean>
{
  public void onNext(RankingBean result)
  {
    super.onNext(result);
    if ((result != null) && (!Kits.Empty.check(result.data)))
    {
      RankingDialog.rankList = result.data;
      RankingDialog.show(0);
      return;
    }
    BindPhoneDialog.hintBindPhone();
  }
  
  protected void onFail(NetError error)
  {
    handleFail(error, false);
    BindPhoneDialog.hintBindPhone();
  }
}

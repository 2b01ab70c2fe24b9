/*
 * Runs an order check and tells the given listener only on success. On failure the base handling
 * runs first, and a 407 error type also opens the real-name dialog.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.callback.IndentCheckListener;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.dialog.AuthNameDialog;

final class HttpClient$8
      extends BaseHttpListener<BaseHttpResult>
{
  final IndentCheckListener listener;

  HttpClient$8(IndentCheckListener listener)
  {
    this.listener = listener;
  }

  public void onNext(BaseHttpResult result)
  {
    super.onNext(result);
    // Called whatever the result body contains.
    this.listener.onSuccess();
  }
  
  protected void onFail(NetError error)
  {
    super.onFail(error);
    // 407: real-name authentication required
    if (error.getType() == 407) {
      AuthNameDialog.show();
    }
  }
}

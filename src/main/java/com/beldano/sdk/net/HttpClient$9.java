/*
 * Adds nothing on success and routes failures to handleFail with false, the same flag the ranking
 * listener passes.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.net.frame.NetError;

final class HttpClient$9
      extends BaseHttpListener<BaseHttpResult>
{
  public void onNext(BaseHttpResult baseHttpResult)
  {
    super.onNext(baseHttpResult);
  }
  
  protected void onFail(NetError error)
  {
    super.handleFail(error, false);
  }
}

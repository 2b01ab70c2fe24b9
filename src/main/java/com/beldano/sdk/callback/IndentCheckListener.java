/*
 * Single callback that HttpClient.checkIndent calls when pay/check succeeds; failures never reach
 * it.
 */
package com.beldano.sdk.callback;

/**
 * Description: 订单检查通过的回调
 */
public interface IndentCheckListener {
    void onSuccess();
}

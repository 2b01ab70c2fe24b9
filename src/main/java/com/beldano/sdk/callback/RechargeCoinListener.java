/*
 * Single callback with no arguments, so it carries no amount or balance.
 */
package com.beldano.sdk.callback;

/**
 * Description: 平台币充值成功的回调
 */
public interface RechargeCoinListener {
    void onSuccess();
}

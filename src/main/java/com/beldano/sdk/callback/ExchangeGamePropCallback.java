package com.beldano.sdk.callback;

/**
 * Description: 礼包码兑换游戏道具的回调
 */
public interface ExchangeGamePropCallback {
    /**
     * 兑换结果
     *
     * @param result 服务端返回的兑换结果（json）
     */
    void onSuccessResult(String result);
}

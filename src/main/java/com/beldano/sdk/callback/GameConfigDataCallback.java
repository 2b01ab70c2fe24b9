package com.beldano.sdk.callback;

/**
 * Description: 获取游戏配置数据（存档服务）的回调
 */
public interface GameConfigDataCallback {
    /**
     * @param result 存档服务返回的配置数据
     */
    void onSuccessResult(String result);
}

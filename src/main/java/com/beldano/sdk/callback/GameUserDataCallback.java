package com.beldano.sdk.callback;

/**
 * Description: 获取用户游戏数据（存档服务）的回调
 */
public interface GameUserDataCallback {
    /**
     * @param result 存档服务返回的用户游戏数据
     */
    void onSuccessResult(String result);
}

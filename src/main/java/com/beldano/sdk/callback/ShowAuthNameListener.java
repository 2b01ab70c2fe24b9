package com.beldano.sdk.callback;

/**
 * Description: 实名认证弹窗接管回调。注册后 SDK 不再弹出自己的实名认证弹窗，改由游戏展示
 */
public interface ShowAuthNameListener {
    /**
     * @param isShow 是否需要展示实名认证
     * @param isPay  是否由支付触发
     */
    void showAuthName(boolean isShow, boolean isPay);
}

package com.beldano.sdk.callback;

/**
 * Description: 绑定微信结果回调（由游戏实现，经 AwSDK.setBindWeChatListener 注册）
 */
public interface BindWeChatListener {
    /**
     * @param weixinInfo 后台返回的微信信息
     */
    void bindSuccess(String weixinInfo);
}

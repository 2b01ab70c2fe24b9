/*
 * Callbacks for one rewarded-video ad, from init and load through playback to close; rewards
 * belong in onRewardVerify.
 */
package com.beldano.sdk.callback;

/**
 * Description: 激励视频广告回调（由游戏实现，经 AwSDK.setAwAdListener 注册）
 */
public interface AwAdListener {
    void initSuccess();

    void initFailed(String msg);

    void loadSuccess();

    void loadFailed(String msg);

    void onVideoStart();

    void onVideoError(String msg);

    /**
     * 奖励验证通过，可发放奖励
     */
    void onRewardVerify();

    void onVideoClosed();
}

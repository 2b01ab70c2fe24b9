package com.beldano.sdk.callback;

/**
 * Description: 防沉迷提示接管回调。注册后 SDK 不再弹出自己的防沉迷提示，改由游戏展示
 */
public interface ShowIndulgeHintListener {
    void showIndulgeHint();
}

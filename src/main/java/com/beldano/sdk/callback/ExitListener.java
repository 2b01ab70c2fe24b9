package com.beldano.sdk.callback;

/**
 * Description: 退出游戏回调
 */
public interface ExitListener {
    /**
     * 确认退出（进程随后结束）
     */
    void onSuccess();

    /**
     * 取消退出
     */
    void onCancel();
}

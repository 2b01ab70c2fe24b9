/*
 * RxJava subscriber base that closes the shared progress dialog on each item and on failure. It
 * turns any error into a NetError and shows its message as a toast unless a subclass passes false
 * to handleFail.
 */
package com.beldano.sdk.base;

import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;

import io.reactivex.subscribers.ResourceSubscriber;

/**
 * Description: 网络请求回调。成功时关闭加载框；失败时关闭加载框并提示错误信息
 */
public class BaseHttpListener<T> extends ResourceSubscriber<T> {

    /**
     * Subclasses that override onNext must call super, or the progress dialog stays open.
     */
    @Override
    public void onNext(T t) {
        ProgressDialogUtil.getInstance().close();
    }

    @Override
    public void onError(Throwable e) {
        // Throwables that are not NetError are wrapped, so onFail always receives a NetError.
        onFail(e instanceof NetError ? (NetError) e : new NetError(e));
    }

    @Override
    public void onComplete() {
        // Disposing on completion releases the subscription once the stream ends.
        dispose();
    }

    protected void onFail(NetError error) {
        handleFail(error, true);
    }

    /**
     * @param isShowToast 是否提示错误信息
     */
    protected void handleFail(NetError error, boolean isShowToast) {
        ProgressDialogUtil.getInstance().close();
        LogTool.e("request fail, type:" + error.getType() + ", msg:" + error.getMessage());
        if (isShowToast) {
            ToastUtil.toast(error.getMessage());
        }
    }
}

/*
 * On a successful bind response, shows a success toast, reloads the float ball's web view and
 * passes the returned WeChat info to the SDK-wide bind listener when one is registered.
 */
package app.sdk.callback;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.BindWXBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * 绑定微信号
 */
public final class BindWeChatListener2 extends BaseHttpListener<BindWXBean> {

    @Override
    public void onNext(BindWXBean entity) {
        super.onNext(entity);
        //绑定成功后刷新一下webview
        ToastUtil.toast(ResourceUtil.getString("aw_bind_success"));
        FloatBallHelper.get().webViewReLoad();
        if (AwSDK.bindWeChatListener != null) {
            AwSDK.bindWeChatListener.bindSuccess(entity.data.weixin_info);
        }
    }
}

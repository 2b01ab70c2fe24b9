package com.beldano.sdk.ui.present;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

final class LoginRegisterPresent$2 extends BaseHttpListener<LoginResultBean> {

    final BaseHttpListener listener;

    LoginRegisterPresent$2(BaseHttpListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNext(LoginResultBean loginResultBean) {
        super.onNext(loginResultBean);
        if (loginResultBean == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));
            return;
        }
        if(listener != null) {
            listener.onNext(loginResultBean);
        }
        LoginRegisterPresent.handleSuccess(loginResultBean.data, true);
    }
}

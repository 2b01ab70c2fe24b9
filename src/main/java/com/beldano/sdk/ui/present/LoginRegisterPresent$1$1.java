package com.beldano.sdk.ui.present;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.dialog.AccountDisableDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

class LoginRegisterPresent$1$1 extends BaseHttpListener<LoginResultBean> {

    final LoginRegisterPresent$1 outer;

    LoginRegisterPresent$1$1(LoginRegisterPresent$1 outer) {
        this.outer = outer;
    }

    @Override
    public void onNext(LoginResultBean loginResultBean) {
        super.onNext(loginResultBean);
        if (outer.loginType.equals("LOGIN_ONEKEY"))
            PhoneOneKeyLoginPresent.quitLoginPage(true);
        if (loginResultBean == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));
            return;
        }
        LoginRegisterPresent.handleSuccess(loginResultBean.data, true);
    }

    @Override
    protected void onFail(NetError error) {
        if (error.getType() == 406 && outer.loginType.equals("LOGIN_WEIXIN")) {
            new BindPhoneDialog().show(true, error.getWX());
            return;
        }
        if (outer.loginType.equals("LOGIN_ONEKEY"))
            PhoneOneKeyLoginPresent.quitLoginPage(false);
        if(error.getType() == 410) {
            AccountDisableDialog.show(error.getMessage(), error.getErrData().ban_time, error.getErrData().account);
        }
        super.onFail(error);
    }
}

package com.beldano.sdk.ui.present;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.ui.dialog.AccountDisableDialog;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.HashMap;

final class LoginRegisterPresent$3 implements Runnable {

    final String account;
    final String phone;
    final String password;
    final String captcha;
    final String loginType;
    final boolean isReShowLogin;

    LoginRegisterPresent$3(String account, String phone, String password, String captcha, String loginType, boolean isReShowLogin) {
        this.account = account;
        this.phone = phone;
        this.password = password;
        this.captcha = captcha;
        this.loginType = loginType;
        this.isReShowLogin = isReShowLogin;
    }

    @Override
    public void run() {
        LoginRegisterPresent.checkExtParams();
        HashMap<String, String> map = LoginRegisterPresent.getLoginParam(account, phone, password, captcha, loginType);
        Api.getApiService().getRegisterResult(map).compose(XApi.getApiTransformer()).compose(XApi.getScheduler()).subscribe(new BaseHttpListener<LoginResultBean>() {
            @Override
            public void onNext(LoginResultBean loginResultBean) {
                super.onNext(loginResultBean);
                if (loginResultBean == null) {
                    ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));
                    return;
                }
                LoginRegisterPresent.handleSuccess(loginResultBean.data, true);
            }
            @Override
            protected void onFail(NetError error) {
                super.onFail(error);
                if(isReShowLogin) {
                    LoginPresent.showLoginDialog(AwSDK.mActivity);
                } else {
                    if(error.getType() == 410) {
                        AccountDisableDialog.show(error.getMessage(), error.getErrData().ban_time, error.getErrData().account);
                    }
                }
            }
        });
    }
}

package com.beldano.sdk.ui.present;

import android.app.Activity;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.dialog.AccountDisableDialog;
import com.beldano.sdk.ui.dialog.AlreadyLoginHintDialog;
import com.beldano.sdk.util.ProgressDialogUtil;

final class LoginPresent$1 extends BaseHttpListener<LoginResultBean> {

    final Activity activity;

    LoginPresent$1(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(LoginResultBean loginResultBean) {
        super.onNext(loginResultBean);
        LoginPresent.commonLoginHandle(loginResultBean.data);
        ChannelManage.loginChannelReport("LOGIN_TOKEN");

        if(!LoginPresent.isShowLogin) {
            FloatBallHelper.get().showFloatBall();
            AuthNamePresent.exeAntiAddiction();
        } else {
            new AlreadyLoginHintDialog().show(activity);
        }

    }

    @Override
    protected void onFail(NetError error) {
        if(Constants.IS_TD) {
            ProgressDialogUtil.getInstance().close();
            AwSDKNotifier.notifyRefreshTokenFailListener();
            return;
        }
        super.onFail(error);
        if(error.getType() == 401 || error.getType() == 411) {
            if(error.getType() == 410) {
                AccountDisableDialog.show(error.getMessage(), error.getErrData().ban_time, error.getErrData().account);
            }
        } else {
            LoginPresent.handleLogout();
        }
    }
}

/*
 * Requests the SDK configuration and stores any data it returns. onConfigReady then reads the
 * stored copy back, so a failed request falls back to the last saved configuration. Its fields are
 * copied into Constants, FloatBallHelper, FloatBall and RollMsgView. With no configuration at all,
 * RegainSdkConfigDialog is shown and retries with the same arguments. After copying, it
 * initialises one-key login, runs the callback and starts the splash if asked to.
 */
package com.beldano.sdk.ui.present;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.FloatBall;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.ui.dialog.RegainSdkConfigDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.util.MMKVUtils;

import java.util.ArrayList;

/**
 * Description: 获取 SDK 配置，保存并写入 Constants；获取失败且没有缓存时提示重新获取
 */
public class SDKConfigPresent {

    /**
     * @param isStartSplash 配置就绪后是否进入闪屏并开始登录
     * @param callback      配置就绪后执行，可为 null
     */
    public static void getSdkConfig(boolean isStartSplash, Runnable callback) {
        Api.getApiService().getSdkConfig(HttpClient.params()).compose(XApi.getApiTransformer()).compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<SdkConfigBean>() {
                    @Override
                    public void onNext(SdkConfigBean bean) {
                        super.onNext(bean);
                        // Null data is not saved, so a previously stored configuration remains in
                        // use.
                        if (bean.data != null) {
                            MMKVUtils.saveSdkConfig(bean.data);
                        }
                        onConfigReady(isStartSplash, callback);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        handleFail(error, false);
                        // A failure still goes on to onConfigReady so a cached configuration can
                        // be used.
                        onConfigReady(isStartSplash, callback);
                    }
                });
    }

    /**
     * 使用最新(或缓存)的配置；都没有时弹出重新获取
     */
    private static void onConfigReady(boolean isStartSplash, Runnable callback) {
        // Reading back from storage gives the success and failure paths a single source.
        SdkConfigBean.DataBean data = MMKVUtils.getSdkConfig();
        if (data == null) {
            // With neither a fresh nor a cached configuration, nothing is copied, and the callback
            // and splash wait until a retry succeeds.
            RegainSdkConfigDialog.show(isStartSplash, callback);
            return;
        }
        Constants.KEFU_BEAN = data.kefu;
        Constants.KEFU_MENU_URL = data.kefu_menu_url;
        // Integer flags count as true only when equal to 1; any other value means false.
        Constants.IS_SHOW_SERVICE_DIALOG = data.is_show_service_dialog == 1;
        // LINK_DATA_LIST keeps its previous value when links are absent, while MENU_URL_LIST is
        // reset to an empty list.
        if (data.link != null) {
            Constants.LINK_DATA_LIST = data.link;
        }
        FloatBallHelper.FLOAT_URL = data.float_url;
        FloatBallHelper.NAME_AUTH_FLOAT_URL = data.name_auth_float_url;
        FloatBallHelper.isShowFloat = data.is_show_float == 1;
        FloatBallHelper.isFullScreen = data.is_full_screen == 1;
        FloatBallHelper.MENU_URL_LIST = data.link == null ? new ArrayList<>() : data.link;
        FloatBall.iconScale = data.icon_scale;
        RollMsgView.isShow = data.is_show_roll_msg == 1;
        // 登录界面会从列表中移除不支持的方式，所以复制一份
        Constants.LOGIN_TYPE_LIST1 = data.login_type_list1 == null ? new ArrayList<>() : new ArrayList<>(data.login_type_list1);
        Constants.LOGIN_TYPE_LIST2 = data.login_type_list2 == null ? new ArrayList<>() : new ArrayList<>(data.login_type_list2);
        Constants.AGREEMENT_URL = data.agreement_url;
        Constants.PRIVACY_URL = data.privacy_url;
        Constants.CHILDREN_URL = data.children_url;
        Constants.THREE_SHARE_URL = data.three_share_url;
        // The previous strategy is kept when the configuration has none.
        if (data.name_auth_strategy != null) {
            Constants.NAME_AUTH_STRATEGY = data.name_auth_strategy;
        }
        Constants.EXP_LIMIT = data.exp_limit;
        Constants.EXPIRE_GUIDE = data.expire_guide;
        Constants.HOLIDAY_LIMIT = data.holiday_limit;
        Constants.WORKDAY_LIMIT = data.workday_limit;
        Constants.IS_HOLIDAY = data.is_holiday == 1;
        Constants.GIFT_CODE = data.gift_code;
        Constants.GIFT_IMG_URL = data.gift_img_url;
        Constants.PHONE_ONE_KEY_SECRET = data.phone_one_key_secret;
        Constants.CONFIG_AD_IDS = data.ad_ids;
        // Runs after every field above is assigned, including PHONE_ONE_KEY_SECRET.
        PhoneOneKeyLoginPresent.init();
        if (callback != null) {
            // The callback runs before the splash; FirstStartDialog passes its dialog here with
            // isStartSplash false.
            callback.run();
        }
        if (isStartSplash) {
            SplashDialog.startSplash();
        }
    }
}

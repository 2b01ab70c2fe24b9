/*
 * Retrofit interface for the SDK server: each method is a form-encoded POST to a path resolved
 * against the Retrofit base URL, takes its fields as a string map and returns a Flowable, which
 * sends nothing until subscribed. HttpClient builds every map with params, adding the shared
 * app_id, token, device and SDK version fields, and subscribes through XApi's transformer and
 * scheduler. Every response type extends BaseHttpResult, so code and msg are always present.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.BalanceBean;
import com.beldano.sdk.bean.BindWXBean;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.bean.FindAccountWithPhoneBean;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.PayConfigBean;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.PcRechargeGearsBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.WXConfigBean;
import com.beldano.sdk.net.frame.XApi;

import java.util.Map;

import io.reactivex.Flowable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description: 服务端接口，参数均以表单提交
 */
public interface Api {

    /**
     * HttpClient calls this for every request instead of keeping the instance in a field.
     */
    static Api getApiService() {
        return XApi.get(Api.class);
    }

    // 登录注册
    @FormUrlEncoded
    @POST("user/login")
    Flowable<LoginResultBean> getLoginResult(@FieldMap Map<String, String> map);

    /**
     * Shares LoginResultBean with login, so the same handling reads the new account from data.
     */
    @FormUrlEncoded
    @POST("user/register")
    Flowable<LoginResultBean> getRegisterResult(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/token_login")
    Flowable<LoginResultBean> getTokenLoginResult(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/bind_phone_login")
    Flowable<LoginResultBean> getBindPhoneLoginResult(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/channel_login")
    Flowable<LoginResultBean> getHardCoreLoginResult(@FieldMap Map<String, String> map);

    // 账号
    @FormUrlEncoded
    @POST("user/send_code")
    Flowable<BaseHttpResult> sendVerifyCode(@FieldMap Map<String, String> map);

    /**
     * Sends the phone and a code previously requested through user/send_code.
     */
    @FormUrlEncoded
    @POST("user/find_account_phone")
    Flowable<FindAccountWithPhoneBean> findAccountWithPhone(@FieldMap Map<String, String> map);

    /**
     * Sends only the shared fields, so the imei and oaid from params identify the device.
     */
    @FormUrlEncoded
    @POST("user/find_account_device")
    Flowable<FindAccountWithDeviceBean> findAccountWithDevice(@FieldMap Map<String, String> map);

    /**
     * Returns a full LoginResultBean, while reset_pwd returns only code and msg.
     */
    @FormUrlEncoded
    @POST("user/forget_pwd")
    Flowable<LoginResultBean> forgetPwd(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/reset_pwd")
    Flowable<BaseHttpResult> resetPassWord(@FieldMap Map<String, String> map);

    /**
     * Sends the old password plus the new one twice.
     */
    @FormUrlEncoded
    @POST("user/alter_pwd")
    Flowable<LoginResultBean> alterPW(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/set_alias")
    Flowable<BaseHttpResult> setAlias(@FieldMap Map<String, String> map);

    /**
     * HttpClient passes its own token field here, which overwrites the shared token because params
     * adds caller pairs after the common ones; a null token keeps the shared one.
     */
    @FormUrlEncoded
    @POST("user/bind_phone")
    Flowable<BaseHttpResult> bindPhone(@FieldMap Map<String, String> map);

    /**
     * Takes the WeChat authorization code; the result goes to BindWeChatListener2 rather than a
     * caller listener.
     */
    @FormUrlEncoded
    @POST("user/bind_wx")
    Flowable<BindWXBean> bindWeChat(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/info")
    Flowable<QueryUserInfoBean> queryUserInfo(@FieldMap Map<String, String> map);

    /**
     * Name and ID number travel as the name and id_card form fields.
     */
    @FormUrlEncoded
    @POST("user/certification")
    Flowable<AuthNameBean> certification(@FieldMap Map<String, String> map);

    // 配置与弹窗
    @FormUrlEncoded
    @POST("sdk/config")
    Flowable<SdkConfigBean> getSdkConfig(@FieldMap Map<String, String> map);

    /**
     * version_code is the package version code as a decimal string; a null data leads HttpClient
     * to the notice request instead of an update dialog.
     */
    @FormUrlEncoded
    @POST("sdk/version")
    Flowable<CheckVersionBean> checkVersion(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("sdk/red_white_config")
    Flowable<RedWhiteConfigBean> getRedWhiteConfig(@FieldMap Map<String, String> map);

    /**
     * Requested before a WeChat action so its app id is at hand.
     */
    @FormUrlEncoded
    @POST("sdk/wx_config")
    Flowable<WXConfigBean> getWXConfig(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("sdk/notice")
    Flowable<NoticeBean> getNotice(@FieldMap Map<String, String> map);

    /**
     * A failure or empty list falls back to the bind-phone hint.
     */
    @FormUrlEncoded
    @POST("sdk/ranking")
    Flowable<RankingBean> getRanking(@FieldMap Map<String, String> map);

    /**
     * HttpClient's refresh flag goes only to RollMsgListener, never into the request.
     */
    @FormUrlEncoded
    @POST("sdk/roll_msg")
    Flowable<RollMsgBean> queryRollMsg(@FieldMap Map<String, String> map);

    /**
     * events is one form field holding the whole batch as JSON; failures only reach handleFail.
     */
    @FormUrlEncoded
    @POST("sdk/event")
    Flowable<BaseHttpResult> uploadEvent(@FieldMap Map<String, String> map);

    // 支付
    @FormUrlEncoded
    @POST("pay/config")
    Flowable<PayConfigBean> getPayConfig(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("pay/pc_gears")
    Flowable<PcRechargeGearsBean> getPcRechargeGears(@FieldMap Map<String, String> map);

    /**
     * Sends the order amount; the response pairs the balance with the coins that amount needs.
     */
    @FormUrlEncoded
    @POST("pay/pc_balance")
    Flowable<BalanceBean> getPcBalance(@FieldMap Map<String, String> map);

    /**
     * Coupons are looked up for the amount field sent here.
     */
    @FormUrlEncoded
    @POST("pay/coupon")
    Flowable<CouponBean> getPcCoupon(@FieldMap Map<String, String> map);

    /**
     * pay_type plus the PayData JSON as pay_data; data carries the parameters for the chosen pay
     * channel.
     */
    @FormUrlEncoded
    @POST("pay/order")
    Flowable<PayResultBean> getPayResult(@FieldMap Map<String, String> map);

    /**
     * Same pay_data JSON as pay/config; an error of type 407 makes HttpClient open the real-name
     * dialog.
     */
    @FormUrlEncoded
    @POST("pay/check")
    Flowable<BaseHttpResult> checkIndent(@FieldMap Map<String, String> map);

    /**
     * Polls one order's paid state.
     */
    @FormUrlEncoded
    @POST("pay/status")
    Flowable<IndentStatusBean> queryIndent(@FieldMap Map<String, String> map);
}

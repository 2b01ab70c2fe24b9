package com.beldano.sdk.net;

import android.app.Activity;
import android.graphics.Bitmap;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.BalanceBean;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.bean.FindAccountWithPhoneBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayConfigBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.PcRechargeGearsBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.callback.IndentCheckListener;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.CashCouponDialog;
import com.beldano.sdk.ui.dialog.H5PayDialog;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.ui.dialog.PcPayRechargeDialog;
import com.beldano.sdk.ui.dialog.RankingDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.HashMap;

import app.sdk.callback.BindWeChatListener2;
import app.sdk.callback.NoticeListener;
import app.sdk.callback.RollMsgListener;
import app.sdk.callback.WxShareListener;
import io.reactivex.Flowable;
import sdk.alipay.AliPayRecharge;
import sdk.weichat.pay.WeChatRecharge;

/**
 * Description: 网络请求入口，每个方法发起一个接口请求，结果交给对应的监听
 */
public class HttpClient {

    /**
     * 公共参数(app_id、token、设备标识、SDK版本)加上成对传入的 key/value，值为 null 的不提交
     */
    public static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        String[] common = {"app_id", Constants.APP_ID, "token", MMKVUtils.getToken(), "imei", Constants.IMEI,
                "oaid", Constants.OAID, "sdk_version", Constants.SDKVersionName.VERSION_NAME};
        for (String[] pairs : new String[][]{common, keyValues}) {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (pairs[i + 1] != null) {
                    map.put(pairs[i], pairs[i + 1]);
                }
            }
        }
        return map;
    }

    private static Api api() {
        return Api.getApiService();
    }

    private static <T> void send(Flowable<T> flowable, BaseHttpListener<T> listener) {
        flowable.compose(XApi.getApiTransformer()).compose(XApi.getScheduler()).subscribe(listener);
    }

    /**
     * 带界面的请求先显示加载框，由监听结束时关闭
     */
    private static <T> void send(Activity activity, Flowable<T> flowable, BaseHttpListener<T> listener) {
        ProgressDialogUtil.getInstance().show(activity);
        send(flowable, listener);
    }

    /**
     * 发送手机验证码，scene: login 登录 / forgetAccount 找回账号
     */
    public static void sendVerifyCodePhoneRegister(Activity activity, String phone, String scene, BaseHttpListener<BaseHttpResult> listener) {
        send(activity, api().sendVerifyCode(params("phone", phone, "scene", scene)), listener);
    }

    public static void sendVerifyCodeFindPwd(Activity activity, boolean isBindPhone, String phone, String scene, BaseHttpListener<BaseHttpResult> listener) {
        send(activity, api().sendVerifyCode(params("phone", phone, "scene", scene, "is_bind_phone", isBindPhone ? "1" : "0")), listener);
    }

    public static void sendVerifyCodeBindPhone(Activity activity, boolean isFromLogin, String phone, BaseHttpListener<BaseHttpResult> listener) {
        send(activity, api().sendVerifyCode(params("phone", phone, "scene", isFromLogin ? "bindPhoneLogin" : "bindPhone")), listener);
    }

    public static void getResetPassWordCode(Activity activity, String account, String phone, BaseHttpListener<BaseHttpResult> listener) {
        send(activity, api().sendVerifyCode(params("account", account, "phone", phone, "scene", "resetPwd")), listener);
    }

    public static void findAccountWithPhone(Activity activity, String phone, String code, BaseHttpListener<FindAccountWithPhoneBean> listener) {
        send(activity, api().findAccountWithPhone(params("phone", phone, "code", code)), listener);
    }

    /**
     * 按设备标识(公共参数)找回账号
     */
    public static void findAccountWithDevice(Activity activity, BaseHttpListener<FindAccountWithDeviceBean> listener) {
        send(activity, api().findAccountWithDevice(params()), listener);
    }

    public static void forgetPwd(Activity activity, boolean isBindPhone, String phone, String newPW, String code, BaseHttpListener<LoginResultBean> listener) {
        send(activity, api().forgetPwd(params("phone", phone, "new_pwd", newPW, "code", code, "is_bind_phone", isBindPhone ? "1" : "0")), listener);
    }

    public static void resetPassWord(Activity activity, String phone, String code, String newPW, String againPW, BaseHttpListener<BaseHttpResult> listener) {
        send(activity, api().resetPassWord(params("phone", phone, "code", code, "new_pwd", newPW, "again_pwd", againPW)), listener);
    }

    public static void alterPW(Activity activity, String oldPW, String newPW, String againPW, BaseHttpListener<LoginResultBean> listener) {
        send(activity, api().alterPW(params("old_pwd", oldPW, "new_pwd", newPW, "again_pwd", againPW)), listener);
    }

    public static void setAlias(Activity activity, String alias, BaseHttpListener<BaseHttpResult> listener) {
        send(activity, api().setAlias(params("alias", alias)), listener);
    }

    public static void bindPhone(Activity activity, String phone, String code, String token, BaseHttpListener<BaseHttpResult> listener) {
        send(activity, api().bindPhone(params("phone", phone, "code", code, "token", token)), listener);
    }

    /**
     * 微信授权拿到的 code 绑定到当前账号
     */
    public static void bindWeChat(String code) {
        send(api().bindWeChat(params("code", code)), new BindWeChatListener2());
    }

    public static void queryUserInfo(BaseHttpListener<QueryUserInfoBean> listener) {
        send(api().queryUserInfo(params()), listener);
    }

    public static void certification(Activity activity, String name, String idCard, BaseHttpListener<AuthNameBean> listener) {
        send(activity, api().certification(params("name", name, "id_card", idCard)), listener);
    }

    public static void getRedWhiteConfig(BaseHttpListener<RedWhiteConfigBean> listener) {
        send(api().getRedWhiteConfig(params()), listener);
    }

    /**
     * 获取微信 AppId 后执行 action(Constants.WXTYPE)
     */
    public static void getWXAppId(Activity activity, String action) {
        send(api().getWXConfig(params()), new WxShareListener(activity, action, null, 0, null, null, null));
    }

    public static void getWXAppId(Activity activity, String action, String url, String title, String description, int type) {
        send(api().getWXConfig(params()), new WxShareListener(activity, action, null, type, title, description, url));
    }

    public static void getWXAppId(Activity activity, String action, Bitmap bitmap, int type) {
        send(api().getWXConfig(params()), new WxShareListener(activity, action, bitmap, type, null, null, null));
    }

    /**
     * 检查版本更新，无更新或失败时继续弹公告
     */
    public static void checkVersion() {
        send(api().checkVersion(params("version_code", String.valueOf(Kits.Package.getVersionCode()))), new BaseHttpListener<CheckVersionBean>() {
            @Override
            public void onNext(CheckVersionBean bean) {
                super.onNext(bean);
                VersionUpdateDialog.checkingVersion = false;
                if (bean.data != null) {
                    VersionUpdateDialog.showUpdate(bean.data);
                } else {
                    getNotice();
                }
            }

            @Override
            protected void onFail(NetError error) {
                handleFail(error, false);
                VersionUpdateDialog.checkingVersion = false;
                getNotice();
            }
        });
    }

    public static void getNotice() {
        send(api().getNotice(params()), new NoticeListener());
    }

    public static void queryRollMsg(boolean refresh) {
        send(api().queryRollMsg(params()), new RollMsgListener(refresh));
    }

    /**
     * 排行榜弹窗，无数据时提示绑定手机
     */
    public static void getRanking() {
        send(api().getRanking(params()), new BaseHttpListener<RankingBean>() {
            /*
             * Shows the ranking dialog on its first tab when the response carries a non-empty list, storing
             * that list in RankingDialog's static field first. An empty or missing list, or a failure, prompts
             * phone binding instead.
             */
            public void onNext(RankingBean result) {
                super.onNext(result);
                if (result != null && !Kits.Empty.check(result.data)) {
                    RankingDialog.rankList = result.data;
                    RankingDialog.show(0);
                    return;
                }
                BindPhoneDialog.hintBindPhone();
            }

            protected void onFail(NetError error) {
                handleFail(error, false);
                BindPhoneDialog.hintBindPhone();
            }
        });
    }

    /**
     * 上报埋点事件(json)
     */
    public static void uploadEvent(String events) {
        send(api().uploadEvent(params("events", events)), new BaseHttpListener<BaseHttpResult>() {
            /*
             * Adds nothing on success and routes failures to handleFail with false, the same flag the ranking
             * listener passes.
             */
            public void onNext(BaseHttpResult baseHttpResult) {
                super.onNext(baseHttpResult);
            }

            protected void onFail(NetError error) {
                super.handleFail(error, false);
            }
        });
    }

    /**
     * 下单前校验订单
     */
    public static void checkIndent(PayData payData, IndentCheckListener listener) {
        send(api().checkIndent(params("pay_data", FastJsonUtils.toJson(payData))), new BaseHttpListener<BaseHttpResult>() {
            /*
             * Runs an order check and tells the given listener only on success. On failure the base handling
             * runs first, and a 407 error type also opens the real-name dialog.
             */
            public void onNext(BaseHttpResult result) {
                super.onNext(result);
                // Called whatever the result body contains.
                listener.onSuccess();
            }

            protected void onFail(NetError error) {
                super.onFail(error);
                // 407: real-name authentication required
                if (error.getType() == 407) {
                    AuthNameDialog.show();
                }
            }
        });
    }

    public static void getPcBalance(PayData payData, PayDialog payDialog) {
        send(api().getPcBalance(params("amount", payData.amount)), new BaseHttpListener<BalanceBean>() {
            /*
             * Receives a balance response for an open pay dialog and passes the platform balance to it, along
             * with a flag for when the needed coins exceed that balance. Failures are ignored.
             */
            public void onNext(BalanceBean balanceBean) {
                super.onNext(balanceBean);
                BalanceBean.DataBean data = balanceBean.data;
                if (data != null) {
                    // Example: need_coin 50 against balance 30 sets the flag true, while equal values give
                    // false.
                    payDialog.setCoinBalance(data.platform_balance, data.need_coin > data.platform_balance);
                }
            }

            protected void onFail(NetError error) {}
        });
    }

    public static void getPcCoupon(String amount, CashCouponDialog.CashCouponAdapterClickListener listener) {
        send(api().getPcCoupon(params("amount", amount)), new BaseHttpListener<CouponBean>() {
            /*
             * Handles a coupon-list response by reporting to the given click listener. It passes either the
             * whole coupon bean or, when the list is empty, a null bean with a fixed hint text.
             */
            public void onNext(CouponBean couponBean) {
                super.onNext(couponBean);
                // A null bean or a null list skips the listener entirely, and so does a failure.
                if (couponBean != null && couponBean.data != null) {
                    if (couponBean.data.size() > 0) {
                        listener.CashCouponClickItem(null, couponBean, "");
                    } else {
                        listener.CashCouponClickItem(null, null, "暂无可用代金券 >");
                    }
                }
            }

            protected void onFail(NetError error) {}
        });
    }

    public static void getPcRechargeGears(boolean isShowDialog) {
        send(api().getPcRechargeGears(params()), new BaseHttpListener<PcRechargeGearsBean>() {
            /*
             * Copies recharge-tier settings from the response into static fields of PcPayRechargeDialog and,
             * when asked, opens that dialog. The dialog therefore reads the state this listener sets before
             * show is called.
             */
            public void onNext(PcRechargeGearsBean pcRechargeGearsBean) {
                super.onNext(pcRechargeGearsBean);
                PcRechargeGearsBean.DataBean data = pcRechargeGearsBean.data;
                LogTool.d("pcRechargeGearsBean:" + FastJsonUtils.toJson(pcRechargeGearsBean));
                if (data != null) {
                    if (data.platform != null) {
                        PcPayRechargeDialog.charge_item = data.platform.charge_item;
                        PcPayRechargeDialog.notify_url = data.platform.notify_url;
                        PcPayRechargeDialog.is_platform_coin = data.platform.is_platform_coin;
                        // The raw flag is copied first, then narrowed. A 0 stays 0, a 1 stays 1 only if
                        // is_pay_platform_coin2 is 1 or the balance is positive, and any other value is kept as
                        // received.
                        if (data.platform.is_platform_coin == 0) {
                            PcPayRechargeDialog.is_platform_coin = 0;
                        } else if (data.platform.is_platform_coin == 1) {
                            if (data.platform.is_pay_platform_coin2 == 1) {
                                PcPayRechargeDialog.is_platform_coin = 1;
                            } else {
                                PcPayRechargeDialog.is_platform_coin = (data.platform.balance > 0 ? 1 : 0);
                            }
                        }
                    }
                    if (data.coupon != null) {
                        PcPayRechargeDialog.isShowCoupon = data.coupon.is_coupon == 1;
                    }
                    // The dialog is shown only when data is present. A null data leaves the static fields
                    // untouched and opens nothing.
                    if (isShowDialog) {
                        PcPayRechargeDialog.show();
                    }
                }
            }
        });
    }

    public static void getPayConfig(PayData payData) {
        send(api().getPayConfig(params("pay_data", FastJsonUtils.toJson(payData))), new BaseHttpListener<PayConfigBean>() {
            /*
             * Processes the pay-configuration response for one order and then picks how to pay. It refreshes
             * the static recharge settings on PcPayRechargeDialog and stores the H5 pay URL and pay-type list
             * in Constants. H5 orders go to an H5PayDialog when an H5 type and a URL are present, or straight
             * to HttpClient.getPayResult when the matching app is installed. Every other case falls through to
             * PayDialog.
             */
            public void onNext(PayConfigBean payConfigBean) {
                super.onNext(payConfigBean);
                if (payConfigBean.data != null) {
                    if (payConfigBean.data.platform != null) {
                        PcPayRechargeDialog.charge_item = payConfigBean.data.platform.charge_item;
                        PcPayRechargeDialog.notify_url = payConfigBean.data.platform.notify_url;
                        // Same narrowing as the recharge-tier listener: a value of 1 survives only with
                        // is_pay_platform_coin2 at 1 or a positive balance.
                        PcPayRechargeDialog.is_platform_coin = payConfigBean.data.platform.is_platform_coin;
                        if (payConfigBean.data.platform.is_platform_coin == 0) {
                            PcPayRechargeDialog.is_platform_coin = 0;
                        } else if (payConfigBean.data.platform.is_platform_coin == 1) {
                            if (payConfigBean.data.platform.is_pay_platform_coin2 == 1) {
                                PcPayRechargeDialog.is_platform_coin = 1;
                            } else {
                                PcPayRechargeDialog.is_platform_coin = (payConfigBean.data.platform.balance > 0 ? 1 : 0);
                            }
                        }
                    }
                    if (payConfigBean.data.coupon != null) {
                        PcPayRechargeDialog.isShowCoupon = payConfigBean.data.coupon.is_coupon == 1;
                    }
                }
                PayConfigBean.DataBean data = payConfigBean.data;
                if (data != null) {
                    Constants.H5_PAY_URL = data.h5_pay;
                    Constants.PAY_TYPE_LIST = data.pay_type;
                }
                // H5 payment is available when any H5 pay type is configured
                boolean isH5Pay = false;
                // Reads the list from Constants, so when data is null it uses whatever list an earlier
                // response stored.
                for (String type : Constants.PAY_TYPE_LIST) {
                    if (type.equals(Constants.PayType.PAY_H5_ALIPAY) || type.equals(Constants.PayType.PAY_H5_WEIXIN)) {
                        isH5Pay = true;
                        break;
                    }
                }
                try {
                    // A non-numeric amount throws and is swallowed, leaving the previous double amount in place.
                    payData.setAmountDouble(Double.parseDouble(payData.amount));
                } catch (Exception e) {}
                if (payData.isH5()) {
                    String payType = payData.getPayType();
                    if (isH5Pay && !Kits.Empty.check(Constants.H5_PAY_URL)) {
                        // map the app pay type to its H5 counterpart
                        if (!Kits.Empty.check(payType)) {
                            // For example, PAY_WEIXIN becomes PAY_H5_WEIXIN, and a type containing neither keyword
                            // is set back unchanged.
                            if (payType.contains("WEIXIN")) {
                                payType = Constants.PayType.PAY_H5_WEIXIN;
                            } else if (payType.contains("ALIPAY")) {
                                payType = Constants.PayType.PAY_H5_ALIPAY;
                            }
                            payData.setPayType(payType);
                        }
                        LogTool.d("paydata :" + FastJsonUtils.toJson(payData));
                        // The order is saved before the H5 dialog opens, and the return skips the native flow.
                        MMKVUtils.saveH5PayIndent(payData);
                        LogTool.d("weburl :" + Constants.H5_PAY_URL);
                        new H5PayDialog().show(payData, Constants.H5_PAY_URL);
                        return;
                    }
                    boolean isInstalled;
                    // Reached when H5 is unavailable, and anything other than PAY_WEIXIN is treated as Alipay
                    // for the install check; an unset type goes on to PayDialog.
                    if (Constants.PayType.PAY_WEIXIN.equals(payType)) {
                        isInstalled = Kits.Package.isWXInstalled();
                    } else {
                        isInstalled = Kits.Package.isAliPayInstalled();
                    }
                    if (isInstalled && !Kits.Empty.check(payType)) {
                        HttpClient.getPayResult(payType, payData);
                        return;
                    }
                }
                new PayDialog().show(payData, isH5Pay);
            }
        });
    }

    /**
     * 下单，payType 为 Constants.PayType 或渠道类型
     */
    public static void getPayResult(String payType, PayData payData, BaseHttpListener<PayResultBean> listener) {
        send(api().getPayResult(params("pay_type", payType, "pay_data", FastJsonUtils.toJson(payData))), listener);
    }

    /**
     * 下单后拉起支付宝/微信，平台币支付由服务端扣款直接完成
     */
    public static void getPayResult(String payType, PayData payData) {
        getPayResult(payType, payData, new BaseHttpListener<PayResultBean>() {
            @Override
            public void onNext(PayResultBean bean) {
                super.onNext(bean);
                if (bean.data == null) {
                    AwSDKNotifier.payFailListener(payData.orderNum, "", payType, "");
                } else if (payType.contains("ALIPAY")) {
                    AliPayRecharge.recharge(bean.data, payData);
                } else if (payType.contains("WEIXIN")) {
                    if (WeChatRecharge.iWxApi == null) {
                        WeChatRecharge.init(AwSDK.mActivity);
                    }
                    WeChatRecharge.recharge(bean.data, payData);
                } else {
                    AwSDKNotifier.paySuccessListener(payData.orderNum, bean.data.ORDER_NO, payType);
                }
            }

            @Override
            protected void onFail(NetError error) {
                super.onFail(error);
                AwSDKNotifier.payFailListener(payData.orderNum, "", payType, error.getMessage());
            }
        });
    }
}

/*
 * Builds and runs the payment dialog, in which the player picks Alipay, WeChat or platform coin,
 * optionally applies a coupon, and starts the payment. show() records an analytics event, inflates
 * a portrait or landscape layout and wires its click and check handlers. It then looks up the
 * views, restores the last chosen method and requests the coin balance and the coupon list. The
 * selection handlers keep payType, showAmount and the go-pay button text in step; coupons are
 * subtracted only for the two external methods. The go-pay handler sends external payments to
 * startPayIndent and coin payments to AwCoinPayConfirmDialog, while setCoinBalance and
 * rechargeSuccess keep the shown coin balance current.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import sdk.alipay.AliPayRecharge;
import sdk.weichat.pay.WeChatRecharge;

/**
 * Holds the view references and selection state for one shown dialog. Only payType and
 * paySuccessAmount are static, so only they outlive an instance.
 */
public class PayDialog {

    private BaseDialog payDialog;
    private RelativeLayout rlWX;
    private RelativeLayout rlAliPay;
    private RelativeLayout rlAwCoin;
    private RelativeLayout rlCash;
    /**
     * Created on the first click on the coupon row and reused until the next show, so it keeps the
     * listener it was given then.
     */
    private CashCouponDialog cashCouponDialog;
    /**
     * Assigned in show() after the dialog is built. It receives coupon results both from
     * HttpClient.getPcCoupon and from the coupon picker.
     */
    private CashCouponDialog.CashCouponAdapterClickListener listener;

    private Button btGoPay;

    private CheckBox rbAlipay;
    private CheckBox rbWx;
    private CheckBox rbAwcoin;
    private TextView tvNoCash;
    private TextView tvCoinBalance;
    private TextView tvCash;
    /**
     * The coupon list last delivered to the listener. It stays null until one arrives, and until
     * then a click on the coupon row only shows a toast.
     */
    private CouponBean localCouponBean;
    /**
     * Static, so the last chosen method survives dismissal and is restored by defaultType the next
     * time any instance is shown.
     */
    private static String payType;
    /**
     * Key of the selected coupon. An empty or null value means no coupon, and startPayIndent
     * attaches a coupon only when this is non-empty.
     */
    private String localCouponCdkey;
    /**
     * Discount parsed from the selected coupon, reset to 0 when the listener reports no coupon.
     */
    private double couponReduce;
    /**
     * Amount shown on the go-pay button, recomputed on every selection change.
     */
    private double showAmount;
    /**
     * Coin balance set by setCoinBalance and increased by rechargeSuccess.
     */
    private double localCoinAmount;
    //  充值成功的平台币累计到这里，回调时计入余额后清空
    public static double  paySuccessAmount;
    //    平台币余额不足时需要先充值
    private boolean isRecharge ;
    /**
     * Needs AwSDK.mActivity to be set. Every call builds a fresh dialog and replaces payDialog and
     * the view fields.
     */
    public void show(PayData payData, boolean isH5Pay) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_pay_window_show";
        Map<String, Object> properties = eventsBean.properties;
        properties.put("goods_name", payData.goodsName);
        properties.put("goods", payData.goodsId);
        properties.put("amount",  payData.getAmountDouble());
        MMKVUtils.saveEventData(eventsBean);
        Activity activity = AwSDK.mActivity;
        List<String> payTypeList = Constants.PAY_TYPE_LIST;

        // Closes any dialog this instance already shows before payDialog is replaced below.
        dismiss();
        // A new order starts with no coupon: the last order's choice, list and picker are dropped.
        localCouponCdkey = "";
        couponReduce = 0;
        localCouponBean = null;
        cashCouponDialog = null;

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The portrait width is 80% of the screen width in dp; for example, a screen 400 dp wide
        // gives 320.
        int width = (int) BigDecimalUtil.mul(DensityUtil.px2dip(dm.widthPixels), 0.8);
        String layoutName = "aw_dialog_pay";
        // Landscape ignores the screen size and uses a fixed 380 dp with its own layout.
        if (Constants.IS_LANDSCAPE) {
            width = 380;
            layoutName = "aw_dialog_pay_landscape";
        }

        // The handlers read fields such as btGoPay and rbWx that are assigned only after build().
        // They work because they run on user input, after show() has filled those fields.
        this.payDialog = new BaseDialog.Builder(activity,
                layoutName,
                getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> {
                    // Closing counts as a cancel: the event is recorded, the SDK pay listener gets
                    // the order number, and the dialog is dismissed.
                    MMKVUtils.saveEventData("app_pay_window_close");
                    PayListener mPayListener = AwSDK.mPayListener;
                    if (mPayListener != null)
                        mPayListener.onCancel(payData.orderNum);
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "rl_cash_coupon"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // localCouponBean is filled only by the coupon listener, so this guard
                        // covers both "no coupons" and "list not loaded yet".
                        if (localCouponBean == null) {
                            ToastUtil.toast("您当前没有可用代金劵哦");
                            return;
                        }
                        if (cashCouponDialog == null) {
                            cashCouponDialog = new CashCouponDialog();
                            cashCouponDialog.setCashCouponAdapterClickListener(listener);
                        }
                        cashCouponDialog.show(activity);
                        cashCouponDialog.setData(localCouponBean);
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "rl_alipay"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // External methods subtract the coupon; for example, 30.0 minus 5.0 shows
                        // 25.0 on the button.
                        showAmount = BigDecimalUtil.subDouble(payData.getAmountDouble(), couponReduce);
                        btGoPay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                        rbAlipay.setSelected(true);
                        rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                        rlWX.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        // The same row maps to the H5 or the SDK variant of the type, depending on
                        // how show() was called.
                        if (isH5Pay) {
                            payType = "PAY_H5_ALIPAY";
                        } else {
                            payType = "PAY_ALIPAY";
                        }
                        rbWx.setSelected(false);
                        rbAwcoin.setSelected(false);
//                  隐藏不使用优惠券
                        tvNoCash.setVisibility(View.GONE);
                        rlCash.setVisibility(View.VISIBLE);

                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "rl_wx"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAmount = BigDecimalUtil.subDouble(payData.getAmountDouble(), couponReduce);
                        btGoPay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                        rbWx.setSelected(true);
                        rlWX.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                        rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        if (isH5Pay) {
                            payType = "PAY_H5_WEIXIN";
                        } else {
                            payType = "PAY_WEIXIN";
                        }
                        rbAlipay.setSelected(false);
                        rbAwcoin.setSelected(false);
//                  隐藏不使用优惠券
                        tvNoCash.setVisibility(View.GONE);
                        rlCash.setVisibility(View.VISIBLE);

                    }
                }).addViewOnclick(ResourceUtil.getId(activity, "rl_awcoin"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Platform coin always shows the full amount and hides the coupon row,
                        // since a coupon cannot be used with coins.
                        showAmount = payData.getAmountDouble();
                        btGoPay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                        rbWx.setSelected(false);
                        rbAlipay.setSelected(false);
                        rbAwcoin.setSelected(true);
                        rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                        rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        rlWX.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
//                  使用平台币不能使用优惠券
                        tvNoCash.setVisibility(View.VISIBLE);
                        rlCash.setVisibility(View.GONE);
                        payType = "PAY_PC";
                        tvNoCash.setVisibility(View.VISIBLE);
                        rlCash.setVisibility(View.GONE);
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "bt_gopay"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
//                        防止未选择就充值
                        if (Kits.Empty.check(payType)) {
                            ToastUtil.toast("请选择充值方式");
                            return;
                        }
                        switch (payType) {
                            case "PAY_ALIPAY":
                            case "PAY_H5_ALIPAY":
                                // The type is rebuilt from isH5Pay rather than taken from payType,
                                // so a stored choice is mapped to the current mode. For example, a
                                // stored PAY_WEIXIN with isH5Pay true is sent as PAY_H5_WEIXIN.
                                startPayIndent(payData, Kits.Package.isAliPayInstalled(), !isH5Pay ? "PAY_ALIPAY" : "PAY_H5_ALIPAY", isH5Pay);
                                break;
                            case "PAY_WEIXIN":
                            case "PAY_H5_WEIXIN":
                                startPayIndent(payData, Kits.Package.isWXInstalled(), !isH5Pay ? "PAY_WEIXIN" : "PAY_H5_WEIXIN", isH5Pay);
                                break;
                            case "PAY_PC":
                                // isRecharge comes from setCoinBalance or rechargeSuccess. When it
                                // is set, the handler opens the coin recharge flow instead of
                                // paying and leaves this dialog open.
                                if (isRecharge) {
                                    ToastUtil.toast("平台币余额不足，请先充值");
                                    HttpClient.getPcRechargeGears(true);
                                    return;
                                }
                                // Coin payments skip startPayIndent, so no coupon is attached and
                                // no app_pay_start event is recorded here.
                                new AwCoinPayConfirmDialog().show(payData);
                                break;
                            default:
                                ToastUtil.toast("请选择支付方式");
                                break;
                        }
                       
                       
                    }
                }).addViewCheckBoxChange(ResourceUtil.getId(activity, "rb_alipay"), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        showAmount = BigDecimalUtil.subDouble(payData.getAmountDouble(), couponReduce);
                        btGoPay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                        rbAlipay.setSelected(true);
                        rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                        rlWX.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        if (isH5Pay) {
                            payType = "PAY_H5_ALIPAY";
                        } else {
                            payType = "PAY_ALIPAY";
                        }
                        rbWx.setSelected(false);
                        rbAwcoin.setSelected(false);
//                  隐藏不使用优惠券
                        tvNoCash.setVisibility(View.GONE);
                        rlCash.setVisibility(View.VISIBLE);
                    }
                }).addViewCheckBoxChange(ResourceUtil.getId(activity, "rb_wx"), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        showAmount = BigDecimalUtil.subDouble(payData.getAmountDouble(), couponReduce);
                        btGoPay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                        rbWx.setSelected(true);
                        rlWX.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                        rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        if (isH5Pay) {
                            payType = "PAY_H5_WEIXIN";
                        } else {
                            payType = "PAY_WEIXIN";
                        }
                        rbAlipay.setSelected(false);
                        rbAwcoin.setSelected(false);
//                  隐藏不使用优惠券
                        tvNoCash.setVisibility(View.GONE);
                        rlCash.setVisibility(View.VISIBLE);
                    }
                }).addViewCheckBoxChange(ResourceUtil.getId(activity, "rb_awcoin"), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        showAmount = payData.getAmountDouble();
                        btGoPay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
                        rbWx.setSelected(false);
                        rbAlipay.setSelected(false);
                        rbAwcoin.setSelected(true);
//                       使用平台币
                        rlAwCoin.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                        rlAliPay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                        rlWX.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
//                  使用平台币不能使用优惠券
                        tvNoCash.setVisibility(View.VISIBLE);
                        rlCash.setVisibility(View.GONE);
                        payType = "PAY_PC";

                        tvNoCash.setVisibility(View.VISIBLE);
                        rlCash.setVisibility(View.GONE);
                    }
                }).build();
       
        // The dialog must be shown before its views are looked up below.
        payDialog.show();

        // 请求平台币余额
        getAwCoin(payData);
//        屏蔽返回按键
        payDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallowing the back key leaves the close icon and a started payment as the only
                // ways to close the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        rlWX = payDialog.findViewById(ResourceUtil.getId(activity, "rl_wx"));
        rlAliPay = payDialog.findViewById(ResourceUtil.getId(activity, "rl_alipay"));
        rlAwCoin = payDialog.findViewById(ResourceUtil.getId(activity, "rl_awcoin"));
        // The loop variable shadows the static payType, so this loop only changes which rows are
        // visible and never the stored choice. The coin row also needs
        // PcPayRechargeDialog.is_platform_coin to be 1.
        for (String payType : payTypeList) {
            if (payType.equals("PAY_ALIPAY") || payType.equals("PAY_H5_ALIPAY")) {
                rlAliPay.setVisibility(View.VISIBLE);
            } else {
                if (payType.equals("PAY_WEIXIN") || payType.equals("PAY_H5_WEIXIN")) {
                    rlWX.setVisibility(View.VISIBLE);
                }
//            默认不展示平台币余额和平台币充值
                if (PcPayRechargeDialog.is_platform_coin == 1) {
                    rlAwCoin.setVisibility(View.VISIBLE);
                }
            }
        }
        rbAlipay = payDialog.findViewById(ResourceUtil.getId(activity, "rb_alipay"));
        rbWx = payDialog.findViewById(ResourceUtil.getId(activity, "rb_wx"));
        rbAwcoin = payDialog.findViewById(ResourceUtil.getId(activity, "rb_awcoin"));
        tvNoCash = payDialog.findViewById(ResourceUtil.getId(activity, "can_not_use_cash"));
        rlCash = payDialog.findViewById(ResourceUtil.getId(activity, "rl_cash_coupon"));
        tvCoinBalance = payDialog.findViewById(ResourceUtil.getId(activity, "aw_coin_balance"));
        tvCash = payDialog.findViewById(ResourceUtil.getId(activity, "cash_coupon_num"));
        btGoPay = payDialog.findViewById(ResourceUtil.getId(activity, "bt_gopay"));
        // Starts at the full amount because no coupon has been chosen yet.
        showAmount = payData.getAmountDouble();
        btGoPay.setText(ResourceUtil.getString("aw_gopay") + showAmount);


        RelativeLayout rlCoupon = payDialog.findViewById(ResourceUtil.getId(activity, "pay_tip"));
        //默认上次选中的类型
        defaultType(isH5Pay);


        // Each recharge callback captures this instance and payData, so a finished coin recharge
        // updates the balance in this dialog.
        WeChatRecharge.setRechargeCoinListener(() -> rechargeSuccess(payData));

        AliPayRecharge.setRechargeCoinListener(() -> rechargeSuccess(payData));

        QueryPayIndentDialog.setRechargeCoinListener(() -> {
            LogTool.d("平台币充值成功收到回调");
            rechargeSuccess(payData);
        });

        // The listener is called with a selected coupon, with only a coupon list, or with neither
        // and an optional tip. Each case ends by recomputing the button amount.
        listener = (dataBean, couponBean, tip) -> {
//              选中了代金券
            if (dataBean != null) {
                // For example, a reduce of "5" shows "-￥5 >", sets couponReduce to 5.0, and turns
                // a 30.0 amount into 25.0 on the button.
                String cashNum = "-￥%s >";
                cashNum = String.format(cashNum,
                        dataBean.reduce);
                tvCash.setText(cashNum);
                tvCash.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_text_f0534a")));
                localCouponCdkey = dataBean.cdkey;
                // reduce must be a numeric string, since Double.parseDouble throws
                // NumberFormatException otherwise.
                couponReduce = Double.parseDouble(dataBean.reduce);
                dataBean.isSelect = 1;
                if (couponBean != null) {
                    localCouponBean = couponBean;
                }
                LogTool.d("代金券key：" + dataBean.cdkey);
            } else if (couponBean != null) {

                // With no coupon selected, the row shows how many coupons are available, for
                // example "3张可用 >" for three.
                String cashNum = "%s张可用 >";
                cashNum = String.format(cashNum,
                        couponBean.data.size());
                tvCash.setText(cashNum);
                tvCash.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_theme_color")));
                localCouponBean = couponBean;
            } else {
                // The tip replaces the row text only when it is non-empty. The coupon key and
                // discount are cleared in every case.
                if (!Kits.Empty.check(tip)) {
                    tvCash.setText(tip);
                    tvCash.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_text_000000")));
                }
                localCouponCdkey = "";
                couponReduce = 0;
            }
            showAmount = BigDecimalUtil.subDouble(payData.getAmountDouble(), couponReduce);
            btGoPay.setText(ResourceUtil.getString("aw_gopay") + showAmount);
        };
        // Coupons are requested for the order amount only when PcPayRechargeDialog.isShowCoupon is
        // set, and only then is the coupon area shown.
        if (PcPayRechargeDialog.isShowCoupon) {
            HttpClient.getPcCoupon(payData.amount, listener);
            rlCoupon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Adds the amount accumulated in paySuccessAmount to the balance, then zeroes it so the same
     * recharge is not counted twice.
     */
    private void rechargeSuccess(PayData payData) {
        localCoinAmount += paySuccessAmount;
        LogTool.d("支付弹窗，当前平台币 :" + localCoinAmount);
        BigDecimal coin = BigDecimal.valueOf(localCoinAmount);
        // stripTrailingZeros with toPlainString drops a needless decimal: a balance of 12.0 is
        // shown as "（余额12）".
        String balance = String.format("（余额%s）", coin.stripTrailingZeros().toPlainString());
        tvCoinBalance.setText(balance);
        paySuccessAmount = 0;
//            平台币少于支付金额的10倍时需要充值
        isRecharge = localCoinAmount < BigDecimalUtil.mul(payData.getAmountDouble(),10);
    }

    /**
     * The request receives this instance; setCoinBalance is the public method that stores the
     * returned balance and the isRecharge flag.
     */
    private void getAwCoin(PayData payData) {
//        实时获取平台币余额
        HttpClient.getPcBalance(payData, PayDialog.this);
    }

    /**
     * With no stored type, WeChat is checked by default. Otherwise the box for the stored type is
     * checked, and an unknown value checks nothing. A type whose row this order does not show is
     * not checked, so nothing is chosen.
     */
    private void defaultType(boolean isH5Pay) {
        View row = Kits.Empty.check(payType) || payType.contains("WEIXIN") ? rlWX : payType.contains("ALIPAY") ? rlAliPay : rlAwCoin;
        if (row.getVisibility() != View.VISIBLE) {
            payType = null;
            return;
        }
        if (Kits.Empty.check(payType)) {
            rbWx.setChecked(true);
            if (isH5Pay) {
                payType = "PAY_H5_WEIXIN";
            } else {
                payType = "PAY_WEIXIN";
            }
        } else {
            switch (payType) {
                case "PAY_ALIPAY":
                case "PAY_H5_ALIPAY":
                    rbAlipay.setChecked(true);
                    break;
                case "PAY_WEIXIN":
                case "PAY_H5_WEIXIN":
                    rbWx.setChecked(true);
                    break;
                case "PAY_PC":
                    rbAwcoin.setChecked(true);
//                  使用平台币
                    tvNoCash.setVisibility(View.VISIBLE);
                    rlCash.setVisibility(View.GONE);
                    break;

            }
        }
    }

    /**
     * @param isH5Pay     针对微信和阿里的h5支付和sdk支付弹窗的逻辑
     */
    public void startPayIndent(PayData payData, boolean isInstalled, String payType, boolean isH5Pay) {
//        如果没有安装阿里或者微信 就不允许充值
        if (!isInstalled) {
            // Returns without a message, and the dialog stays open, when the required payment app
            // is not installed.
            return;
        }
//         防止快速点击
        if (ClickUtils.isFastClick()) {
            // Ignores a second quick tap so that two orders are not started.
            return;
        }
        // The dialog is closed before either path below runs.
        dismiss();
//        代金券（H5 支付和 SDK 支付都带上）
        if (!Kits.Empty.check(localCouponCdkey)) {
            PayData.Coupon coupon = new PayData.Coupon();
            coupon.cdkey = localCouponCdkey;
            payData.setCoupon(coupon);
            if (couponReduce > 0) {
                payData.original_amount = payData.amount;
                // The amount never goes below zero: 30 minus 5 gives "25.0", while 30 minus 40
                // gives "0.0".
                Double num = !(payData.getAmountDouble() - couponReduce < 0) ? BigDecimalUtil.subDouble(payData.getAmountDouble(), couponReduce) : 0.00;
                payData.amount = String.valueOf(num);
            }
        }
//            如果是h5支付，并且有将支付链接给到sdk 就走h5支付弹窗。
        if (isH5Pay && !Kits.Empty.check(Constants.H5_PAY_URL)) {
            payData.setPayType(payType);
            LogTool.d("paydata :" + FastJsonUtils.toJson(payData));
            MMKVUtils.saveH5PayIndent(payData);
            LogTool.d("weburl :" + Constants.H5_PAY_URL);
            H5PayDialog h5PayDialog = new H5PayDialog();
            h5PayDialog.show(payData, Constants.H5_PAY_URL);
            return;
        }
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_pay_start";
        Map<String, Object> properties = eventsBean.properties;
        properties.put("goods_name", payData.goodsName);
        properties.put("goods", payData.goodsId);
        properties.put("amount", payData.getAmountDouble());
        // pay_type is recorded only for the four external types and is left out for any other
        // value.
        if (payType.equals("PAY_H5_WEIXIN") || payType.equals("PAY_WEIXIN")) {
            properties.put("pay_type", "微信");
        } else if (payType.equals("PAY_ALIPAY") || payType.equals("PAY_H5_ALIPAY")) {
            properties.put("pay_type", "支付宝");
        }
        MMKVUtils.saveEventData(eventsBean);

        // Sends the order, which may carry the reduced amount and the coupon, to the server using
        // the chosen pay type.
        HttpClient.getPayResult(payType, payData);

    }

    /**
     * Null-safe, because show() calls it before the first dialog has been built.
     */
    private void dismiss() {
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    /**
     * Stores the balance and the server's isRecharge flag. For example, a balance of 100 is shown
     * as "（余额100）". The view is updated only once show() has looked it up.
     */
    public void setCoinBalance(int platform_balance, boolean isRecharge) {
        this.isRecharge = isRecharge;
        BigDecimal coin = BigDecimal.valueOf(platform_balance);
        String balance = String.format("（余额%s）", coin.stripTrailingZeros().toPlainString());
        localCoinAmount = platform_balance;
        if (tvCoinBalance != null) {
            tvCoinBalance.setVisibility(View.VISIBLE);
            tvCoinBalance.setText(balance);
        }
    }

}

/*
 * Shows the platform-coin recharge dialog, where the user picks a preset coin amount or types one,
 * picks Alipay or WeChat, may apply a cash coupon, and confirms to start a payment. show() posts
 * to the main looper, and exeShow builds the BaseDialog, wires its click handlers, finds the
 * views, picks a default pay type and fills the amount grid through initRecyclerView. The adapter
 * callbacks write amount and reset the coupon fields, then either ask HttpClient for coupons
 * through listener or price the button directly. startPayIndent reads amount, payType,
 * localCouponCdkey and couponReduce to build a PayData for the H5 or native pay path. The static
 * fields charge_item, notify_url, isShowCoupon and is_platform_coin are set from outside, and
 * charge_item must be a non-null list before show().
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.RechargeLevelBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.adapter.HorizontalRechargeLevelAdapter;
import com.beldano.sdk.ui.adapter.RechargeLevelAdapter;
import com.beldano.sdk.ui.view.recycler.RecyclerItemCallback;
import com.beldano.sdk.ui.view.recycler.SyGridLayoutManager;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.KeyBoardUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.StringZipUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * desc:平台币充值弹窗
 * <p>
 */

public class PcPayRechargeDialog {

    /**
     * Captured once when the instance is created, and used for resource-id lookups and as the
     * dialog's owner.
     */
    private final Activity mActivity = AwSDK.mActivity;
    private BaseDialog awPcPayRechargeDialog;
    private EditText etMoney;
    /**
     * Coin count as a string of digits. The money value is always amount / 10, so "100" coins
     * become 10.0 CNY.
     */
    private String amount;//充值金额
    /**
     * Holds one of PAY_ALIPAY, PAY_WEIXIN, PAY_H5_ALIPAY or PAY_H5_WEIXIN. It stays null until
     * defaultType or a pay-row handler sets it.
     */
    private String payType;//支付方式
    /**
     * Preset coin levels for the grid. initRecyclerView appends an empty entry to a copy of it,
     * which becomes the editable custom-amount cell.
     */
    public static List<String> charge_item;//快捷充值列表
    public static String notify_url;//订单支付成功后的通知地址
    public static int is_platform_coin;//是否是平台币充值
    private RechargeLevelAdapter verticalAdapter;
    private HorizontalRechargeLevelAdapter horizontalAdapter;
    /**
     * Set true when a preset cell is tapped and the custom cell's text is cleared, so the
     * afterTextChanged that the clearing fires is ignored and does not overwrite amount. Set back
     * to false when the user touches the custom cell.
     */
    private boolean btnIsClick;
    private RelativeLayout rlAlipay;
    private RelativeLayout rlWx;
    private RelativeLayout rlCoupon;
    private CheckBox cbAlipay;
    private CheckBox cbWx;
    private CashCouponDialog cashCouponDialog;//代金券
    private TextView tvCoupon;
    private TextView tvGoPay;
    /**
     * Assigned at the end of exeShow. It is passed to HttpClient.getPcCoupon and to the lazily
     * created CashCouponDialog, and both only use it after exeShow has returned.
     */
    private CashCouponDialog.CashCouponAdapterClickListener listener;
    /**
     * Coupon discount in CNY, subtracted from amount / 10. A value of 0 means no discount.
     */
    private double couponReduce;
    /**
     * Cdkey of the chosen coupon. An empty or null value means no coupon, and startPayIndent then
     * attaches none.
     */
    private String localCouponCdkey;
    public static boolean isShowCoupon;
    /**
     * Last coupon list delivered to listener. null means none was loaded, and tapping the coupon
     * row then only shows a toast.
     */
    private CouponBean localCouponBean;


    /**
     * Each call builds a fresh instance on the main thread, so every field starts out empty and
     * payType starts as null.
     */
    public static void show() {
        MainLooper.getInstance().post(() -> new PcPayRechargeDialog().exeShow());
    }

    private void exeShow() {
        dismiss();
        Activity activity = AwSDK.mActivity;
        //上报充值事件
        MMKVUtils.saveEventData("app_recharge_pay_window_show");

        String layoutXml = "aw_dialog_pc_pay_recharge_vertical";
        //默认屏幕宽度的0.8
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Portrait width is 80% of the screen width in dp, so a 360dp screen gives 288dp.
        // Landscape uses a fixed 400dp and the horizontal layout.
        int widthDp = (int) BigDecimalUtil.mul(DensityUtil.px2dip(dm.widthPixels), 0.8);
        if (Constants.IS_LANDSCAPE) {
            widthDp = 400;
            layoutXml = "aw_dialog_pc_pay_recharge";
        }

        List<String> payTypeList = Constants.PAY_TYPE_LIST;
        boolean isH5Pay = false;
        // If any H5 type is configured, both the Alipay and WeChat selections use their H5
        // variants.
        for (String type : Constants.PAY_TYPE_LIST) {
            if (type.equals("PAY_H5_ALIPAY") || type.equals("PAY_H5_WEIXIN")) {
                isH5Pay = true;
                break;
            }
        }
        final boolean finalIsH5Pay = isH5Pay;

        awPcPayRechargeDialog = new BaseDialog.Builder(mActivity, layoutXml, this.getClass().getName())
                .widthDp(widthDp)
                .addViewOnclick(ResourceUtil.getId(mActivity, "iv_close"), v -> {
                    MMKVUtils.saveEventData("app_recharge_pay_window_close");
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "tv_register"), v -> {
                    // Checks run in order: an empty amount, then fewer than 10 coins, then a
                    // missing pay type. Only if all pass does startPayIndent run.
                    if (Kits.Empty.check(amount)) {
                        ToastUtil.toast("请选择充值金额");
                        return;
                    }
                    if (!Kits.Empty.check(amount)) {
                        if (Integer.parseInt(amount) < 10) {
                            ToastUtil.toast("平台币需10个起充");
                            return;
                        }
                    }

                    if (Kits.Empty.check(payType)) {
                        ToastUtil.toast("请选择充值方式");
                        return;
                    }
                    startPayIndent(payType, finalIsH5Pay);
                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "rl_alipay"), v -> {
                    // Highlights the Alipay row, unhighlights WeChat and flips the selected state
                    // of both check boxes, so that exactly one method appears chosen.
                    rlAlipay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                    rlWx.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                    cbAlipay.setSelected(true);
                    if (finalIsH5Pay) {
                        payType = "PAY_H5_ALIPAY";
                    } else {
                        payType = "PAY_ALIPAY";
                    }
                    cbWx.setSelected(false);
                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "rl_wx"), v -> {
                    rlWx.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                    rlAlipay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                    cbWx.setSelected(true);
                    if (finalIsH5Pay) {
                        payType = "PAY_H5_WEIXIN";
                    } else {
                        payType = "PAY_WEIXIN";
                    }
                    cbAlipay.setSelected(false);
                })
                .addViewCheckBoxChange(ResourceUtil.getId(mActivity, "rb_alipay"), (buttonView, isChecked) -> {
                    //如果选中，显示相关内容
                    rlAlipay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                    rlWx.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                    // Runs whatever the value of isChecked, so any change of check state,
                    // including setChecked from defaultType, makes Alipay the selection.
                    cbAlipay.setSelected(true);
                    if (finalIsH5Pay) {
                        payType = "PAY_H5_ALIPAY";
                    } else {
                        payType = "PAY_ALIPAY";
                    }
                    cbWx.setSelected(false);
                })
                .addViewCheckBoxChange(ResourceUtil.getId(mActivity, "rb_wx"), (buttonView, isChecked) -> {
                    rlWx.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button"));
                    rlAlipay.setBackgroundResource(ResourceUtil.getDrawableId(activity, "aw_pay_dialog_item_button2"));
                    // Mirrors the Alipay change handler for WeChat, again ignoring isChecked.
                    cbWx.setSelected(true);
                    if (finalIsH5Pay) {
                        payType = "PAY_H5_WEIXIN";
                    } else {
                        payType = "PAY_WEIXIN";
                    }
                    cbAlipay.setSelected(false);
                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "ll_recharge"), v -> {
                    // Tapping the background takes focus away from the amount field and hides the
                    // keyboard.
                    etMoney.clearFocus();
                    KeyBoardUtil.closeKeyboard(etMoney);
                })
                .addViewOnclick(ResourceUtil.getId(mActivity, "et_verify"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The coupon picker can only open once listener has delivered a coupon
                        // list. The dialog is created once and reused, and it gets the latest list
                        // on every open.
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

                .build();
        // The dialog is shown before the views are looked up, so findViewById works on the
        // inflated content.
        awPcPayRechargeDialog.show();

        //默认是微信有勾
        etMoney = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "et_money"));
        cbAlipay = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "rb_alipay"));
        cbWx = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "rb_wx"));
        tvGoPay = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "tv_register"));
        tvCoupon = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "tv_send"));
        rlCoupon = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "rl_coupon"));
        rlAlipay = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "rl_alipay"));
        rlWx = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(mActivity, "rl_wx"));

        // The coupon row is only ever made visible here. Otherwise it keeps the visibility set in
        // the layout.
        if (isShowCoupon) {
            rlCoupon.setVisibility(View.VISIBLE);
        }
        // A pay row becomes visible only if its native or H5 type appears in the configured list.
        for (String payType : payTypeList) {
            if (payType.equals("PAY_ALIPAY") || payType.equals("PAY_H5_ALIPAY")) {
                rlAlipay.setVisibility(View.VISIBLE);
            } else if (payType.equals("PAY_WEIXIN") || payType.equals("PAY_H5_WEIXIN")) {
                rlWx.setVisibility(View.VISIBLE);
            }
        }

        // defaultType must run after the check boxes and rows are found, because setChecked fires
        // the change handlers, and those touch rlAlipay and rlWx.
        defaultType(isH5Pay);
        initRecyclerView(activity);

        // Handles three cases: a coupon was picked, a coupon list arrived without a pick, or there
        // are no coupons (only a tip). For example, amount "100" with reduce "2" gives sub(10.0,
        // 2.0) = 8.0 on the confirm button.
        listener = (dataBean, couponBean, tip) -> {
            if (dataBean != null) {
                String text = String.format("-￥%s >", dataBean.reduce);
                tvCoupon.setText(text);
                tvCoupon.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_coupon_text_color")));

                localCouponCdkey = dataBean.cdkey;
                // Parses the coupon's reduce string. startPayIndent later subtracts this value
                // from the order amount.
                couponReduce = Double.parseDouble(dataBean.reduce);
                tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(sub(Double.parseDouble(amount) / 10, couponReduce))));
                tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));

                // Marks the picked entry so the coupon list shows it as chosen the next time it
                // opens.
                dataBean.isSelect = 1;
                if (couponBean != null) {
                    localCouponBean = couponBean;
                }
                LogTool.d("代金券id：" + dataBean.id);
            } else if (couponBean != null) {
                // Shows how many coupons can be used. The price uses the current couponReduce,
                // which the amount handlers have already reset to 0.
                String text = String.format("%s张可用 >", couponBean.data.size());
                localCouponBean = couponBean;
                tvCoupon.setText(text);
                tvCoupon.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_theme_color")));
                if (!Kits.Empty.check(amount)) {
                    tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(sub(Double.parseDouble(amount) / 10, couponReduce))));
                    tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));
                }
            } else {
                if (!Kits.Empty.check(tip)) {
                    tvCoupon.setText(tip);
                    tvCoupon.setTextColor(ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_text_000000")));
                }
                // With no usable coupon, the cdkey and discount are cleared so that the order goes
                // out at full price.
                localCouponCdkey = "";
                couponReduce = 0;
                if (!Kits.Empty.check(amount)) {
                    tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(sub(Double.parseDouble(amount) / 10, couponReduce))));
                    tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));
                }
            }
        };
    }

    /**
     * Clears the reference after dismissing, so a second call does nothing.
     */
    private void dismiss() {
        if (awPcPayRechargeDialog != null) {
            awPcPayRechargeDialog.dismiss();
            awPcPayRechargeDialog = null;
        }
    }

    /**
     * Reads the amount field, so it needs a non-empty numeric coin count. The click handler
     * ensures this by checking for at least 10 coins first.
     */
    public void startPayIndent(String payType, boolean isH5Pay) {
        //防止重复请求
        if (ClickUtils.isFastClick()) {
            return;
        }

        //获取时间
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String time = sDateFormat.format(new Date(System.currentTimeMillis()));
        // Math.random() * 9999 + 1000 truncates to a value from 1000 to 10998. The order number is
        // "sdk", then the 14-digit local timestamp, then this value.
        int orderId = (int) (Math.random() * 9999 + 1000);
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();

        PayData paydata = new PayData();
        // Converts coins to money, so "100" becomes "10.0".
        paydata.amount = String.valueOf(Double.parseDouble(amount) / 10);//平台币转为金额

        // The goods name and goods id use the double form, so 100 coins give "平台币100.0" and
        // "pc_100.0".
        paydata.goodsName = "平台币" + Double.parseDouble(amount);//商品名称
        paydata.goodsId = "pc_" + Double.parseDouble(amount);//商品编号
        paydata.amount_unit = "CNY";//货币单位
        paydata.notify_url = notify_url;//回调接口
        paydata.orderNum = "sdk" + time + orderId;//订单号
        paydata.site_uid = userInfo.account;//用户id
        paydata.setCoin(true);
        try {
            // Keeps a numeric copy of the amount, which the coupon step below subtracts from. A
            // parse failure is ignored.
            paydata.setAmountDouble(Double.parseDouble(paydata.amount));
        } catch (Exception ignore) {

        }
        if (!Kits.Empty.check(localCouponCdkey)) {
            PayData.Coupon coupon = new PayData.Coupon();
            coupon.cdkey = localCouponCdkey;
            paydata.setCoupon(coupon);
            // The pre-coupon amount is kept as original_amount, and the charged amount never goes
            // below 0. For example, 10.0 with a discount of 2 gives "8.0", and with a discount of
            // 15 gives "0.0".
            if (couponReduce > 0) {
                paydata.original_amount = paydata.amount;
                Double amountDouble = paydata.getAmountDouble() - couponReduce < 0 ? 0 : paydata.getAmountDouble() - couponReduce;
                paydata.amount = String.valueOf(amountDouble);
            }

        }

        //上报充值事件
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "app_recharge_pay_start";
        Map<String, Object> properties = eventsBean.properties;
        properties.put("goods_name", paydata.goodsName);
        properties.put("goods", paydata.goodsId);
        properties.put("amount", paydata.getAmountDouble());
        // The event records a readable pay-method label. Native and H5 variants share the same
        // label.
        if (payType.equals("PAY_H5_WEIXIN") || payType.equals("PAY_WEIXIN")) {
            properties.put("pay_type", "微信");
        } else if (payType.equals("PAY_ALIPAY") || payType.equals("PAY_H5_ALIPAY")) {
            properties.put("pay_type", "支付宝");
        }
        MMKVUtils.saveEventData(eventsBean);

        // The H5 page is used only when H5 types are configured and an H5 URL is set. Otherwise
        // the order goes to HttpClient.getPayResult with the chosen payType.
        if (isH5Pay && !Kits.Empty.check(Constants.H5_PAY_URL)) {
            paydata.setPayType(payType);
            LogTool.d("paydataRecharge :" + FastJsonUtils.toJson(paydata));

            // Saves the order before the H5 dialog opens, so the order is stored while the page
            // handles payment.
            MMKVUtils.saveH5PayIndent(paydata);
            LogTool.d("weburl :" + Constants.H5_PAY_URL);
            new H5PayDialog().show(paydata, Constants.H5_PAY_URL);
        } else {
            HttpClient.getPayResult(payType, paydata);
        }
    }

    /**
     * Keeps an existing payType by checking the matching box. Otherwise it defaults to WeChat, in
     * its H5 variant when H5 pay is configured.
     */
    private void defaultType(boolean isH5Pay) {
        if (!Kits.Empty.check(payType)) {
            switch (payType) {
                case "PAY_ALIPAY":
                case "PAY_H5_ALIPAY":
                    cbAlipay.setChecked(true);
                    break;
                case "PAY_WEIXIN":
                case "PAY_H5_WEIXIN":
                    cbWx.setChecked(true);
                    break;
                default:
                    break;
            }
        } else {
            // setChecked fires the rb_wx change handler only if the state actually changes, so
            // payType is also assigned directly to cover a box that was already checked.
            cbWx.setChecked(true);
            if (isH5Pay) {//如果是h5支付则默认设置为h5微信支付，避免携带原生支付信息调动原生支付。
                payType = "PAY_H5_WEIXIN";
            } else {
                payType = "PAY_WEIXIN";
            }
        }
    }

    /**
     * 两个Double数相减
     *
     */
    public static double sub(double v1, double v2) {
        // Each double is converted to BigDecimal through its string form so that the decimal
        // digits subtract exactly. For example, 10.0 - 9.9 gives 0.1 instead of a binary rounding
        // artifact.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return (b1.subtract(b2)).doubleValue();
    }

    /**
     * Lays the coin levels out in a three-column grid. The adapter type follows
     * Constants.IS_LANDSCAPE, as the layout choice in exeShow does.
     */
    private void initRecyclerView(Activity activity) {
        RecyclerView recyclerView = awPcPayRechargeDialog.findViewById(ResourceUtil.getId(activity, "recharge_level"));

        recyclerView.setLayoutManager(new SyGridLayoutManager(activity, 3));
        if (Constants.IS_LANDSCAPE) {
            horizontalAdapter = new HorizontalRechargeLevelAdapter(activity);
        } else {
            verticalAdapter = new RechargeLevelAdapter(activity);
        }
        // The empty entry becomes the last cell and is marked isEditext = 1, which makes it the
        // custom-amount input. It goes on a copy, so the shared list keeps only the presets.
        List<String> levels = new ArrayList<>(charge_item);
        levels.add("");
        List<RechargeLevelBean> rechargeLevelBeanList = new ArrayList<>();
        for (String level : levels) {
            RechargeLevelBean rechargeLevelBean = new RechargeLevelBean();
            rechargeLevelBean.level = level;
            if (level.isEmpty()) {
                rechargeLevelBean.isEditext = 1;
            }

            rechargeLevelBeanList.add(rechargeLevelBean);
        }
        if (Constants.IS_LANDSCAPE) {
            initHorizontalAdapter(rechargeLevelBeanList);
        } else {
            initVerticalAdapter(rechargeLevelBeanList);
        }
        // The adapter is attached after its listeners and data are set, so the first bind already
        // has them.
        recyclerView.setAdapter(Constants.IS_LANDSCAPE ? horizontalAdapter : verticalAdapter);
    }

    private void initVerticalAdapter(List<RechargeLevelBean> rechargeLevelBeanList) {
        verticalAdapter.setTextWatchListener(new RechargeLevelAdapter.TextWatchListener() {
            @Override
            public void afterTextChanged(String edittext) {
                // Skips the text change fired when a preset cell click clears the custom cell.
                if (btnIsClick) {
                    return;
                }
                // A lone "0" is rejected without touching amount, so the previous value stays in
                // effect.
                if (edittext.length() == 1 && "0".equals(edittext)) {
                    ToastUtil.toast("请输入正确的金额");
                    return;
                }
                amount = edittext.trim();
                if (!Kits.Empty.check(amount)) {
                    // At 10 coins or more, the old coupon state is dropped and, when coupons are
                    // enabled, coupons are fetched for the money value; "25" coins query "2.5".
                    // Otherwise the button shows the price directly.
                    if (Integer.parseInt(amount) >= 10) {
                        localCouponBean = null;
                        couponReduce = 0;
                        localCouponCdkey = "";
                        if (isShowCoupon) {
                            HttpClient.getPcCoupon(String.valueOf(Double.parseDouble(amount) / 10), listener);
                        } else {
                            tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(sub(Double.parseDouble(amount) / 10, couponReduce))));
                            tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));
                        }
                    } else {
                        // Below 10 coins the button shows the minimum notice with the alternate
                        // background. amount still holds the value, so a confirm tap will show a
                        // toast.
                        tvGoPay.setText("10个起购");
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r21"));
                    }
                } else {
                    tvGoPay.setText("10个起购");
                    tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r21"));
                }

            }

        });
        verticalAdapter.setRecItemClick(new RecyclerItemCallback<RechargeLevelBean, RechargeLevelAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, RechargeLevelBean model, int tag, RechargeLevelAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);

                // A tag of 0 is a tap on the cell itself. Any other tag comes from the custom
                // input cell.
                if (tag == 0) {//点击外部布局
                    //如果点击的条目是editext，并且editext不为空，editext变为空
                    if (!Kits.Empty.check(model.level)) {
                        //避免editext其他条目使文字消失
                        //btnIsClick 为false时 汇调用afterTextChange
                        btnIsClick = true;
                        // Empties every editable cell's text and refreshes the adapter, so the
                        // custom amount no longer competes with the chosen preset.
                        for (RechargeLevelBean bean : verticalAdapter.getDataSource()) {
                            if (bean.isEditext == 1) {
                                bean.level = "";
                                verticalAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    couponReduce = 0;
                    localCouponCdkey = "";
                    // A preset tap always replaces amount with that level and clears the coupon,
                    // then fetches coupons or prices the button as the text watcher does.
                    amount = model.level;
                    localCouponBean = null;
                    if (isShowCoupon) {
                        HttpClient.getPcCoupon(String.valueOf(Double.parseDouble(amount) / 10), listener);
                    } else {
                        tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(sub(Double.parseDouble(amount) / 10, couponReduce))));
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));
                    }
                } else {
                    // Touching the custom cell lets text changes through again. If neither a
                    // preset nor typed amount exists yet, the button shows its plain confirm
                    // label.
                    btnIsClick = false;
                    if (Kits.Empty.check(model.level) && Kits.Empty.check(amount)) {
                        tvGoPay.setText("确认充值");
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r21"));
                    }
                }
            }
        });
        verticalAdapter.setData(rechargeLevelBeanList);
    }

    private void initHorizontalAdapter(List<RechargeLevelBean> rechargeLevelBeanList) {
        // Same text handling as the vertical adapter, for the landscape grid.
        horizontalAdapter.setTextWatchListener(new HorizontalRechargeLevelAdapter.TextWatchListener() {
            @Override
            public void afterTextChanged(String edittext) {
                if (btnIsClick) {
                    return;
                }
                if (edittext.length() == 1 && "0".equals(edittext)) {
                    ToastUtil.toast("请输入正确的金额");
                    return;
                }
                amount = edittext.trim();
                // Tests the trimmed text, which matches the amount just stored.
                if (!Kits.Empty.check(edittext.trim())) {
                    if (Integer.parseInt(amount) >= 10) {
                        localCouponBean = null;
                        couponReduce = 0;
                        localCouponCdkey = "";
                        if (isShowCoupon) {
                            HttpClient.getPcCoupon(String.valueOf(Double.parseDouble(amount) / 10), listener);
                        } else {
                            tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(sub(Double.parseDouble(amount) / 10, couponReduce))));
                            tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));
                        }
                    } else {
                        if (btnIsClick) {
                            btnIsClick = false;
                            return;
                        }
                        tvGoPay.setText("10个起购");
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r21"));
                    }
                } else {
                    tvGoPay.setText("10个起购");
                    tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r21"));
                }

            }

        });
        // Same click handling as the vertical adapter: a preset tap clears the custom cell and
        // replaces amount, and a tap on the custom cell re-enables the watcher.
        horizontalAdapter.setRecItemClick(new RecyclerItemCallback<RechargeLevelBean, HorizontalRechargeLevelAdapter.ViewHolder>() {
            @Override
            public void onItemClick(int position, RechargeLevelBean model, int tag, HorizontalRechargeLevelAdapter.ViewHolder holder) {
                super.onItemClick(position, model, tag, holder);

                if (tag == 0) {//点击外部布局
                    //如果点击的条目是editext，并且editext不为空，editext变为空
                    if (!Kits.Empty.check(model.level)) {
                        //避免editext其他条目使文字消失
                        //btnIsClick 为false时 汇调用afterTextChange
                        btnIsClick = true;
                        for (RechargeLevelBean bean : horizontalAdapter.getDataSource()) {
                            if (bean.isEditext == 1) {
                                bean.level = "";
                                horizontalAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    couponReduce = 0;
                    localCouponCdkey = "";
                    amount = model.level;
                    localCouponBean = null;
                    if (isShowCoupon) {
                        HttpClient.getPcCoupon(String.valueOf(Double.parseDouble(amount) / 10), listener);
                    } else {
                        tvGoPay.setText("确认充值￥" + StringZipUtil.checkPoint(String.valueOf(sub(Double.parseDouble(amount) / 10, couponReduce))));
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r20"));
                    }
                } else {
                    btnIsClick = false;
                    if (Kits.Empty.check(model.level) && Kits.Empty.check(amount)) {
                        tvGoPay.setText("确认充值");
                        tvGoPay.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "aw_bg_shape_theme_r21"));
                    }
                }
            }
        });
        // Loading the data last means the callbacks above are registered before any cell is bound.
        horizontalAdapter.setData(rechargeLevelBeanList);
    }

}

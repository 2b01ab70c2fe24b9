/*
 * Drives the SDK's payment flow under Robolectric: a game order enters through AwSDK.pay, the H5
 * JS bridge or a dialog's own show method, then the test taps views in PayDialog and the dialogs
 * it opens, found by resource id name. Each test checks what the registered PayListener wrote into
 * heard and what the in-process backEnd recorded. The back end bills orders but never marks them
 * paid, so tests mark orders paid through PaidOrders and deliver WeChat's reply by calling
 * WXPayEntryActivity.onResp themselves. Setup and teardown snapshot and restore backEnd's
 * pay_config, so tests that edit it leave later tests unaffected.
 */
package com.beldano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldano.backend.BackEnd;
import com.beldano.backend.PaidOrders;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.dialog.AwCoinPayConfirmDialog;
import com.beldano.sdk.ui.dialog.CashCouponDialog;
import com.beldano.sdk.ui.dialog.H5PayDialog;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.ui.dialog.PcPayRechargeDialog;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import sdk.weichat.pay.WeChatRecharge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * J19 pay and J20 platform-coin recharge, from the game's AwSDK.pay or the player's taps to what
 * the game's PayListener hears; the stand-in bills but leaves orders unpaid, so the test plays the
 * payment provider (PaidOrders) and WeChat's answer.
 */
public class PayTest extends SdkTestBase {
    /**
     * Static so the count keeps rising across the fresh instance JUnit creates for each test;
     * logIn uses it to build account names.
     */
    private static int accounts;
    /**
     * pay_config as JSON text, taken before each test and written back afterwards.
     */
    private String savedPayConfig;

    @Before
    public void payListener() throws Exception {
        // Dialogs that an earlier or failed test left showing are dismissed, so the awaits in this
        // test only find dialogs that this test opens.
        for (Class<?> c : new Class<?>[]{PayDialog.class, PcPayRechargeDialog.class, CashCouponDialog.class,
                AwCoinPayConfirmDialog.class, H5PayDialog.class, QueryPayIndentDialog.class}) {
            BaseDialog left = BaseDialog.getShowing(c.getName());
            if (left != null) {
                left.dismiss();
            }
        }
        // Saving the config as a string gives a deep copy. Tests change nested values such as
        // platform and the pay_type array, and those changes would also show up in a shallow copy.
        savedPayConfig = payConfig().toJSONString();
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE puts the last click far in the past. Subtracting it from the
        // current time still fits in a long, so the first tap is never treated as a repeat.
        last.setLong(null, Long.MIN_VALUE / 2);
        // Each callback adds one line to heard. A success line carries the SDK order number, and a
        // failure line carries the message instead. Tests match these lines by prefix, for example
        // "failed g4 PAY_ALIPAY".
        AwSDK.getInstance().setPayListener(new PayListener() {
            @Override
            public void onSuccess(String orderNum, String sdkOrderNo, String payType) {
                heard.add("paid " + orderNum + " " + sdkOrderNo + " " + payType);
            }

            @Override
            public void onFail(String orderNum, String sdkOrderNo, String payType, String msg) {
                heard.add("failed " + orderNum + " " + payType + " " + msg);
            }

            @Override
            public void onCancel(String orderNum) {
                heard.add("cancel " + orderNum);
            }
        });
    }

    @After
    public void restorePayConfig() throws Exception {
        JSONObject cfg = payConfig();
        // The same JSONObject is cleared and refilled rather than replaced, because backEnd keeps
        // this instance inside its data map.
        cfg.clear();
        cfg.putAll(JSONObject.parseObject(savedPayConfig));
    }

    @Test
    public void gamePaysWithWeChat() {
        logIn();
        installed("com.tencent.mm");
        AwSDK.getInstance().pay(order("g1", "30"));
        BaseDialog pay = awaitDialog(PayDialog.class);
        assertEquals(View.VISIBLE, view(pay, "rl_wx").getVisibility());
        assertEquals(View.VISIBLE, view(pay, "rl_alipay").getVisibility());
        tap(pay, "rl_wx");
        tap(pay, "bt_gopay");
        // PayDialog closing, together with a new back-end order number, shows that the order was
        // placed and handed on to WeChat.
        await("order", () -> backEnd.lastOrderNo() != null && showing(PayDialog.class) == null);
        String orderNo = backEnd.lastOrderNo();
        // The order is marked paid before WeChat's OK is delivered, because the back end never
        // marks it paid on its own.
        assertTrue(PaidOrders.setOrderPaid(backEnd, orderNo));
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        await("paid g1", () -> heard.contains("paid g1 " + orderNo + " PAY_WEIXIN"));
    }

    @Test
    public void lowCoinBalanceLeadsToRechargeThenCoinPayIsRefusedByTheStandIn() {
        // Switching on platform-coin pay makes the rl_awcoin row appear in the picker.
        payConfig().getJSONObject("platform").put("is_pay_platform_coin2", 1);
        logIn();
        AwSDK.getInstance().pay(order("g2", "6"));
        BaseDialog pay = awaitDialog(PayDialog.class);
        assertEquals(View.VISIBLE, view(pay, "rl_awcoin").getVisibility());
        // A freshly registered account starts with 0 coins, so the coin payment below is refused
        // and the recharge dialog opens.
        await("balance", () -> "（余额0）".equals(text(pay, "aw_coin_balance")));
        tap(pay, "rl_awcoin");
        tap(pay, "bt_gopay");
        assertEquals("平台币余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        BaseDialog recharge = awaitDialog(PcPayRechargeDialog.class);
        // a custom amount under 10 coins is refused
        ((TextView) tapItem(recharge, "recharge_level", 6, "et_money")).setText("5");
        idle();
        assertEquals("10个起购", text(recharge, "tv_register"));
        tap(recharge, "tv_register");
        assertEquals("平台币需10个起充", ShadowToast.getTextOfLatestToast());
        // Level 2 costs ¥6.8 and adds 68 coins, as the button text below and the later balance of
        // 68 show.
        tapItem(recharge, "recharge_level", 2, "bt_money");
        await("coupons", () -> text(recharge, "tv_send").endsWith("张可用 >"));
        assertEquals("确认充值￥6.8", text(recharge, "tv_register"));
        tap(recharge, "rl_wx");
        // The previous order number is saved so the await below can spot the new recharge order.
        String before = backEnd.lastOrderNo();
        tap(recharge, "tv_register");
        await("recharge order", () -> backEnd.lastOrderNo() != null && !backEnd.lastOrderNo().equals(before));
        assertTrue(PaidOrders.setOrderPaid(backEnd, backEnd.lastOrderNo()));
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        await("balance 68", () -> "（余额68）".equals(text(pay, "aw_coin_balance")));

        tap(pay, "bt_gopay");
        BaseDialog confirm = awaitDialog(AwCoinPayConfirmDialog.class);
        // The ¥6 order is shown as 60 coins, which is ten coins per yuan.
        assertEquals("确认支付（60i币）", text(confirm, "bt_gopay"));
        tap(confirm, "bt_gopay");
        await("coin pay answer", () -> heard.stream().anyMatch(s -> s.startsWith("failed g2 PAY_PC")));
        // one answer per order: the picker went with the order, so no cancel can follow
        assertNull(showing(PayDialog.class));
    }

    @Test
    public void couponIsChosenAndClearedAndDisabledOnesRefuse() {
        logIn();
        AwSDK.getInstance().pay(order("g3", "30"));
        BaseDialog pay = awaitDialog(PayDialog.class);
        // A new account on a 30 order sees two usable coupons. In the list, row 1 is disabled and
        // row 0 takes 5 off.
        await("coupons", () -> "2张可用 >".equals(text(pay, "cash_coupon_num")));
        tap(pay, "rl_cash_coupon");
        BaseDialog coupons = awaitDialog(CashCouponDialog.class);
        tapItem(coupons, "recyclerView", 1, "rl_coupon");
        assertEquals("此代金券不可用", ShadowToast.getTextOfLatestToast());
        tapItem(coupons, "recyclerView", 0, "rl_coupon");
        assertNull(showing(CashCouponDialog.class));
        assertEquals("-￥5 >", text(pay, "cash_coupon_num"));
        // 30 minus the 5 coupon gives the 25.0 shown on the pay button.
        assertEquals(ResourceUtil.getString("aw_gopay") + "25.0", text(pay, "bt_gopay"));
        tap(pay, "rl_cash_coupon");
        tap(awaitDialog(CashCouponDialog.class), "rl_no_use_crash");
        // Choosing "no coupon" puts the full 30.0 back on the button.
        assertEquals("不使用代金券 >", text(pay, "cash_coupon_num"));
        assertEquals(ResourceUtil.getString("aw_gopay") + "30.0", text(pay, "bt_gopay"));
    }

    @Test
    public void unpaidAnswersReachTheGame() {
        logIn();
        installed("com.eg.android.AlipayGphone");
        installed("com.tencent.mm");
        AwSDK.getInstance().pay(order("g4", "30"));
        tap(awaitDialog(PayDialog.class), "rl_alipay");
        tap(showing(PayDialog.class), "bt_gopay");
        // The Alipay attempt ends with a failure line for g4, and the test marks nothing as paid.
        await("Alipay's answer", () -> heard.stream().anyMatch(s -> s.startsWith("failed g4 PAY_ALIPAY")));

        AwSDK.getInstance().pay(order("g5", "30"));
        tap(awaitDialog(PayDialog.class), "rl_wx");
        String before = backEnd.lastOrderNo();
        tap(showing(PayDialog.class), "bt_gopay");
        await("order", () -> !backEnd.lastOrderNo().equals(before) && showing(PayDialog.class) == null);
        // A user cancel from WeChat reaches the game as a failure that carries the cancel text set
        // in weChatAnswers.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        await("WeChat's cancel", () -> heard.contains("failed g5 PAY_WEIXIN 用户取消"));

        AwSDK.getInstance().pay(order("g6", "30"));
        // Closing the picker reports the cancel straight away, which is why the next line asserts
        // without waiting.
        tap(awaitDialog(PayDialog.class), "iv_close");
        assertTrue(heard.contains("cancel g6"));
        assertFalse(backEnd.isOrderPaid("g4") || backEnd.isOrderPaid("g5"));
    }

    @Test
    public void noMethodAllowedStartsNoOrder() {
        logIn();
        installed("com.tencent.mm");
        AwSDK.getInstance().pay(order("g7", "30"));
        // WeChat is chosen for g7 before closing. Once pay_type is emptied, g8's picker shows no
        // rows, and the earlier choice must not be used to place an order.
        tap(awaitDialog(PayDialog.class), "rl_wx");
        tap(showing(PayDialog.class), "iv_close");
        payConfig().put("pay_type", new JSONArray());
        AwSDK.getInstance().pay(order("g8", "30"));
        BaseDialog pay = awaitDialog(PayDialog.class);
        for (String row : new String[]{"rl_wx", "rl_alipay", "rl_awcoin"}) {
            assertEquals(row, View.GONE, view(pay, row).getVisibility());
        }
        String before = backEnd.lastOrderNo();
        tap(pay, "bt_gopay");
        // About a second of real time, in 20 ms steps with the looper idled between them, gives
        // any asynchronous order request time to reach backEnd before the order number is
        // compared.
        for (int i = 0; i < 50; i++) {
            idle();
            sleep();
        }
        assertEquals(before, backEnd.lastOrderNo());
        assertEquals("请选择充值方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void h5OrderWithoutPayTypeOpensThePicker() {
        logIn();
        // pay_type has no H5 method here, so a coin recharge from the page falls back to the
        // normal picker.
        new H5JsPresent(activity).awCoinRecharge("{\"goodsName\":\"平台币60\",\"goodsId\":\"pc_60\",\"amount\":\"6\",\"orderNum\":\"g12\"}");
        awaitDialog(PayDialog.class);
    }

    @Test
    public void h5OrderStatusIsQueriedUntilPaid() {
        // With H5 WeChat allowed, the page's coin recharge opens H5PayDialog instead of the
        // picker.
        payConfig().getJSONArray("pay_type").add("PAY_H5_WEIXIN");
        logIn();
        // the web panel's page asks for a coin recharge through the JS bridge
        H5JsPresent page = new H5JsPresent(activity);
        page.awCoinRecharge("{\"goodsName\":\"平台币60\",\"goodsId\":\"pc_60\",\"amount\":\"6\",\"orderNum\":\"g10\"}");
        tap(awaitDialog(H5PayDialog.class), "iv_close");
        assertEquals(heard.toString(), 1, heard.stream().filter("cancel g10"::equals).count());
        // The clock is moved on between bridge calls, the same way tap does between taps.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        page.awCoinRecharge("{\"goodsName\":\"平台币100\",\"goodsId\":\"pc_100\",\"amount\":\"10\",\"orderNum\":\"g9\"}");
        BaseDialog h5 = awaitDialog(H5PayDialog.class);
        assertTrue(H5JsPresent.getPayData().contains("g9"));
        // the pay page places the order and hands its result back
        String before = backEnd.lastOrderNo();
        PayData placed = JSONObject.parseObject(H5JsPresent.getPayData(), PayData.class);
        // The test places the order through HttpClient as the pay page would. The listener is an
        // empty one because only the back end's new order number matters.
        HttpClient.getPayResult("PAY_H5_WEIXIN", placed, new BaseHttpListener<>());
        await("H5 order", () -> backEnd.lastOrderNo() != null && !backEnd.lastOrderNo().equals(before));
        page.setPayDataResult("{\"orderNum\":\"g9\",\"sdkOrderNum\":\"" + backEnd.lastOrderNo()
                + "\",\"payType\":\"wechat\",\"amount\":\"10\"}");
        tap(h5, "close_view");
        BaseDialog query = awaitDialog(QueryPayIndentDialog.class);
        tap(query, "tv_query");
        // A query made while the order is still unpaid shows the "not finished" hint, and the
        // query dialog stays open.
        await("unpaid", () -> ResourceUtil.getString("aw_pay_not_finish_hint").equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(showing(QueryPayIndentDialog.class));
        PaidOrders.setOrderPaid(backEnd, "g9");
        tap(query, "tv_query");
        await("paid", () -> heard.contains("paid g9 " + backEnd.lastOrderNo() + " PAY_H5_WEIXIN"));

        // the next H5 page closed without a result of its own answers its own order
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        page.awCoinRecharge("{\"goodsName\":\"平台币60\",\"goodsId\":\"pc_60\",\"amount\":\"6\",\"orderNum\":\"g11\"}");
        // g11 has no result of its own, so closing its page cancels g11 and opens no query dialog.
        // That rules out the earlier g9 result being used again.
        tap(awaitDialog(H5PayDialog.class), "close_view");
        assertTrue(heard.toString(), heard.contains("cancel g11"));
        assertNull(showing(QueryPayIndentDialog.class));
    }

    @Test
    public void couponWithoutEnableFlagCanBeChosen() {
        // The coupon below has no enable flag set, and tapping it must still reach the click
        // listener.
        CashCouponDialog picker = new CashCouponDialog();
        picker.setCashCouponAdapterClickListener((coupon, list, tip) -> heard.add("coupon " + coupon.cdkey));
        picker.show(activity);
        CouponBean.DataBean coupon = new CouponBean.DataBean();
        coupon.cdkey = "CPN-5-OFF-30";
        coupon.full = "30";
        coupon.reduce = "5";
        CouponBean list = new CouponBean();
        list.data = new ArrayList<>(Collections.singletonList(coupon));
        picker.setData(list);
        tapItem(awaitDialog(CashCouponDialog.class), "recyclerView", 0, "rl_coupon");
        assertTrue(heard.contains("coupon CPN-5-OFF-30"));
    }

    /** The H5 page gets the coupon and the amount less it, worked out in decimal. */
    @Test
    public void h5PayCarriesTheChosenCoupon() {
        payConfig().getJSONArray("pay_type").add("PAY_H5_WEIXIN");
        logIn();
        installed("com.tencent.mm");
        // A 5 coupon on 33.3 done in double arithmetic gives 28.299999999999997, so "28.3" shows
        // the subtraction is done in decimal.
        AwSDK.getInstance().pay(order("g12", "33.3"));
        BaseDialog pay = awaitDialog(PayDialog.class);
        chooseFirstCoupon(pay);
        tap(pay, "rl_wx");
        tap(pay, "bt_gopay");
        awaitDialog(H5PayDialog.class);
        PayData sent = JSONObject.parseObject(H5JsPresent.getPayData(), PayData.class);
        assertTrue(sent.getCoupon().cdkey.startsWith("CPN-5-OFF-30"));
        assertEquals("28.3", sent.amount);
    }

    @Test
    public void payDialogShownAgainStartsWithoutTheOldCoupon() {
        logIn();
        AwSDK.getInstance().pay(order("g14", "30"));
        BaseDialog pay = awaitDialog(PayDialog.class);
        await("coupons", () -> "2张可用 >".equals(text(pay, "cash_coupon_num")));
        tap(pay, "iv_close");
        // One PayDialog instance is shown twice. A coupon chosen for g15 must not carry over to
        // g16, whose button must show the full 30.0.
        PayDialog dialog = new PayDialog();
        dialog.show(amounted(order("g15", "30")), false);
        chooseFirstCoupon(awaitDialog(PayDialog.class));
        dialog.show(amounted(order("g16", "30")), false);
        BaseDialog again = awaitDialog(PayDialog.class);
        await("coupons", () -> "2张可用 >".equals(text(again, "cash_coupon_num")));
        assertEquals(ResourceUtil.getString("aw_gopay") + "30.0", text(again, "bt_gopay"));
    }

    @Test
    public void rechargeShownAgainHasOneCustomAmountCell() {
        // Two preset amounts plus the custom-amount cell make 3 items. Showing the dialog a second
        // time must not add another custom cell.
        PcPayRechargeDialog.charge_item = new ArrayList<>(Arrays.asList("6", "30"));
        PcPayRechargeDialog.show();
        awaitDialog(PcPayRechargeDialog.class).dismiss();
        PcPayRechargeDialog.show();
        BaseDialog recharge = awaitDialog(PcPayRechargeDialog.class);
        assertEquals(3, ((RecyclerView) view(recharge, "recharge_level")).getAdapter().getItemCount());
    }

    @Test
    public void h5PayShownAgainCancelsOnlyTheOldOrder() {
        // pages left by earlier tests finish closing first
        idle();
        H5PayDialog h5 = new H5PayDialog();
        h5.show(order("g17", "6"), "about:blank");
        // as the pay screens do, the new order is saved for its page before the page shows
        MMKVUtils.saveH5PayIndent(order("g18", "6"));
        h5.show(order("g18", "6"), "about:blank");
        idle();
        assertTrue(heard.toString(), heard.contains("cancel g17"));
        assertFalse(heard.toString(), heard.contains("cancel g18"));
        assertTrue(H5JsPresent.getPayData().contains("g18"));
    }

    // ---- helpers ----

    private void chooseFirstCoupon(BaseDialog pay) {
        await("coupons", () -> "2张可用 >".equals(text(pay, "cash_coupon_num")));
        tap(pay, "rl_cash_coupon");
        tapItem(awaitDialog(CashCouponDialog.class), "recyclerView", 0, "rl_coupon");
    }

    private static PayData amounted(PayData payData) {
        // show reads the amount as a double, so "30" becomes 30.0, the value the pay button
        // displays.
        payData.setAmountDouble(Double.parseDouble(payData.amount));
        return payData;
    }

    private void logIn() {
        // The static counter plus nanoTime mod 100000 gives each test's account a new name. The
        // password is sent as its MD5 hash.
        LoginRegisterPresent.register("payer" + (++accounts) + System.nanoTime() % 100000, MD5Util.md5Encode("abc12345"),
                null, null, "LOGIN_USER", false);
        // The wait covers both the game's login callback and the stored user info.
        await("login", () -> heard.stream().anyMatch(s -> s.startsWith("login ")) && MMKVUtils.getUserInfo() != null);
        // the back end checks each payer's real name before it takes an order
        HttpClient.certification(activity, "张三", RealNameTest.ADULT_ID, new BaseHttpListener<AuthNameBean>() {
            @Override
            public void onNext(AuthNameBean bean) {
                heard.add("certified");
            }
        });
        // remove both tests for the marker and clears it, so heard holds no stale "certified" line
        // afterwards.
        await("certified", () -> heard.remove("certified"));
    }

    static PayData order(String orderNum, String amount) {
        PayData payData = new PayData();
        payData.goodsName = "钻石";
        // The goods id is built from the amount, for example "diamond_30".
        payData.goodsId = "diamond_" + amount;
        payData.amount = amount;
        payData.amount_unit = "CNY";
        payData.orderNum = orderNum;
        payData.notify_url = "http://127.0.0.1/notify";
        return payData;
    }

    /** The stand-in's pay settings, as its operator would change them. */
    private static JSONObject payConfig() {
        try {
            Field data = BackEnd.class.getDeclaredField("data");
            data.setAccessible(true);
            // The returned pay_config is the live object inside backEnd's private data, so edits
            // made by tests change what the back end serves.
            return ((JSONObject) data.get(backEnd)).getJSONObject("pay_config");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The installed package gets one signature so that package lookups which read signatures
        // find one.
        info.signatures = new Signature[]{new Signature("00")};
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Once the SDK has sent WeChat the pay request for the stand-in's last order, WeChat hands its
     * answer to <package>.wxapi.WXPayEntryActivity.
     */
    private void weChatAnswers(int errCode) {
        // The test waits until WeChatRecharge's static mDataBean holds the back end's latest
        // order. That way the answer follows the request for this order, not one left from an
        // earlier step or test.
        await("WeChat pay request", () -> {
            try {
                Field sent = WeChatRecharge.class.getDeclaredField("mDataBean");
                sent.setAccessible(true);
                PayResultBean.DataBean order = (PayResultBean.DataBean) sent.get(null);
                return order != null && backEnd.lastOrderNo().equals(order.ORDER_NO);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // errStr is set only on failure. That is where the "用户取消" text in g5's failure line comes
        // from.
        resp.errStr = errCode == BaseResp.ErrCode.ERR_OK ? null : "用户取消";
        resp.extData = "wechat";
        // A fresh entry activity is built and its onResp is called directly. The looper is then
        // idled so any work it posted runs before the test checks results.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        idle();
    }

    private void tap(BaseDialog dialog, String idName) {
        // The clock moves two seconds before each tap, so taps in a row are not treated as rapid
        // repeats.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(dialog, idName);
    }

    /** Taps a view in the row at this position of the dialog's list. */
    private View tapItem(BaseDialog dialog, String listId, int position, String idName) {
        RecyclerView list = (RecyclerView) view(dialog, listId);
        // The list is measured 1080 px wide and up to 4000 px tall, then laid out, so rows are
        // bound. Without layout, findViewHolderForAdapterPosition has no holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        View item = row.findViewById(ResourceUtil.getId(activity, idName));
        item.performClick();
        idle();
        return item;
    }

    private View view(BaseDialog dialog, String idName) {
        return dialog.findViewById(ResourceUtil.getId(activity, idName));
    }

    private String text(BaseDialog dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    private static void sleep() {
        try {
            // Real time passes here, which the looper idle alone does not give to work running on
            // other threads.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper that are due at the current clock time.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

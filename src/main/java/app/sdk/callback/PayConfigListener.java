/*
 * Copies the platform-coin and coupon settings from a recharge configuration response into
 * PcPayRechargeDialog's static fields, and reopens that dialog when built with refresh set to
 * true. Whether platform coin is shown is decided here from three response fields:
 * is_platform_coin, is_pay_platform_coin2 and balance. A missing platform or coupon section leaves
 * the matching fields as they were, and missing data skips everything, including the reopen.
 */
package app.sdk.callback;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.PcRechargeGearsBean;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import com.beldano.sdk.ui.dialog.PcPayRechargeDialog;

/**
 * 平台币和代金券的基础配置
 */
public final class PayConfigListener extends BaseHttpListener<PcRechargeGearsBean> {

    private final boolean refresh;

    public PayConfigListener(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public void onNext(PcRechargeGearsBean entity) {
        super.onNext(entity);

        PcRechargeGearsBean.DataBean data = entity.data;
        LogTool.d("pcRechargeGearsBean:" + FastJsonUtils.toJson(entity));
        if (data != null) {
            PcRechargeGearsBean.DataBean.PlatformBean platform = data.platform;
            if (platform != null) {
                PcPayRechargeDialog.charge_item = platform.charge_item;
                PcPayRechargeDialog.notify_url = platform.notify_url;
                // 是否显示平台币充值
                PcPayRechargeDialog.is_platform_coin = platform.is_platform_coin;
                // Values other than 0 and 1 keep whatever is_platform_coin held, since
                // PcPayRechargeDialog.is_platform_coin was already set from it above.
                if (platform.is_platform_coin == 0) { // 不展示
                    PcPayRechargeDialog.is_platform_coin = 0;
                } else if (platform.is_platform_coin == 1) { // 展示
                    // 已开启的前提下，判断是否要展示
                    if (platform.is_pay_platform_coin2 == 1) { // 一直显示
                        PcPayRechargeDialog.is_platform_coin = 1;
                    } else { // 不支持平台币支付的情况下，如果平台币余额大于0，依然展示，否则不展示
                        // With is_platform_coin 1 and is_pay_platform_coin2 not 1, a balance of 5
                        // gives 1 and a balance of 0 gives 0.
                        PcPayRechargeDialog.is_platform_coin = platform.balance > 0 ? 1 : 0;
                    }
                }
            }
            PcRechargeGearsBean.DataBean.Coupon coupon = data.coupon;
            if (coupon != null) {
                // Any is_coupon value other than 1 hides coupons.
                PcPayRechargeDialog.isShowCoupon = coupon.is_coupon == 1;
            }
            if (refresh) {
                // Show is called last, after both sections have been written.
                PcPayRechargeDialog.show();
            }
        }
    }
}

/*
 * Confirms a platform-coin payment before sending it. show records a show event and builds the
 * dialog on the caller's thread, without posting to the main looper. It labels the button with the
 * price times ten. The pay button calls startPayIndent with installed set to true and "PAY_PC",
 * which closes the pay picker, records a start event and hands the pay data to
 * HttpClient.getPayResult.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.math.BigDecimal;
import java.util.Map;

public class AwCoinPayConfirmDialog {

    private BaseDialog payDialog;

    public void show(PayData payData) {
        EventData.EventsBean event = new EventData.EventsBean();
        event.event = "app_coin_pay_confirm_show";
        Map<String, Object> properties = event.properties;
        properties.put("goods_name", payData.goodsName);
        properties.put("goods", payData.goodsId);
        properties.put("amount", payData.getAmountDouble());
        MMKVUtils.saveEventData(event);

        Activity activity = AwSDK.mActivity;
        dismiss();
        int width = 320;
        // Landscape widens the dialog from 320 to 340 dp.
        if (Constants.IS_LANDSCAPE) {
            width = 340;
        }
        payDialog = new BaseDialog.Builder(activity, "aw_dialog_coin_pay", getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "bt_gopay"), v -> startPayIndent(payData, true, "PAY_PC"))
                .build();
        payDialog.show();
        // The back key is consumed, so only the close icon or the pay button leaves the dialog.
        payDialog.setOnKeyListener((dialog, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        TextView tvCashNum = payDialog.findViewById(ResourceUtil.getId(activity, "tv_cash_num"));
        Button btGoPay = payDialog.findViewById(ResourceUtil.getId(activity, "bt_gopay"));
        tvCashNum.setText("￥" + payData.amount);
        String goPayOriginTitle = "确认支付（%si币）";
        // The amount is parsed as a double, multiplied by 10 in decimal and printed without
        // trailing zeros. "6.5" gives 65.0, printed as "65". "6" gives 60.0, stripped to 6E+1 and
        // printed plainly as "60".
        BigDecimal decimal = BigDecimal.valueOf(Double.parseDouble(payData.amount)).multiply(BigDecimal.TEN);
        String awCoinNum = decimal.stripTrailingZeros().toPlainString();
        String goPayTitle = String.format(goPayOriginTitle, awCoinNum);
        btGoPay.setText(goPayTitle);
    }

    public void startPayIndent(PayData payData, boolean isInstalled, String payType) {
        // The installed flag is always true from this dialog's button; false returns with nothing
        // sent.
        if (!isInstalled) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }

        // The dialog and the pay picker behind it close, and the event with pay_type is stored
        // before getPayResult runs.
        dismiss();
        DialogManage.dismissDialog(PayDialog.class.getName());
        EventData.EventsBean event = new EventData.EventsBean();
        event.event = "app_pay_start";
        Map<String, Object> properties = event.properties;
        properties.put("goods_name", payData.goodsName);
        properties.put("goods", payData.goodsId);
        properties.put("amount", payData.getAmountDouble());
        properties.put("pay_type", "平台币");
        MMKVUtils.saveEventData(event);

        HttpClient.getPayResult(payType, payData);
    }

    private void dismiss() {
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }
}

/*
 * Shows customer-service contacts from the config held in Constants.KEFU_BEAN, with a toast
 * instead of a dialog when no config is loaded. The opening event is logged on every call, even
 * when the config is missing. Each contact row is filled from the config and hidden when its value
 * is empty. Tapping the QQ text opens the contact URL in a browser, and tapping the phone text
 * opens the dialer.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.SdkConfigBean;
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class ServiceDialog {
    
    private BaseDialog serviceDialog;
    
    public void show(Activity activity) {
        MMKVUtils.saveEventData("app_contact_service");
        dismiss();
        // Read once here to fill the views; the click handlers read Constants.KEFU_BEAN again at
        // tap time.
        SdkConfigBean.DataBean.KefuBean kefuBean = Constants.KEFU_BEAN;
        if (kefuBean == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_not_has_server_msg"));
            return;
        }
        serviceDialog = new BaseDialog.Builder(activity, "aw_dialog_service", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> {
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_qq_number"), v -> {
                    // The QQ row opens contact_kefu in a browser rather than using the QQ number
                    // shown in it.
                    String kefuUrl = Constants.KEFU_BEAN.contact_kefu;
                    if (Kits.Empty.check(kefuUrl)) return;
                    Kits.App.openBrowser(activity, kefuUrl);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_phone_number"), v -> {
                    String phone = Constants.KEFU_BEAN.phone;
                    if (Kits.Empty.check(phone)) return;
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    activity.startActivity(intent);
                })
                .build();
        serviceDialog.show();
        RelativeLayout qq = serviceDialog.findViewById(ResourceUtil.getId(activity, "qq"));
        // The WeChat row has no click handler; it only displays the id.
        RelativeLayout wx = serviceDialog.findViewById(ResourceUtil.getId(activity, "wx"));
        RelativeLayout phone = serviceDialog.findViewById(ResourceUtil.getId(activity, "phone"));
        TextView tvQQ = serviceDialog.findViewById(ResourceUtil.getId(activity, "tv_qq_number"));
        TextView tvWX = serviceDialog.findViewById(ResourceUtil.getId(activity, "tv_wx_number"));
        TextView tvPhone = serviceDialog.findViewById(ResourceUtil.getId(activity, "tv_phone_number"));
        tvQQ.setText(kefuBean.qq);
        tvWX.setText(kefuBean.weixin);
        tvPhone.setText(kefuBean.phone);
        // Hiding the whole row rather than the text removes its label along with the empty value.
        if (Kits.Empty.check(kefuBean.qq)) {
            qq.setVisibility(View.GONE);
        }
        if (Kits.Empty.check(kefuBean.weixin)) {
            wx.setVisibility(View.GONE);
        }
        if (Kits.Empty.check(kefuBean.phone)) {
            phone.setVisibility(View.GONE);
        }
    }
    
    private void dismiss() {
        if (serviceDialog != null) {
            serviceDialog.dismiss();
        }
    }
}

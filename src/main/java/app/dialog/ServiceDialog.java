/*
 * Shows the customer-service contacts from Constants.KEFU_BEAN and lets the user act on them.
 * showServiceDialog records an event, closes any dialog this instance holds, and stops with a
 * toast when no service config exists. Otherwise it builds the dialog, fills the QQ, WeChat and
 * phone labels, and hides each row whose value is empty. Tapping the phone number opens the dialer
 * with that number; tapping the QQ number opens contact_kefu in a browser.
 */
package app.dialog;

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

/**
 * 联系客服
 */
public class ServiceDialog {
    public BaseDialog dialog;

    /**
     * 显示客服弹框
     */
    public void showServiceDialog(Activity activity) {
        // The event is saved before the config check, so it is recorded even when no dialog
        // appears.
        MMKVUtils.saveEventData("app_contact_service");
        dismissDialog();

        //判断是否开通联系客服
        SdkConfigBean.DataBean.KefuBean kefuBean = Constants.KEFU_BEAN;
        if (kefuBean == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_not_has_server_msg"));
            return;
        }

        dialog = new BaseDialog.Builder(activity, "aw_dialog_service", ServiceDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), this::onCloseClick)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_qq_number"), v -> {
                    // The click handlers read Constants.KEFU_BEAN at click time, not the kefuBean
                    // captured when the dialog was built.
                    String qq = Constants.KEFU_BEAN.contact_kefu;
                    if (Kits.Empty.check(qq)) {
                        return;
                    }
                    Kits.App.openBrowser(activity, qq);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_phone_number"), v -> {
                    String mobile = Constants.KEFU_BEAN.phone;
                    if (Kits.Empty.check(mobile)) {
                        return;
                    }
                    // ACTION_DIAL only fills in the dialer without placing a call; for example,
                    // the phone value "123" becomes the URI tel:123.
                    activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
                })
                .build();
        dialog.show();

        RelativeLayout qq = dialog.findViewById(ResourceUtil.getId(activity, "qq"));
        RelativeLayout wx = dialog.findViewById(ResourceUtil.getId(activity, "wx"));
        RelativeLayout phone = dialog.findViewById(ResourceUtil.getId(activity, "phone"));
        TextView tvQQ = dialog.findViewById(ResourceUtil.getId(activity, "tv_qq_number"));
        TextView tvWX = dialog.findViewById(ResourceUtil.getId(activity, "tv_wx_number"));
        TextView tvPhone = dialog.findViewById(ResourceUtil.getId(activity, "tv_phone_number"));

        tvQQ.setText(kefuBean.qq);
        tvWX.setText(kefuBean.weixin);
        tvPhone.setText(kefuBean.phone);
        // Each row is hidden on its own, so with all three values empty no contact rows remain
        // visible.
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

    /**
     * 关闭弹框
     */
    private void onCloseClick(View view) {
        dismissDialog();
    }


    /**
     * 关闭弹框
     */
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}

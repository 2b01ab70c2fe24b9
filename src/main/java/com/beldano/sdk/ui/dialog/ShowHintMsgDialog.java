/*
 * Shows a dialog of identifying details: user id, channel id, IMEI values, OAID, app version and
 * package name, with a button that copies them all to the clipboard. Each TextView starts with
 * label text from the layout, and the value is appended to it. The back key is consumed, so only
 * the close icon dismisses it. show(String) stores a fallback account that is used only when no
 * logged-in user is cached.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.DeviceUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

public class ShowHintMsgDialog {
    
    private BaseDialog showHintMsgDialog;
    /**
     * Captured when the instance is created, not when show() runs.
     */
    private final Activity activity = AwSDK.mActivity;
    private String account;
    private TextView tvUserId;
    private TextView tvChannelId;
    private TextView tvIMEI;
    private TextView tvIMEI2;
    private TextView tvOAId;
    private TextView tvVersionName;
    private TextView tvPackageName;
    
    public void show(String account) {
        this.account = account;
        show();
    }
    
    public void show() {
        dismiss();
        showHintMsgDialog = new BaseDialog.Builder(activity, "aw_dialog_show_hint_msg", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> {
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_copy"), v -> {
                    // Copies the text views in this order, one per line: user id, channel, IMEI,
                    // OAID, IMEI2, version, package. Hidden views are copied too, with their label
                    // text and whatever was appended.
                    String content = tvUserId.getText().toString() + "\n"
                            + tvChannelId.getText().toString() + "\n"
                            + tvIMEI.getText().toString() + "\n"
                            + tvOAId.getText().toString() + "\n"
                            + tvIMEI2.getText().toString() + "\n"
                            + tvVersionName.getText().toString() + "\n"
                            + tvPackageName.getText().toString() + "\n";
                    Kits.App.copyClipboard(activity, content);
                    ToastUtil.toast(ResourceUtil.getString("aw_clipboard_is_copy"));
                })
                .build();
        showHintMsgDialog.show();
        // Returning true for the back key swallows both press and release, so back never closes
        // this dialog.
        showHintMsgDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        tvUserId = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_userid"));
        tvChannelId = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_channel_id"));
        tvIMEI = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_imei"));
        tvIMEI2 = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_imei2"));
        tvOAId = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_oa_id"));
        tvVersionName = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_version_name"));
        tvPackageName = showHintMsgDialog.findViewById(ResourceUtil.getId(activity, "tv_package_name"));
        LoginResultBean.DataBean info = MMKVUtils.getUserInfo();
        // Prefers the cached user's account, then the account passed to show(String), and hides
        // the row if neither exists.
        if (info != null) {
            tvUserId.setText(tvUserId.getText() + info.account);
        } else {
            if (!Kits.Empty.check(account)) {
                tvUserId.setText(tvUserId.getText() + account);
            }else {
                tvUserId.setVisibility(View.GONE);
            }
        }
        tvChannelId.setText(tvChannelId.getText() + ChannelManage.channelId);
        tvIMEI.setText(tvIMEI.getText() + Constants.IMEI);
        // The value is appended before the empty check, and the row is then hidden when the value
        // is empty.
        tvIMEI.setVisibility(Kits.Empty.check(Constants.IMEI) ? View.GONE : View.VISIBLE);
        tvIMEI2.setText(tvIMEI2.getText() + Constants.IMEI2);
        tvIMEI2.setVisibility(Kits.Empty.check(Constants.IMEI2) ? View.GONE : View.VISIBLE);
        tvOAId.setText(tvOAId.getText() + Constants.OAID);
        tvOAId.setVisibility(Kits.Empty.check(Constants.OAID) ? View.GONE : View.VISIBLE);
        // Shows version name, version code and a fixed suffix, joined by "&".
        tvVersionName.setText(tvVersionName.getText() + Kits.Package.getVersionName() + "&" + Kits.Package.getVersionCode() + "&3.3.0");
        tvPackageName.setText(tvPackageName.getText() + DeviceUtil.getPackageName());
    }
    
    private void dismiss() {
        if (showHintMsgDialog != null) {
            showHintMsgDialog.dismiss();
        }
    }
}

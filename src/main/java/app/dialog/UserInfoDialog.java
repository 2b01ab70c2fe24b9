/*
 * Shows a 320 dp dialog of identifying details: account or user id, channel id, IMEI, second IMEI,
 * OAID, app version and package name. Each value is appended to the text the layout already holds
 * in its view, so that text serves as the label. showWithUserId stores a fallback id before
 * showing, and the copy button joins the views' texts into the clipboard. The dialog closes only
 * through iv_close, because the back key is consumed.
 */
package app.dialog;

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

/**
 * Description : 用户信息弹窗
 */
public class UserInfoDialog {

    public BaseDialog dialog;
    public TextView userIdView;
    public TextView channelIdView;
    public TextView imeiView;
    public TextView imei2View;
    public TextView oaidView;
    public TextView versionView;
    public TextView packageNameView;
    /**
     * Fallback id, used only when MMKVUtils holds no user info.
     */
    public String userId;

    public final Activity activity;
    public UserInfoDialog() {
        activity = AwSDK.mActivity;
    }

    public void showWithUserId(String userId) {
        this.userId = userId;
        showDialog();
    }

    public void showDialog() {
        dismissDialog();
        dialog = new BaseDialog.Builder(activity, "aw_dialog_show_hint_msg", UserInfoDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_copy"), this::onCopyClick)
                .build();
        dialog.show();
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // The views are looked up after show(), and each showDialog inflates a fresh layout, so
        // reopening does not append the values twice.
        userIdView = dialog.findViewById(ResourceUtil.getId(activity, "tv_userid"));
        channelIdView = dialog.findViewById(ResourceUtil.getId(activity, "tv_channel_id"));
        imeiView = dialog.findViewById(ResourceUtil.getId(activity, "tv_imei"));
        imei2View = dialog.findViewById(ResourceUtil.getId(activity, "tv_imei2"));
        oaidView = dialog.findViewById(ResourceUtil.getId(activity, "tv_oa_id"));
        versionView = dialog.findViewById(ResourceUtil.getId(activity, "tv_version_name"));
        packageNameView = dialog.findViewById(ResourceUtil.getId(activity, "tv_package_name"));
        // Priority: the stored account first, then a non-empty userId, otherwise the row is
        // hidden.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            userIdView.setText(userIdView.getText() + userInfo.account);
        } else if (!Kits.Empty.check(userId)) {
            userIdView.setText(userIdView.getText() + userId);
        } else {
            userIdView.setVisibility(View.GONE);
        }
        channelIdView.setText(channelIdView.getText() + ChannelManage.channelId);
        imeiView.setText(imeiView.getText() + Constants.IMEI);
        // The text is appended even when IMEI is empty, and the view is then hidden. The same
        // applies to IMEI2 and OAID below.
        imeiView.setVisibility(Kits.Empty.check(Constants.IMEI) ? View.GONE : View.VISIBLE);
        imei2View.setText(imei2View.getText() + Constants.IMEI2);
        imei2View.setVisibility(Kits.Empty.check(Constants.IMEI2) ? View.GONE : View.VISIBLE);
        oaidView.setText(oaidView.getText() + Constants.OAID);
        oaidView.setVisibility(Kits.Empty.check(Constants.OAID) ? View.GONE : View.VISIBLE);
        // Joins version name, version code and the literal "3.2.6" with '&'. For example, name
        // "1.0" and code 5 give "1.0&5&3.2.6" after the label.
        versionView.setText(versionView.getText() + Kits.Package.getVersionName() + "&" + Kits.Package.getVersionCode() + "&3.2.6");
        packageNameView.setText(packageNameView.getText() + DeviceUtil.getPackageName());
    }

    private void onCloseClick(View v) {
        dismissDialog();
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The copy order puts OAID before the second IMEI, which differs from the order the views are
     * filled. Hidden views are copied too, and each line, the last included, ends with a newline.
     */
    private void onCopyClick(View v) {
        StringBuilder content = new StringBuilder();
        content.append(userIdView.getText().toString()).append("\n");
        content.append(channelIdView.getText().toString()).append("\n");
        content.append(imeiView.getText().toString()).append("\n");
        content.append(oaidView.getText().toString()).append("\n");
        content.append(imei2View.getText().toString()).append("\n");
        content.append(versionView.getText().toString()).append("\n");
        content.append(packageNameView.getText().toString()).append("\n");
        Kits.App.copyClipboard(activity, content.toString());
        ToastUtil.toast(ResourceUtil.getString("aw_clipboard_is_copy"));
    }
}

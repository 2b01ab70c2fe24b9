/*
 * Shows a 320 dp permission-consent dialog on the activity taken from AwSDK.mActivity, and
 * showOnMainThread posts a new instance to the main looper. Reject calls
 * PermissionsUtil.startSplash(false), saves the rejection through MMKVUtils and closes the dialog.
 * Agree closes the dialog and then starts the permission request. Two link views open
 * AuthorityExplainDialog with 1 or 2 without closing this dialog. The back key is consumed, so
 * only the buttons close it.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.ui.dialog.AuthorityExplainDialog;

/**
 * Description : 权限申请弹窗
 */
public class PrivacyDialog {

    public BaseDialog dialog;

    public final Activity activity;

    public PrivacyDialog() {
        // The activity is read once here, so this instance keeps it even if AwSDK.mActivity
        // changes later.
        activity = AwSDK.mActivity;
    }

    private void onRejectClick(View v) {
        PermissionsUtil.startSplash(false);
        MMKVUtils.setRejectPermission();
        dismissDialog();
    }

    public static void showOnMainThread() {
        MainLooper.getInstance().post(() -> new PrivacyDialog().showDialog());
    }

    public void showDialog() {
        // Dismisses a dialog this instance already shows, so a repeated showDialog does not leave
        // two dialogs open.
        dismissDialog();
        dialog = new BaseDialog.Builder(activity, "aw_dialog_authority_dialog", PrivacyDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_reject"), this::onRejectClick)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), this::onAgreeClick)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_authority_save"), view -> AuthorityExplainDialog.show(1))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_authority_phone"), view -> AuthorityExplainDialog.show(2))
                .build();
        dialog.show();
        // Returning true for KEYCODE_BACK consumes it, so back cannot cancel the dialog; other
        // keys return false and pass through.
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onAgreeClick(View v) {
        dismissDialog();
        PermissionsUtil.initPermission(activity);
    }
}

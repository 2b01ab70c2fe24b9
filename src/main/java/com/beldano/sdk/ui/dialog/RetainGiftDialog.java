/*
 * Shows a dialog holding a gift code and its image, with one button that just closes it and one
 * that logs out. The static show() posts the work to the main looper, so it can be called from any
 * thread. The activity field is read from AwSDK when the instance is created, which happens inside
 * that posted task. The layout is chosen by orientation, and the landscape form caps the image
 * height.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

public class RetainGiftDialog {
    
    private BaseDialog retainGiftDialog;
    /**
     * Captured once per instance, so a new RetainGiftDialog picks up whichever activity AwSDK
     * holds at that moment.
     */
    private final Activity activity = AwSDK.mActivity;
    
    public static void show() {
        MainLooper.getInstance().post(() -> {
            RetainGiftDialog retainGiftDialog = new RetainGiftDialog();
            retainGiftDialog.exeShow();
        });
    }
    
    private void exeShow() {
        dismiss();
        String dialogName = "aw_dialog_retain_gift";
        if (Constants.IS_LANDSCAPE) {
            dialogName = "aw_dialog_retain_gift_landscape";
        }
        retainGiftDialog = new BaseDialog.Builder(activity, dialogName, getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_receive_gift"), v -> {
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_switch_account"), v -> {
                    // Logs the event first, then closes this dialog before handing control to the
                    // logout flow.
                    MMKVUtils.saveEventData("app_realname_switch");
                    dismiss();
                    LoginPresent.handleLogout(Constants.LogoutType.SCREEN_TIME);
                })
                .build();
        retainGiftDialog.show();
        TextView tvGiftCode = retainGiftDialog.findViewById(ResourceUtil.getId(activity, "tv_gift_code"));
        // Both the code text and the image URL come from Constants, filled in elsewhere before
        // this runs.
        tvGiftCode.setText(Constants.GIFT_CODE);
        ImageView ivGiftCode = retainGiftDialog.findViewById(ResourceUtil.getId(activity, "iv_gift_code"));
        if (Constants.IS_LANDSCAPE) {
            // Keeps the image's aspect ratio while limiting it to 180 dp tall in landscape.
            ivGiftCode.setAdjustViewBounds(true);
            ivGiftCode.setMaxHeight(DensityUtil.dp2px(180f));
        }
        Glide.with(activity).load(Constants.GIFT_IMG_URL).into(ivGiftCode);
    }
    
    private void dismiss() {
        if (retainGiftDialog != null) {
            retainGiftDialog.dismiss();
        }
    }
}

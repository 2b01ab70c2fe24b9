/*
 * Shows a gift dialog with a gift code and an image taken from Constants, and offers to receive
 * the gift or to switch account. showRetainGift posts to the main looper and builds a new instance
 * each time. show picks a landscape or portrait layout, wires the two buttons, sets the code text
 * and loads the image with Glide. Receiving only closes the dialog; switching records an event,
 * closes the dialog and logs out.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import com.beldano.sdk.ui.present.LoginPresent;

/**
 * 留存礼包弹框
 */
public class RetainGiftDialog {

    public BaseDialog dialog;
    public final Activity activity;

    public RetainGiftDialog() {
        activity = AwSDK.mActivity;

    }

    /**
     * 显示留存礼包
     */
    public static void showRetainGift() {
        MainLooper.getInstance().post(() -> new RetainGiftDialog().show());
    }

    public final void show() {
        dismissDialog();
        String layoutResName;
        // The orientation flag picks one of two layout names; landscape also caps the image height
        // further down.
        if (Constants.IS_LANDSCAPE) {
            layoutResName = "aw_dialog_retain_gift_landscape";
        } else {
            layoutResName = "aw_dialog_retain_gift";
        }

        dialog = new BaseDialog.Builder(activity, layoutResName, RetainGiftDialog.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_receive_gift"), this::onReceiveGiftClick)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_switch_account"), this::onSwitchAccountClick)
                .build();
        dialog.show();

        TextView tvGiftCode = dialog.findViewById(ResourceUtil.getId(activity, "tv_gift_code"));
        tvGiftCode.setText(Constants.GIFT_CODE);

        //礼品码图片
        ImageView ivGiftImage = dialog.findViewById(ResourceUtil.getId(activity, "iv_gift_code"));
        if (Constants.IS_LANDSCAPE) {//横屏适配
            ivGiftImage.setAdjustViewBounds(true);
            // With adjustViewBounds on, a tall image is scaled down to at most 180 dp high while
            // keeping its aspect ratio.
            ivGiftImage.setMaxHeight(DensityUtil.dp2px(180f));
        }
        // Glide is bound to the activity captured at construction, and the image loads
        // asynchronously after the dialog is already showing.
        Glide.with(activity).load(Constants.GIFT_IMG_URL).into(ivGiftImage);
    }

    /**
     * 关闭弹框
     */
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 切换账号
     */
    private void onSwitchAccountClick(View view) {
        // This records the same event and makes the same handleLogout call as RealNameDialog's
        // direct switch path.
        MMKVUtils.saveEventData("app_realname_switch");
        dismissDialog();
        LoginPresent.handleLogout(Constants.LogoutType.SCREEN_TIME);
    }

    /**
     * 领取礼物
     */
    private void onReceiveGiftClick(View view) {
        // Receiving sends nothing and only closes the dialog, which is why the code is shown as
        // text before this.
        dismissDialog();
    }
}

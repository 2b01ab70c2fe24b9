/*
 * Decides at startup whether to show a splash ad from the stored SDK config, and makes sure the
 * login flow starts when the splash ends. showSplash handles the no-config and ad-off cases
 * directly. Otherwise showAd builds a full-screen dialog whose dismiss listener marks the splash
 * done and calls LoginPresent.startLogin. The dialog and its skip view are handed to
 * SplashTimingUtil through static fields, and dismissDialog clears them. The volatile static flags
 * let other threads read the splash state.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ContextUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SplashTimingUtil;
import com.beldano.sdk.util.ToastUtil;

import com.beldano.sdk.ui.dialog.RegainSdkConfigDialog;
import com.beldano.sdk.ui.present.LoginPresent;

/**
 * Description : 闪屏广告弹窗
 */
public class SplashAdDialog {

    /**
     * Set to true on every path here that ends the splash and starts login.
     */
    public static volatile boolean splashDone;
    public static volatile boolean adShown;
    public static volatile boolean configLoaded;
    public static volatile boolean adReady;

    public BaseDialog dialog;

    public static void showSplash() {
        SdkConfigBean.DataBean sdkConfig = MMKVUtils.getSdkConfig();
        // With no stored config, splashDone stays false and login is not started;
        // RegainSdkConfigDialog takes over.
        if (sdkConfig == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_game_config_empty_hint"));
            RegainSdkConfigDialog.show();
            return;
        }
        SdkConfigBean.DataBean.AdvBean adv = sdkConfig.adv;
        // A null adv block and is_show false are handled the same way: no ad, and login starts at
        // once.
        if (adv != null && adv.is_show) {
            new SplashAdDialog().showAd(adv);
        } else {
            splashDone = true;
            LoginPresent.startLogin();
        }
    }

    public void showAd(SdkConfigBean.DataBean.AdvBean bean) {
        // If this instance already shows a dialog, dismissing it fires that dialog's dismiss
        // listener, which also starts login.
        dismissDialog();
        Activity activity = AwSDK.mActivity;
        // A destroyed activity shows no ad: the splash is done and the flow goes on at once.
        if (ContextUtil.isDestroy(activity)) {
            splashDone = true;
            LoginPresent.startLogin();
            return;
        }
        dialog = new BaseDialog.Builder(activity, "aw_dialog_splash", SplashAdDialog.class.getName())
                .width(WindowManager.LayoutParams.MATCH_PARENT)
                .height(WindowManager.LayoutParams.MATCH_PARENT)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_skip"), this::onSkipClick)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_splash"), view -> {
                    String jumpUrl = bean.jump_url;
                    MMKVUtils.saveEventData("app_open_adv");
                    Kits.App.startApplication(activity, bean.package_name, jumpUrl);
                })
                .build();
        dialog.show();
        // Set after show(); whatever dismisses the dialog, whether skip, dismissDialog or another
        // caller holding it, ends the splash and starts login.
        dialog.setOnDismissListener(dialog -> {
            splashDone = true;
            LoginPresent.startLogin();
        });

        ImageView imageView = dialog.findViewById(ResourceUtil.getId(activity, "iv_splash"));
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Height-to-width ratio of the display. For example, 2340×1080 gives about 2.17, which
        // loads img_full, while 1920×1080 gives about 1.78, which loads img_normal.
        double ratio = BigDecimalUtil.div(metrics.heightPixels, metrics.widthPixels, 2);
        boolean isLongScreen = ratio >= 1.97;
        if (isLongScreen) {
            Glide.with(activity).load(bean.img_full).into(imageView);
        } else {
            Glide.with(activity).load(bean.img_normal).into(imageView);
        }

        // Both static references are set before send() so SplashTimingUtil can reach the dialog
        // and the skip view.
        SplashTimingUtil.mDialog = dialog;
        SplashTimingUtil.tvSkip = dialog.findViewById(ResourceUtil.getId(activity, "tv_skip"));
        SplashTimingUtil.send();
    }

    private void onSkipClick(View v) {
        dismissDialog();
    }

    /**
     * Clears the SplashTimingUtil references only when a dialog exists, so calling this before
     * showAd changes nothing.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            SplashTimingUtil.tvSkip = null;
            SplashTimingUtil.mDialog = null;
        }
    }
}

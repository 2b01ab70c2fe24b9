/*
 * Shows an optional full-screen splash advert before the SDK login starts. startSplash reads the
 * cached SDK config. Without a config, it shows a hint and opens a config re-fetch dialog. Without
 * an enabled advert, it marks the SDK ready and starts login at once. Otherwise it shows the
 * advert, and the dialog's dismiss listener becomes the one place that marks the SDK ready and
 * starts login. SplashTimingUtil gets the dialog and skip label through static fields that show
 * sets and dismiss clears.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ContextUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SplashTimingUtil;
import com.beldano.sdk.util.ToastUtil;

public class SplashDialog {
    /**
     * Set true just before LoginPresent.startLogin on each path here, whether the advert is
     * disabled, the host activity is gone or the splash is dismissed.
     */
    public static volatile boolean SDK_IS_READY = false;
    public static volatile boolean GAME_IS_READY_LOGIN = false;
    public static volatile boolean GAME_IS_READY_FAST_LOGIN = false;
    public static volatile boolean IS_EXECUTED = false;
    private BaseDialog splashDialog;

    public static void startSplash() {
        SdkConfigBean.DataBean config = MMKVUtils.getSdkConfig();
        if (config == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_game_config_empty_hint"));
            RegainSdkConfigDialog.show();
            return;
        }
        SdkConfigBean.DataBean.AdvBean adv = config.adv;
        if (adv == null || !adv.is_show) {
            SDK_IS_READY = true;
            LoginPresent.startLogin();
            return;
        }
        SplashDialog splash = new SplashDialog();
        splash.show(adv);
    }

    public void show(SdkConfigBean.DataBean.AdvBean adv) {
        dismiss();
        Activity activity = AwSDK.mActivity;
        // A destroyed host activity shows no splash: the SDK is ready and login starts at once.
        if (ContextUtil.isDestroy(activity)) {
            SDK_IS_READY = true;
            LoginPresent.startLogin();
            return;
        }
        splashDialog = new BaseDialog.Builder(activity, "aw_dialog_splash", getClass().getName())
                .width(WindowManager.LayoutParams.MATCH_PARENT)
                .height(WindowManager.LayoutParams.MATCH_PARENT)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_skip"), v -> {
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_splash"), v -> {
                    String jumpUrl = adv.jump_url;
                    MMKVUtils.saveEventData("app_open_adv");
                    Kits.App.startApplication(activity, adv.package_name, jumpUrl);
                }).build();
        splashDialog.show();
        // Registered after show(). It fires on any dismissal, including the skip button's call to
        // dismiss(). A click on the image does not dismiss.
        splashDialog.setOnDismissListener(dialogInterface -> {
            SDK_IS_READY = true;
            LoginPresent.startLogin();
        });
        ImageView ivSplash = splashDialog.findViewById(ResourceUtil.getId(activity, "iv_splash"));
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Height divided by width picks the image. A 2340x1080 screen gives about 2.17, at least
        // 1.97, so img_full loads. A 1920x1080 screen gives about 1.78, so img_normal loads.
        double bili = BigDecimalUtil.div(dm.heightPixels, dm.widthPixels, 2);
        if (bili >= 1.97) {
            Glide.with(activity).load(adv.img_full).into(ivSplash);
        } else {
            Glide.with(activity).load(adv.img_normal).into(ivSplash);
        }
        SplashTimingUtil.mDialog = splashDialog;
        SplashTimingUtil.tvSkip = splashDialog.findViewById(ResourceUtil.getId(activity, "tv_skip"));
        SplashTimingUtil.send();
    }

    public void dismiss() {
        if (splashDialog != null) {
            splashDialog.dismiss();
            // Clears the shared references so SplashTimingUtil no longer holds this dialog or its
            // label.
            SplashTimingUtil.tvSkip = null;
            SplashTimingUtil.mDialog = null;
        }
    }
}

/*
 * Wraps the NGA ad SDK for rewarded video in the jiuyou channel. init reads the ad app id from
 * manifest meta-data and starts the SDK, and only a successful init lets loadAd proceed. loadAd
 * maps a scene code to an ad id through Constants.CONFIG_AD_IDS, then either reuses a cached ad or
 * requests a new one. All state is static: one held controller at a time, keyed by mAdId and
 * flagged by adIsPreload. Each outcome is forwarded to AwSDK.awAdListener when one is set.
 */
package com.beldano.sdk.ui.present.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.WindowManager;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

import java.util.HashMap;
import java.util.Map;

public class JiuyouAdPresent {
    /**
     * The ad app id from meta-data; it is also sent with every load request.
     */
    private static String bizId;
    private static NGASDK ngasdk;
    /**
     * The single loaded ad that has not been shown yet, or null.
     */
    private static NGAVideoController mController;
    /**
     * Set only by the init callbacks; loadAd refuses to run while it is false.
     */
    private static boolean AD_INIT_IS_SUCCESS = false;
    /**
     * True only while mController holds a loaded ad whose id is mAdId.
     */
    private static boolean adIsPreload = false;
    private static String mAdId;
    public static int mScreenWidth;
    public static int mScreenHeight;

    public static void init() {
        bizId = Kits.Package.getAppMetaData("AW_CHANNEL_AD_APP_ID");
        // An empty id or "0" means no ad app is set up. init then stops without calling the SDK or
        // the listener, so AD_INIT_IS_SUCCESS stays false and every later loadAd reports a load
        // failure.
        if (Kits.Empty.check(bizId) || bizId.equals("0")) {
            LogTool.d("未配置九游广告业务id");
            return;
        }
        LogTool.d("九游广告业务ID:" + bizId);
        ngasdk = NGASDKFactory.getNGASDK();
        Map<String, Object> args = new HashMap<>();
        args.put("appId", bizId);
        args.put("debugMode", false);
        ngasdk.init(AwSDK.mActivity, args, new NGASDK.InitCallback() {
            @Override
            public void success() {
                LogTool.d("九游广告初始化成功");
                AD_INIT_IS_SUCCESS = true;
                callInitSuccess();
            }

            @Override
            public void fail(Throwable throwable) {
                LogTool.d("九游广告初始化失败: " + throwable.getMessage());
                AD_INIT_IS_SUCCESS = false;
                callInitFailed(throwable.getMessage());
            }
        });
    }

    /**
     * With preload true, the ad is only loaded and kept for a later call. With preload false, it
     * is shown as soon as it is ready. Example: loadAd(a, "reward", true) caches the ad; a later
     * loadAd(a, "reward", false) takes the reuse branch, reports loadSuccess again, shows the ad
     * and clears the cache.
     */
    public static void loadAd(Activity activity, String adCode, boolean preload) {
        if (!AD_INIT_IS_SUCCESS) {
            callLoadFailed("广告SDK未初始化成功");
            return;
        }
        if (Kits.Empty.check(adCode)) {
            callLoadFailed("场景id不能为空");
            return;
        }
        LogTool.d("九游广告id组: " + Constants.CONFIG_AD_IDS);
        if (Kits.Empty.check(Constants.CONFIG_AD_IDS)) {
            callLoadFailed("未获取到广告id配置");
            return;
        }
        // A scene code missing from the map gives null, which the empty check below turns into a
        // load failure.
        final String adId = Constants.CONFIG_AD_IDS.get(adCode);
        LogTool.d("九游广告id: " + adId);
        if (Kits.Empty.check(adId)) {
            callLoadFailed("服务端未配置该广告id");
            return;
        }

        // The cache is matched by ad id, not by scene code. Two scene codes that map to the same
        // id therefore share one preloaded ad.
        if (mController != null && !Kits.Empty.check(mAdId) && mAdId.equals(adId) && adIsPreload) {
            callLoadSuccess();
            if (preload) {
                return;
            }
            showAd(activity);
            // Clearing after the show makes the next loadAd request a fresh ad instead of showing
            // this one again.
            resetLocalAd();
            return;
        }
        // Any held ad for a different id is destroyed and discarded before a new request replaces
        // it.
        if (mController != null) {
            mController.destroyAd();
        }
        // Clearing before the request means that while this load is pending, or if it fails, no
        // cached ad appears to exist.
        resetLocalAd();
        String account = "";
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            account = userInfo.account;
        }
        NGAVideoListener mAdListener = new NGAVideoListener() {
            // The ad this request loaded; mController is cleared once it is shown, so the close
            // destroys it through this reference.
            private NGAVideoController readyController;

            @Override
            public void onShowAd() {
                LogTool.d("onAdShow");
                callVideoStart();
            }

            @Override
            public void onClickAd() {
                LogTool.d("onClickAd");
            }

            @Override
            public void onCloseAd() {
                LogTool.d("onCloseAd");
                callVideoClose(readyController);
            }

            @Override
            public void onErrorAd(int errorCode, String message) {
                LogTool.d("onVideoError " + message);
                callVideoError("");
            }

            @Override
            public void onRequestAd() {
                LogTool.d("onRequestAd");
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
                // Both references are needed because showing without preload clears mController
                // right away, while readyController keeps this ad for the close callback.
                mController = readyController = (NGAVideoController) controller;
                if (mController != null) {
                    LogTool.d("onVideoCached");
                    mAdId = adId;
                    adIsPreload = true;
                    callLoadSuccess();
                    // A preloaded ad stays in mController with adIsPreload set until a matching
                    // loadAd shows it.
                    if (preload) {
                        return;
                    }
                    showAd(activity);
                    resetLocalAd();
                }
            }

            @Override
            public void onCompletedAd() {
                LogTool.d("onVideoComplete");
                // Any held ad state is dropped before the reward is reported, so a later loadAd
                // starts a new request.
                resetLocalAd();
                callRewardVerify();
            }
        };

        //加载广告
        NGAVideoProperties properties = new NGAVideoProperties(activity, bizId, adId);
        LogTool.d("加载广告 bizId：" + bizId + " adId:" + adId);
        properties.setListener(mAdListener);
        // Loading is asynchronous; every result reaches the game only through mAdListener.
        ngasdk.loadAd(properties);
    }

    /**
     * Does nothing when no ad is held.
     */
    private static void showAd(Activity activity) {
        if (mController != null) {
            mController.showAd();
        }
    }

    /**
     * Drops the reference without destroying the ad. Destruction happens before a replacement
     * request or when the ad is closed.
     */
    private static void resetLocalAd() {
        mController = null;
        mAdId = "";
        adIsPreload = false;
    }

    /**
     * Each call helper logs, then forwards only when AwSDK.awAdListener is set; with no listener
     * set, the event is just logged.
     */
    private static void callInitSuccess() {
        LogTool.d("callInitSuccess");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.initSuccess();
        }
    }

    private static void callInitFailed(String errorMsg) {
        LogTool.d("callInitFailed:" + errorMsg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.initFailed(errorMsg);
        }
    }

    private static void callLoadSuccess() {
        LogTool.d("callLoadSuccess");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadSuccess();
        }
    }

    private static void callLoadFailed(String errorMsg) {
        LogTool.d("callLoadFailed:" + errorMsg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadFailed(errorMsg);
        }
    }

    private static void callVideoStart() {
        LogTool.d("callVideoStart");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoStart();
        }
    }

    private static void callVideoError(String errorMsg) {
        LogTool.d("callVideoError:" + errorMsg);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoError(errorMsg);
        }
    }

    private static void callRewardVerify() {
        LogTool.d("callRewardVerify()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onRewardVerify();
        }
    }

    private static void callVideoClose(NGAVideoController controller) {
        LogTool.d("callVideoClose()");
        // The closed ad's controller is destroyed before the listener hears of the close.
        if (controller != null) {
            controller.destroyAd();
        }
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoClosed();
        }
    }

    private static void computeScreenSize(Activity activity) {
        Application application = AwSDK.mApplication != null ? AwSDK.mApplication : activity.getApplication();
        if (ContextUtil.isDestroy(application)) {
            return;
        }
        WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        int navigationBarHeight = DeviceUtil.getNavigationBarHeight(activity);
        if (Constants.IS_LANDSCAPE) {
            point.x += navigationBarHeight;
        } else {
            point.y += navigationBarHeight;
        }
        mScreenWidth = point.x;
        mScreenHeight = point.y;
    }

    private static String getAppName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            return String.valueOf(packageManager.getApplicationLabel(context.getApplicationInfo()));
        } catch (Throwable th) {
            return null;
        }
    }
}

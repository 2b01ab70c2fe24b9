/*
 * Loads and plays rewarded video ads through a mediation ad SDK and reports every outcome to
 * AwSDK.awAdListener. loadAd is the entry point. Before initialisation it goes through
 * initAndLoad, which needs the AW_CHANNEL_AD_APP_ID meta-data and the phone-state permission, then
 * re-enters loadAd. After that it maps the scene id to an ad id, then loads or reuses one cached
 * GMRewardAd and either just reports the load (preload) or shows it. All state is static, and
 * resetLocalAd clears the cached ad after every terminal playback event.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.permissions.OnPermission;
import com.renvino.util.permissions.XXPermissions;

import java.util.List;
import java.util.Map;

public class AdPresent {
    private static boolean AD_INIT_IS_SUCCESS = false; //广告初始化状态
    private static boolean AD_HAVE_CONFIG = false; //广告配置是否获取到
    /**
     * The cached ad and the values it was loaded with are set together in onRewardVideoAdLoad and
     * cleared together by resetLocalAd. adIsPreload true means a loaded ad is waiting to be shown.
     */
    private static GMRewardAd mRewardVideoAd;
    private static boolean adIsPreload;
    private static String mAdId;
    private static String mLevel;
    private static String mPlaceId;

    /**
     * Initialises only. The empty scene id means no ad is loaded afterwards, so the null activity
     * is never used on this path.
     */
    public static void init() {
        initAndLoad(null, "", null, false, null);
    }

    private static void initAndLoad(Activity activity, final String sceneId, final String level, final boolean isPreload, final String placeId) {
        final String channelAdAppId = Kits.Package.getAppMetaData("AW_CHANNEL_AD_APP_ID");
        // A missing or "0" app id reports loadFailed rather than initFailed, for init() as well as
        // for loadAd.
        if (Kits.Empty.check(channelAdAppId) || channelAdAppId.equals("0")) {
            callLoadFailed("广告SDK初始化失败，未配置AppId");
            return;
        }
        // Already initialised: this only reports initSuccess again and loads nothing.
        if (AD_INIT_IS_SUCCESS) {
            callInitSuccess();
            return;
        }
        // Initialisation runs only when the permission request answers. hasPermission proceeds
        // even when isAll is false, and a denial reports initFailed with nothing initialised.
        XXPermissions.with(AwSDK.mActivity)
                .permission("android.permission.READ_PHONE_STATE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        try {
                            Application mApp = AwSDK.mApplication;
                            ApplicationInfo appInfo = mApp.getPackageManager().getApplicationInfo(mApp.getPackageName(), PackageManager.GET_META_DATA);
                            String appName = (String) mApp.getApplicationContext().getPackageManager().getApplicationLabel(appInfo);
                            // The app label from the package manager becomes the app name in the
                            // ad config. A NameNotFoundException from that lookup reports
                            // loadFailed and leaves AD_INIT_IS_SUCCESS false.
                            GMMediationAdSdk.initialize(mApp, buildV2Config(channelAdAppId, appName));
                            AD_INIT_IS_SUCCESS = true;
                            // AD_HAVE_CONFIG may only be set later, from a callback. Until then
                            // loadAd reports that the ad config is missing.
                            getAdConfig();
                            callInitSuccess();
                            LogTool.d("GroMore广告初始化成功");
                            if (!Kits.Empty.check(sceneId)) {
                                // Re-enters loadAd now that AD_INIT_IS_SUCCESS is true, so the
                                // call passes the initialisation check.
                                loadAd(activity, sceneId, level, isPreload, placeId);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            LogTool.e(e);
                            callLoadFailed("广告SDK初始化失败");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        callInitFailed("用户没有授权");
                    }
                });
    }

    /**
     * Sets AD_HAVE_CONFIG at once when the mediation SDK already has its config, else from the
     * registered config callback.
     */
    private static void getAdConfig() {
        if (GMMediationAdSdk.configLoadSuccess()) {
            LogTool.d("load ad 当前config配置存在，直接加载广告");
            AD_HAVE_CONFIG = true;
        } else {
            LogTool.e("load ad 当前config配置不存在，正在请求config配置....");
            //config配置尚未加载，注册回调，加载完成后才可加载广告
            GMMediationAdSdk.registerConfigCallback(() -> {
                LogTool.e("load ad 在config 回调中可以加载广告");
                AD_HAVE_CONFIG = true;
            });
        }
    }

    private static GMAdConfig buildV2Config(String appId, String appName) {
        return new GMAdConfig
                .Builder()
                .setAppId(appId)
                .setAppName(appName)
                .setDebug(true)
                .setOpenAdnTest(false)
                .setPangleOption(new GMPangleOption
                        .Builder()
                        .setIsPaid(false)
                        .setTitleBarTheme(1)
                        .setAllowShowNotify(true)
                        .setAllowShowPageWhenScreenLock(true)
                        .setDirectDownloadNetworkType(new int[]{4, 5})
                        .setIsUseTextureView(false)
                        .setNeedClearTaskReset(new String[]{})
                        .setKeywords("")
                        .build())
                .build();
    }

    /**
     * The checks run in order: scene id, initialisation, config, ad-id map, then the scene's ad
     * id. Each failure reports loadFailed once and returns, except missing initialisation, which
     * hands off to initAndLoad.
     */
    public static void loadAd(Activity activity, String sceneId, String level, boolean isPreload, String placeId) {
        if (Kits.Empty.check(sceneId)) {
            callLoadFailed("场景id不能为空");
            return;
        }
        if (!AD_INIT_IS_SUCCESS) {
            initAndLoad(activity, sceneId, level, isPreload, placeId);
            return;
        }
        if (!AD_HAVE_CONFIG) {
            callLoadFailed("广告配置未获取");
            return;
        }
        if (Kits.Empty.check(Constants.CONFIG_AD_IDS)) {
            callLoadFailed("未获取到广告id配置");
            return;
        }
        String adId = Constants.CONFIG_AD_IDS.get(sceneId);
        if (Kits.Empty.check(adId)) {
            callLoadFailed("服务端未配置该广告id");
            return;
        }
        //当前广告已经预加载，无需再次调用广告预加载api
        if (mRewardVideoAd != null && !Kits.Empty.check(mAdId) && mAdId.equals(adId) && adIsPreload) {
            if (isPreload) {
                callLoadSuccess();
                return;
            } else {
                showAd(activity, placeId);
                return;
            }
        }
        // A new GMRewardAd is made unless the cached one was loaded for this ad id; one whose load
        // is still pending has no mAdId yet, so it is not reused for another ad id.
        if (mRewardVideoAd == null || !adId.equals(mAdId)) {
            mRewardVideoAd = new GMRewardAd(activity, adId);
        }
        //设置广告请求相关参数
        LoginResultBean.DataBean bean = MMKVUtils.getUserInfo();
        // The stored account, when present, becomes the user id on the reward request. Otherwise
        // an empty string is sent.
        String account = "";
        if (bean != null && !Kits.Empty.check(bean.account)) {
            account = bean.account;
        }
        GMAdSlotRewardVideo rewardVideoAdParams = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0.5f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID(account)//用户id
                .setOrientation(Constants.IS_LANDSCAPE ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT)//设置期望视频播放的方向
                .build();
        mRewardVideoAd.loadAd(rewardVideoAdParams, new GMRewardedAdLoadCallback() {
            public void onRewardVideoCached() {
                LogTool.d("onRewardVideoCached");
            }

            // A failed load drops the cached ad before reporting, so the next loadAd starts from a
            // new GMRewardAd.
            public void onRewardVideoLoadFail(AdError adError) {
                LogTool.d("GroMore加载广告失败onAdFailed: " + adError.code + "---->" + adError.message + "----> adid:" + adId);
                resetLocalAd();
                callLoadFailed(adError.message);
            }

            @Override
            public void onRewardVideoAdLoad() {
                LogTool.d("GroMore加载广告成功");
                // These values are recorded only on success, so the reuse check and the ecpm
                // report see the ad actually loaded. loadSuccess is reported even when the ad is
                // then shown at once.
                mAdId = adId;
                mLevel = level;
                mPlaceId = placeId;
                adIsPreload = true;
                callLoadSuccess();
                if (isPreload) {
                    return;
                }
                showAd(activity, placeId);
            }
        });
        LogTool.d("GroMore请求加载视频广告");
    }

    private static void showAd(Activity activity, String placeId) {
        // Nothing happens unless a loaded ad is cached and reports itself ready, and in that case
        // no listener callback is made.
        if (adIsPreload && mRewardVideoAd.isReady()) {
            // Every end state (show failure, close, completion, playback error, reward, skip)
            // calls resetLocalAd, so a played ad is never reused.
            mRewardVideoAd.setRewardAdListener(new GMRewardedAdListener() {
                @Override
                public void onRewardedAdShow() {
                    LogTool.d("onRewardedAdShow");
                    callVideoStart();
                }

                @Override
                public void onRewardedAdShowFail(AdError adError) {
                    LogTool.d("onVideoError: Code:" + adError.code + "---- Error:" + adError.message);
                    callVideoError(adError.message);
                    resetLocalAd();
                }

                @Override
                public void onRewardClick() {
                    LogTool.d("onRewardClick");
                }

                @Override
                public void onRewardedAdClosed() {
                    LogTool.d("onRewardedAdClosed");
                    callVideoClose();
                    resetLocalAd();
                }

                @Override
                public void onVideoComplete() {
                    LogTool.d("onVideoComplete");
                    resetLocalAd();
                }

                @Override
                public void onVideoError() {
                    LogTool.d("onVideoError: 视频播放失败");
                    callVideoError("视频播放失败");
                    resetLocalAd();
                }

                @Override
                public void onRewardVerify(RewardItem rewardItem) {
                    LogTool.d("onRewardVerify");
                    // The ecpm report runs before resetLocalAd because it reads mRewardVideoAd,
                    // mPlaceId and mLevel, which the reset clears.
                    reprotAdEcpmInfo();
                    callRewardVerify();
                    resetLocalAd();
                }

                @Override
                public void onSkippedVideo() {
                    LogTool.d("onSkippedVideo");
                    resetLocalAd();
                }
            });
            mRewardVideoAd.showRewardAd(activity);
            LogTool.d("GroMore准备播放视频广告");
        }
    }

    /**
     * mAdId becomes an empty string, which the reuse check in loadAd treats as no cached id.
     */
    private static void resetLocalAd() {
        mRewardVideoAd = null;
        mAdId = "";
        mLevel = "";
        mPlaceId = "";
        adIsPreload = false;
    }

    /**
     * Each call* helper logs and then forwards to AwSDK.awAdListener only when one is set. With no
     * listener, the event is only logged.
     */
    private static void callInitSuccess() {
        LogTool.d("callInitSuccess:");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.initSuccess();
        }
    }

    private static void callInitFailed(String message) {
        LogTool.d("callInitFailed:" + message);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.initFailed(message);
        }
    }

    private static void callLoadSuccess() {
        LogTool.d("callLoadSuccess:");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadSuccess();
        }
    }

    private static void callLoadFailed(String message) {
        LogTool.d("callLoadFailed:" + message);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.loadFailed(message);
        }
    }

    private static void callVideoStart() {
        LogTool.d("callVideoStart()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoStart();
        }
    }

    private static void callVideoError(String error) {
        LogTool.d("callVideoError:" + error);
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoError(error);
        }
    }

    private static void callRewardVerify() {
        LogTool.d("callRewardVerify()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onRewardVerify();
        }
    }

    private static void callVideoClose() {
        LogTool.d("callVideoClose()");
        if (AwSDK.awAdListener != null) {
            AwSDK.awAdListener.onVideoClosed();
        }
    }

    /**
     * 上报ecpm信息
     */
    public static void reprotAdEcpmInfo() {
        // Any exception, including Integer.parseInt on a non-numeric or empty mLevel, is caught
        // and logged, so callRewardVerify still runs after this report.
        try {
            if (mRewardVideoAd != null) {
                EventData.EventsBean dataBean = new EventData.EventsBean();
                dataBean.event = "analysis_ad_ecpm";
                Map<String, Object> properties = dataBean.properties;
                // The ecpm fields are added only when the ad reports show-ecpm info. ad_place and
                // level are always added before the event is saved; for example, mLevel "12" is
                // stored as the integer 12.
                if (mRewardVideoAd.getShowEcpm() != null) {
                    GMAdEcpmInfo ad = mRewardVideoAd.getShowEcpm();
                    LogTool.d("show_ecpm ------>" + ad.getPreEcpm());
                    LogTool.d("show_ecpm_adn ------>" + ad.getAdNetworkPlatformName());
                    properties.put("show_ecpm", ad.getPreEcpm());
                    properties.put("show_ecpm_adn", ad.getAdNetworkPlatformName());
                }
                properties.put("ad_place", mPlaceId);
                properties.put("level", Integer.parseInt(mLevel));
                MMKVUtils.saveEventData(dataBean);
            } else {
                LogTool.d("mRewardVideoAd = null ------>" + mPlaceId);
            }
        } catch (Exception e) {
            LogTool.d("report empm error");
        }
    }
}

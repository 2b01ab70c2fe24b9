package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/**
 * Stand-in for the GroMore ad SDK's rewarded video (no ad service runs here): every load answers
 * "no fill" through the caller's callback, so no ad is ever ready to show.
 */
public class GMRewardAd {
    /** Code this stand-in answers a load with: no ad to fill the slot. */
    public static final int NO_FILL = 20001;
    private final String adUnitId;
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        callback.onRewardVideoLoadFail(new AdError(NO_FILL, "no fill: " + adUnitId));
    }

    public boolean isReady() {
        return false;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        if (listener != null) {
            listener.onRewardedAdShowFail(new AdError(NO_FILL, "no ad loaded: " + adUnitId));
        }
    }

    public GMAdEcpmInfo getShowEcpm() {
        return null;
    }
}

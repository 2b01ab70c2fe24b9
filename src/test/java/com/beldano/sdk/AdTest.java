/*
 * Robolectric tests of rewarded ads as the game calls them. configAds sets the channel ad app id
 * and the phone-state permission. It installs an AwAdListener that records each event as a string
 * in heard, then initialises the SDK until the ad ids arrive. Each test calls AdPresent or
 * JiuyouAdPresent and waits for an exact event string, so listener texts and ad error messages
 * must not change.
 */
package com.beldano.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;

import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.ui.present.AdPresent;
import com.beldano.sdk.ui.present.channel.JiuyouAdPresent;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J26: rewarded ads as the game calls them, with the ad ids from the SDK config; the stand-in ad
 * services have no ad to fill a slot.
 */
public class AdTest extends SdkTestBase {

    @Before
    public void configAds() {
        // Written before init, so the SDK finds ad app id 5001 in the meta-data.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("AW_CHANNEL_AD_APP_ID", "5001");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AwSDK.getInstance().setAwAdListener(new AwAdListener() {
            public void initSuccess() { heard.add("ad init"); }
            public void initFailed(String msg) { heard.add("ad init failed " + msg); }
            public void loadSuccess() { heard.add("ad loaded"); }
            public void loadFailed(String msg) { heard.add("ad load failed " + msg); }
            public void onVideoStart() { heard.add("video start"); }
            public void onVideoError(String msg) { heard.add("video error " + msg); }
            public void onRewardVerify() { heard.add("reward"); }
            public void onVideoClosed() { heard.add("video closed"); }
        });
        // Cleared first, so the await only passes once this init has loaded a new config.
        Constants.CONFIG_AD_IDS = null;
        AwSDK.getInstance().init(activity);
        await("sdk config", () -> Constants.CONFIG_AD_IDS != null);
    }

    private void awaitHeard(String what) {
        // Exact string equality, not a prefix match.
        await(what, () -> heard.contains(what));
    }

    @Test
    public void groMoreAdLoadFailureReachesTheGame() {
        AdPresent.init();
        awaitHeard("ad init");
        AdPresent.loadAd(activity, "reward_video", "3", false, "shop");
        // The configured reward_video scene reaches the ad service, which has no fill and names
        // the ad id. An unknown scene fails earlier, with the message that the server has no such
        // id.
        awaitHeard("ad load failed no fill: example_reward_ad_id");
        AdPresent.loadAd(activity, "no_such_scene", "3", false, "shop");
        awaitHeard("ad load failed 服务端未配置该广告id");
    }

    @Test
    public void ngaAdErrorReachesTheGame() {
        JiuyouAdPresent.init();
        awaitHeard("ad init");
        JiuyouAdPresent.loadAd(activity, "jiuyou_reward", false);
        // The trailing space matters: the error comes with an empty message.
        awaitHeard("video error ");
        JiuyouAdPresent.loadAd(activity, "", false);
        awaitHeard("ad load failed 场景id不能为空");
    }

    /** An NGA ad that fills its slot (the test's own ad service) is shown, and destroyed when closed. */
    @Test
    public void closedNgaAdIsDestroyed() throws Exception {
        JiuyouAdPresent.init();
        awaitHeard("ad init");
        List<String> ad = new ArrayList<>();
        // A one-element array lets the anonymous NGASDK hand the listener back to the test.
        NGAVideoListener[] listener = new NGAVideoListener[1];
        // Reflection replaces the private static ngasdk with one whose loadAd answers at once
        // through onReadyAd.
        Field sdk = JiuyouAdPresent.class.getDeclaredField("ngasdk");
        sdk.setAccessible(true);
        sdk.set(null, new NGASDK() {
            @Override
            public void loadAd(NGAVideoProperties properties) {
                listener[0] = properties.getListener();
                listener[0].onReadyAd(new NGAVideoController() {
                    public void showAd() { ad.add("shown"); }
                    public void destroyAd() { ad.add("destroyed"); }
                });
            }
        });
        JiuyouAdPresent.loadAd(activity, "jiuyou_reward", false);
        // Closing through the captured listener must destroy the ad after it was shown, and then
        // tell the game.
        listener[0].onCloseAd();
        assertEquals(Arrays.asList("shown", "destroyed"), ad);
        awaitHeard("video closed");
    }
}

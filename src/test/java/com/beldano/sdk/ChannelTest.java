/*
 * Robolectric test of the jiuyou channel path. A custom application writes the channel meta-data.
 * One test then runs init, login, payment and exit through the channel presenter. It checks each
 * step through dialogs, the heard list and the back end's order number.
 */
package com.beldano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.ui.dialog.RegainLoginDialog;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.channel.JiuyouPresent;
import com.norrono.app.UnionApplication;

import org.junit.After;
import org.robolectric.annotation.Config;
import org.junit.Test;

import java.time.Duration;

/** J27: the hard-core channel (jiuyou) through the UC stand-in's events. */
@Config(application = ChannelTest.JiuyouApp.class)
public class ChannelTest extends SdkTestBase {

    /** The application with the manifest setting AW_SDK_CHANNEL_TYPE = jiuyou, given before the SDK reads it. */
    public static class JiuyouApp extends UnionApplication {
        @Override
        public void onCreate() {
            Bundle meta = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData;
            meta.putString("AW_SDK_CHANNEL_TYPE", "jiuyou");
            meta.putString("AW_CHANNEL_APP_ID", "880001");
            super.onCreate();
        }
    }

    @After
    public void leaveChannel() {
        // channelType is static, so it is reset to keep later tests in the same process off the
        // channel path.
        ChannelManage.channelType = "";
    }

    @Test
    public void channelInitLoginPayAndExit() {
        assertEquals("jiuyou", ChannelManage.channelType);
        AwSDK sdk = AwSDK.getInstance();
        sdk.init(activity);
        await("channel init", () -> JiuyouPresent.isInit);

        sdk.startLogin();
        // Channel login first shows RegainLoginDialog; hardCoreLogin then delivers the channel's
        // login result for session id uc_sid_1.
        awaitDialog(RegainLoginDialog.class);

        LoginRegisterPresent.hardCoreLogin("uc_sid_1", "");
        await("channel login", () -> heard.stream().anyMatch(h -> h.startsWith("login c")));

        PayData payData = new PayData();
        payData.goodsName = "元宝";
        payData.amount = "6";
        payData.orderNum = "game-order-1";
        sdk.pay(payData);
        await("channel order", () -> payData.getSdkOrderNum() != null);
        // The SDK order number given to the game must be the last order the back end created.
        assertEquals(backEnd.lastOrderNo(), payData.getSdkOrderNum());
        // Idling the main looper for three seconds lets delayed work run, so the order-query
        // dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitDialog(QueryPayIndentDialog.class);

        sdk.exit(activity, new ExitListener() {
            public void onSuccess() { heard.add("exit"); }
            public void onCancel() { heard.add("exit cancelled"); }
        });
        // The channel answers the exit with a cancel, and the channel stays initialised
        // afterwards.
        await("exit answer", () -> heard.contains("exit cancelled"));
        assertTrue(JiuyouPresent.isInit);
    }
}

package com.beldano.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrono.app.GameActivity;
import com.norrono.unitysdk.IMessageCallback;
import com.norrono.unitysdk.UnityBridge;
import com.norrono.unitysdk.plugins.FuncPlugin;
import com.norrono.unitysdk.plugins.NetPlugin;
import com.norrono.unitysdk.plugins.WeChatPlugin;
import com.norrono.unitysdk.plugins.func.DeviceIdFunc;
import com.norrono.unitysdk.plugins.func.PlatformType;
import com.norrono.unitysdk.plugins.notch.NotchUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The program's start: Robolectric plays Android and this class plays the Unity script. It starts
 * the application and the game activity, registers a message callback on UnityBridge that prints
 * what it receives, gets each plugin by its id, calls it and prints what comes back.
 * Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void run() throws Exception {
        UnityBridge.getInstance().setMessageCallback(new IMessageCallback() {
            @Override
            public void releaseFunction(int luaFlag) {
                System.out.println("[unity] releaseFunction(" + luaFlag + ")");
            }

            @Override
            public void sendMessageToLua(int funcId, String data) {
                System.out.println("[unity] sendMessageToLua(" + funcId + ", " + data + ")");
            }

            @Override
            public void callCScriptFunc(int funcId, String data) {
                System.out.println("[unity] callCScriptFunc(" + funcId + ", " + data + ")");
            }
        });
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        System.out.println("[start] " + activity.getApplication().getClass().getName() + " / " + activity.getClass().getName());

        FuncPlugin func = (FuncPlugin) UnityBridge.getInstance().getPlugin("FuncPlugin");
        System.out.println("[FuncPlugin] getXmlData(channelId) = " + func.getXmlData("channelId"));
        func.copyTextToClipboard("hello from unity");
        System.out.println("[FuncPlugin] copyTextToClipboard done");

        WeChatPlugin weChat = (WeChatPlugin) UnityBridge.getInstance().getPlugin("WeChatPlugin");
        weChat.setAppId("wx0123456789");
        System.out.println("[WeChatPlugin] getIsWeChatInstall() = " + weChat.getIsWeChatInstall());
        weChat.login(101);

        NetPlugin net = (NetPlugin) UnityBridge.getInstance().getPlugin("NetPlugin");
        net.setLuaFunc(102);
        net.startNetSend();

        // The player allows the phone-state permission when Android asks.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        DeviceIdFunc.init();
        idle(2600);
        System.out.println("[DeviceIdFunc] id = " + DeviceIdFunc.OAID);

        NotchUtils.init(activity);
        System.out.println("[NotchUtils] hasNotch = " + NotchUtils.hasNotch() + ", height = " + NotchUtils.getNotchHeight());
        System.out.println("[PlatformType] isReadArm64 = " + new PlatformType().isReadArm64());

        UnityBridge.getInstance().sendMessage(103, "bridge relay");
        System.out.println("[NetPlugin] waiting for the first heartbeat (12 s)");
        for (int i = 0; i < 1400; i++) {
            Thread.sleep(10);
            idle(0);
        }
        net.stopNetSend();
    }
}

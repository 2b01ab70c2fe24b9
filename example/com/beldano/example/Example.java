/*
 * Runs the game stack under Robolectric as one test that plays the script side. It starts BackEnd,
 * hooks a printing IMessageCallback into the UnityBridge singleton, builds GameActivity and calls
 * plugins fetched by id, then initialises AwSDK and clicks through the first-start dialog. Control
 * stays on the test thread. idle runs the work the app posts to the main looper, often alternated
 * with real sleeps so background threads can progress. Callbacks and listeners are set before the
 * calls whose results they print, and BackEnd is stopped last.
 */
package com.beldano.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldano.backend.BackEnd;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.ui.dialog.FirstStartDialog;
import com.beldano.sdk.util.ResourceUtil;
import com.norrono.app.GameActivity;
import com.norrono.app.UnionApplication;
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
 * the stand-in back end (where the manifest's settings point), the application and the game
 * activity, registers a message callback on UnityBridge that prints what it receives, gets each
 * plugin by its id, calls it and prints what comes back; then it starts the SDK as a game does,
 * with listeners that print every callback, and agrees to the privacy terms as a player would.
 * Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Advances the main looper's clock by millis and runs the tasks that fall due in that span.
     * idle(0) runs just the tasks already due, which is how each wait loop below drains what other
     * threads have posted.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void run() throws Exception {
        BackEnd backEnd = BackEnd.start(BackEnd.DEFAULT_HTTP_PORT, BackEnd.DEFAULT_SOCKET_PORT);
        // Registered before the activity is built so that messages sent during activity setup are
        // printed too.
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
        // setup() takes the activity through its create, start and resume callbacks. The printed
        // names show which Application and Activity classes Robolectric actually used.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        System.out.println("[start] " + activity.getApplication().getClass().getName() + " / " + activity.getClass().getName());

        // Each plugin is looked up by string id and cast, and the cast assumes that id is
        // registered with that exact class.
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
        // Runs after the permission grant so init sees READ_PHONE_STATE as granted. idle(2600)
        // then moves the clock 2.6 s ahead so main-looper tasks that init scheduled within that
        // time run before OAID is printed.
        DeviceIdFunc.init();
        idle(2600);
        System.out.println("[DeviceIdFunc] id = " + DeviceIdFunc.OAID);

        NotchUtils.init(activity);
        System.out.println("[NotchUtils] hasNotch = " + NotchUtils.hasNotch() + ", height = " + NotchUtils.getNotchHeight());
        System.out.println("[PlatformType] isReadArm64 = " + new PlatformType().isReadArm64());

        UnityBridge.getInstance().sendMessage(103, "bridge relay");
        System.out.println("[NetPlugin] waiting for the first heartbeat (12 s)");
        // 1400 rounds of a 10 ms real sleep give roughly 14 s of wall time, a margin over the 12 s
        // the message names. The sleep lets background threads run, and idle(0) runs whatever they
        // posted to the main looper.
        for (int i = 0; i < 1400; i++) {
            Thread.sleep(10);
            idle(0);
        }
        net.stopNetSend();

        // Idling, sleeping 200 ms, then idling again runs the posted work, gives background
        // threads time to answer, and then runs what they posted back.
        UnionApplication.getApplication().initProgram(104, "{\"appID\":\"10001\"}");
        idle(0);
        Thread.sleep(200);
        idle(0);

        AwSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(String account, String token) {
                System.out.println("[game] login success " + account);
            }

            @Override
            public void onFail(String msg) {
                System.out.println("[game] login failed " + msg);
            }

            @Override
            public void onLogout(int type) {
                System.out.println("[game] logout " + type);
            }

            @Override
            public void onAuth(int isAdult, int sex, int age, String birthDate) {
                System.out.println("[game] auth adult=" + isAdult + " age=" + age);
            }
        });
        AwSDK.getInstance().setPayListener(new PayListener() {
            @Override
            public void onSuccess(String orderNum, String sdkOrderNo, String payType) {
                System.out.println("[game] pay success " + orderNum);
            }

            @Override
            public void onFail(String orderNum, String sdkOrderNo, String payType, String msg) {
                System.out.println("[game] pay failed " + orderNum + " " + msg);
            }

            @Override
            public void onCancel(String orderNum) {
                System.out.println("[game] pay cancelled " + orderNum);
            }
        });
        // init posts its branching to the main looper, so the dialog appears only after idling.
        // The loop polls up to 1000 times at 10 ms, about 10 s, for a dialog registered under
        // FirstStartDialog's class name, and stops as soon as one is found.
        AwSDK.getInstance().init(activity);
        BaseDialog privacy = null;
        for (int i = 0; i < 1000 && privacy == null; i++) {
            Thread.sleep(10);
            idle(0);
            privacy = BaseDialog.getShowing(FirstStartDialog.class.getName());
        }
        System.out.println("[sdk] first-start privacy dialog shown: " + (privacy != null));
        // If the dialog never showed, privacy is still null here and this call throws, ending the
        // run; otherwise clicking tv_agree acts as the player's consent.
        privacy.findViewById(ResourceUtil.getId(activity, "tv_agree")).performClick();
        for (int i = 0; i < 200; i++) {
            Thread.sleep(10);
            idle(0);
        }
        // Looks the login dialog up by its class name as a string; null is printed when no dialog
        // is registered under that tag.
        System.out.println("[sdk] ready, login screen: " + BaseDialog.getShowing("com.beldano.sdk.ui.dialog.MainLoginDialog2"));
        backEnd.stop();
    }
}

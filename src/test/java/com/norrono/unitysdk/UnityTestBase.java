package com.norrono.unitysdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrono.app.GameActivity;
import com.norrono.unitysdk.base.IPlugin;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the game activity as Android does and plays the Unity script's part: a message callback
 * on UnityBridge that records what it receives, and plugins looked up by id.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase {
    protected final List<String> received = new CopyOnWriteArrayList<>();
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void startGame() {
        UnityBridge.getInstance().setMessageCallback(new IMessageCallback() {
            @Override
            public void releaseFunction(int luaFlag) {
                received.add("release " + luaFlag);
            }

            @Override
            public void sendMessageToLua(int funcId, String data) {
                received.add("lua " + funcId + " " + data);
            }

            @Override
            public void callCScriptFunc(int funcId, String data) {
                received.add(funcId + " " + data);
            }
        });
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    @SuppressWarnings("unchecked")
    protected <T extends IPlugin> T plugin(String id) {
        return (T) UnityBridge.getInstance().getPlugin(id);
    }

    /** Runs the main looper until the bridge has delivered a message that starts with prefix. */
    protected String awaitMessage(String prefix) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String message : received) {
                if (message.startsWith(prefix)) {
                    return message;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no message " + prefix + " in " + received);
    }
}

package com.beldano.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.beldano.backend.BackEnd;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.util.ResourceUtil;
import com.norrono.app.GameActivity;
import com.renvino.util.Kits;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in back end where the manifest's settings point (127.0.0.1) and the game as
 * Android does; plays the game's part: it sets the SDK's listeners and records what they hear.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static BackEnd backEnd;
    protected final List<String> heard = new CopyOnWriteArrayList<>();
    protected GameActivity activity;
    private static GameActivity current;

    @AfterClass
    public static void stopBackEnd() {
        if (backEnd != null) {
            backEnd.stop();
            backEnd = null;
        }
    }

    /** Starts the stand-in back end at the ports of the manifest's AW_BASE_URL and AW_SOCKET_ADDRESS settings. */
    protected static void startBackEnd() throws Exception {
        if (backEnd == null) {
            String socket = Kits.Package.getAppMetaData("AW_SOCKET_ADDRESS");
            backEnd = BackEnd.start(Uri.parse(Kits.Package.getAppMetaData("AW_BASE_URL")).getPort(),
                    Integer.parseInt(socket.substring(socket.indexOf(':') + 1)));
        }
    }

    @Before
    public void startGame() throws Exception {
        startBackEnd();
        activity = current = Robolectric.buildActivity(GameActivity.class).setup().get();
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(String account, String token) {
                heard.add("login " + account);
            }

            @Override
            public void onFail(String msg) {
                heard.add("login failed " + msg);
            }

            @Override
            public void onLogout(int type) {
                heard.add("logout " + type);
            }

            @Override
            public void onAuth(int isAdult, int sex, int age, String birthDate) {
                heard.add("auth " + isAdult + " " + age);
            }
        });
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void await(String what, BooleanSupplier condition) {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits until the dialog of this class shows, and returns it. */
    protected static BaseDialog awaitDialog(Class<?> dialogClass) {
        await(dialogClass.getSimpleName(), () -> showing(dialogClass) != null);
        return showing(dialogClass);
    }

    protected static BaseDialog showing(Class<?> dialogClass) {
        BaseDialog dialog = BaseDialog.getShowing(dialogClass.getName());
        // Dialogs of an earlier test's activity do not count.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && context != current) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == current ? dialog : null;
    }

    /** Clicks the view of this id name in the dialog, as the player would. */
    protected void click(BaseDialog dialog, String idName) {
        View view = dialog.findViewById(ResourceUtil.getId(activity, idName));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

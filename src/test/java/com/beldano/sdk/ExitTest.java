/*
 * Tests of AwSDK.exit and the emulator rule. The first checks that ExitGameDialog's cancel and
 * confirm buttons reach the game's ExitListener in order. The other two set emulator hardware and
 * check that the back-end setting decides between a blocking ExitDialog and the real-name step.
 */
package com.beldano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.ExitDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ExitGameDialog;

/** J28: the exit question and the emulator check. */
public class ExitTest extends SdkTestBase {
    /**
     * Undo actions that RealNameTest.backEndValue registers; run after each test.
     */
    private final List<Runnable> restore = new ArrayList<>();
    /**
     * Read when the test instance is built, before any test changes it.
     */
    private final int expLimit = Constants.EXP_LIMIT;

    @After
    public void putBack() {
        restore.forEach(Runnable::run);
        Constants.EXP_LIMIT = expLimit;
        if (showing(AuthNameDialog.class) != null) {
            showing(AuthNameDialog.class).dismiss();
        }
        // Waits until no AuthNameDialog is showing, so the next test starts without one.
        await("dialogs closed", () -> !AuthNameDialog.IS_SHOW);
    }

    @Test
    public void exitAsksThePlayerAndTellsTheGame() {
        List<String> game = new ArrayList<>();
        ExitListener listener = new ExitListener() {
            @Override
            public void onSuccess() {
                game.add("exit");
            }

            @Override
            public void onCancel() {
                game.add("cancel");
            }
        };
        AwSDK.getInstance().exit(activity, listener);
        click(awaitDialog(ExitGameDialog.class), "tv_cancel");
        // Cancel closes the dialog and reports onCancel, so a second exit call opens it again.
        assertNull(showing(ExitGameDialog.class));
        AwSDK.getInstance().exit(activity, listener);
        click(awaitDialog(ExitGameDialog.class), "tv_confirm");
        assertEquals(List.of("cancel", "exit"), game);
    }

    @Test
    public void emulatorNotAllowedIsStoppedAfterLogin() throws Exception {
        assertFalse(AwSDK.getInstance().isEmulator(activity));
        // The hardware name "ranchu" is enough for isEmulator to return true.
        ShadowBuild.setHardware("ranchu");
        assertTrue(AwSDK.getInstance().isEmulator(activity));
        RealNameTest.backEndValue(restore, "red_white_config", "is_allow_simulator", 0);
        RealNameTest.startAndRegister(this);
        BaseDialog exit = awaitDialog(ExitDialog.class);
        // The back key must not close ExitDialog, so the player cannot get past it.
        exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(exit.isShowing());
    }

    @Test
    public void emulatorAllowedGoesOnToTheRealNameRules() throws Exception {
        ShadowBuild.setHardware("ranchu");
        RealNameTest.backEndValue(restore, "sdk_config", "exp_limit", 0);
        RealNameTest.startAndRegister(this);
        // With is_allow_simulator left as it is, the emulator goes on to the real-name dialog and
        // no ExitDialog appears.
        awaitDialog(AuthNameDialog.class);
        assertNull(showing(ExitDialog.class));
    }
}

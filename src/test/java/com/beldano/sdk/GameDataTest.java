/*
 * Checks game data, game reports, exchange codes and kicks through AwSDK once a login has opened
 * the socket. login() registers a new account and waits for the game to hear it. Callbacks push
 * their answers into a shared list, and answer() waits for the oldest one and takes it. slowLink()
 * holds the socket's sender inside a heartbeat's encode until a latch opens, so several requests
 * are queued before any is sent. This tests how replies find the calls waiting for them.
 */
package com.beldano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.SocketMessageEnums;
import com.beldano.sdk.net.SocketClient;
import com.beldano.sdk.ui.dialog.InputExchangeDialog;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

/** J25: game data and reports over the socket that a login starts. */
public class GameDataTest extends SdkTestBase {
    /**
     * Copy-on-write, so a callback may add from another thread while the test thread polls and
     * removes.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    /** Registers a new account through the SDK's own call; the login starts the socket. */
    private String login() {
        // heard is cleared first, so the wait matches only this login.
        heard.clear();
        // nanoTime modulo 100000000 gives up to 8 digits, e.g. "gd_12345678", a new account name
        // for each login in a run.
        String name = "gd_" + System.nanoTime() % 100000000;
        LoginRegisterPresent.register(name, "e10adc3949ba59abbe56e057f20f883e", null, null, "LOGIN_USER", false);
        await("login", () -> heard.stream().anyMatch(h -> h.startsWith("login ")));
        return name;
    }

    private String answer() {
        await("socket answer", () -> !answers.isEmpty());
        // Takes the oldest answer, so answers are checked in the order they arrived.
        return answers.remove(0);
    }

    private static void awaitToast(String part) {
        await("toast " + part, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part));
    }

    @Test
    public void savedGameDataIsReadBackAfterLogin() {
        login();
        AwSDK sdk = AwSDK.getInstance();
        sdk.getUserGameData(answers::add);
        // Before anything is saved, both reads answer "".
        assertEquals("", answer());
        sdk.getGameConfigData("music", answers::add);
        assertEquals("", answer());

        sdk.saveUserGameData("{\"level\":7}");
        sdk.saveGameConfigData("music", "off");
        sdk.getUserGameData(answers::add);
        assertEquals("{\"level\":7}", answer());
        sdk.getGameConfigData("music", answers::add);
        assertEquals("off", answer());

        // two reads at once: each waiting call gets its own answer
        sdk.saveGameConfigData("volume", "0.8");
        CountDownLatch slowLink = slowLink();
        // Both reads are queued behind the blocked heartbeat. After the latch opens, each callback
        // must get its own key's value, volume first.
        sdk.getGameConfigData("volume", value -> answers.add("volume " + value));
        sdk.getGameConfigData("music", value -> answers.add("music " + value));
        slowLink.countDown();
        assertEquals("volume 0.8", answer());
        assertEquals("music off", answer());
    }

    /** A slow link: the client's sender waits until the calls that follow are made. */
    private static CountDownLatch slowLink() {
        CountDownLatch slowLink = new CountDownLatch(1);
        // encode() blocks on the latch and only then returns the heartbeat's normal bytes.
        SocketClient.send(new SocketMessageEnums.HeartBeatMsg() {
            @Override
            public byte[] encode() {
                try {
                    slowLink.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return super.encode();
            }
        });
        return slowLink;
    }

    @Test
    public void gameReportWithTheIdOfAPendingReadDoesNotAnswerIt() {
        login();
        AwSDK.getInstance().saveUserGameData("saved");
        CountDownLatch slowLink = slowLink();
        GameReportData report = new GameReportData();
        // The report carries the message id a pending read uses. The read must still get the saved
        // data, not the report's reply.
        report.id = Constants.MsgId.GET_USER_GAME_DATA;
        report.content = "{\"event\":\"level_up\"}";
        AwSDK.getInstance().gameReport(report);
        AwSDK.getInstance().getUserGameData(answers::add);
        slowLink.countDown();
        assertEquals("saved", answer());
    }

    @Test
    public void exchangeCodeFromTheDialog() {
        login();
        InputExchangeDialog.show(activity);
        BaseDialog dialog = awaitDialog(InputExchangeDialog.class);
        click(dialog, "tv_exchange");
        awaitToast("兑换码为空");

        EditText code = dialog.findViewById(ResourceUtil.getId(activity, "et_code"));
        code.setText("NO-SUCH-CODE");
        click(dialog, "tv_exchange");
        awaitToast("兑换码无效");
        code.setText("GIFT-EXAMPLE");
        click(dialog, "tv_exchange");
        awaitToast("兑换成功");
        // A valid code's toast must also contain "1001".
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1001"));
    }

    @Test
    public void kickLogsTheGameOutAndItsDroppedReadTakesNoAnswer() {
        String account = login();
        // Kicking is repeated until the back end reports at least one session kicked, which
        // happens once the socket session exists.
        await("socket session", () -> backEnd.kick(account, "账号在其他设备登录") > 0);
        awaitToast("账号在其他设备登录");
        await("logout", () -> heard.contains("logout " + Constants.LogoutType.NEED_RELOGIN));

        // a read while logged out is dropped; the next login's read still gets its own answer
        AwSDK.getInstance().getUserGameData(value -> answers.add("dropped " + value));
        login();
        AwSDK.getInstance().getUserGameData(answers::add);
        assertEquals("", answer());
    }
}

/*
 * Drives the SDK's real-name and play-time flow end to end under Robolectric. Each test edits the
 * back end's config through backEndValue and starts the SDK with startAndRegister. It then drives
 * AuthNameDialog, IndulgeHintDialog or RetainGiftDialog, and checks what the game's listeners
 * heard or how long AuthNamePresent's scheduled task still waits. Tests also set Constants fields
 * and SDK listeners directly, so putBack undoes each of these, cancels the task and closes the
 * dialogs before the next test.
 */
package com.beldano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldano.backend.BackEnd;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.FirstStartDialog;
import com.beldano.sdk.ui.dialog.IndulgeHintDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog2;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.ui.dialog.RetainGiftDialog;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** J18: real-name check and play-time rules after a login, against the stand-in back end. */
public class RealNameTest extends SdkTestBase {
    /**
     * BackEnd appends the check digit so the 18-character number passes validation; the birth date
     * it carries is 1990-03-07, which the first test uses to work out the expected age.
     */
    static final String ADULT_ID = BackEnd.idNumberWithCheckDigit("11010119900307001");
    /**
     * The birth date is January 1 of the year ten years back, so the holder is exactly 10 whenever
     * the test runs, which is the age the minor tests expect to hear.
     */
    static final String MINOR_ID = BackEnd.idNumberWithCheckDigit("110101" + (LocalDate.now().getYear() - 10) + "0101002");

    /**
     * Undo actions, each inserted at the front by backEndValue, so they run newest first and two
     * edits of one key end on its oldest value.
     */
    private final List<Runnable> restore = new ArrayList<>();
    /**
     * Captured when JUnit builds the instance for a test, before the test body changes any
     * Constants field.
     */
    private final String strategy = Constants.NAME_AUTH_STRATEGY;
    private final int[] limits = {Constants.EXP_LIMIT, Constants.WORKDAY_LIMIT};
    private final boolean holiday = Constants.IS_HOLIDAY;

    @After
    public void putBack() {
        restore.forEach(Runnable::run);
        Constants.NAME_AUTH_STRATEGY = strategy;
        Constants.EXP_LIMIT = limits[0];
        Constants.WORKDAY_LIMIT = limits[1];
        Constants.IS_HOLIDAY = holiday;
        // Cancelling stops a timer started in this test from running during a later one.
        if (AuthNamePresent.scheduledFuture != null) {
            AuthNamePresent.scheduledFuture.cancel(true);
        }
        AwSDK.getInstance().setShowAuthNameListener(null);
        AwSDK.getInstance().setShowIndulgeHintListener(null);
        // showing() returns only dialogs of this test's activity, so only those are dismissed
        // here.
        for (Class<?> c : new Class<?>[]{AuthNameDialog.class, IndulgeHintDialog.class, RetainGiftDialog.class}) {
            if (showing(c) != null) {
                showing(c).dismiss();
            }
        }
        // The IS_SHOW flags are static, so waiting for them to clear keeps a later test from
        // starting with a dialog still counted as shown.
        await("dialogs closed", () -> !AuthNameDialog.IS_SHOW && !IndulgeHintDialog.IS_SHOW);
    }

    /** Changes a value in the stand-in's data (backend-data.json as loaded) for this test. */
    static void backEndValue(List<Runnable> restore, String section, String key, Object value) throws Exception {
        Field field = BackEnd.class.getDeclaredField("data");
        field.setAccessible(true);
        // The section must already exist in the loaded data; the change applies to the shared
        // static backEnd, so it lasts until the restore action runs.
        JSONObject part = ((JSONObject) field.get(backEnd)).getJSONObject(section);
        Object old = part.get(key);
        part.put(key, value);
        // If the key was absent, old is null and that null is put back.
        restore.add(0, () -> part.put(key, old));
    }

    private void config(String key, Object value) throws Exception {
        // The SDK reads sdk_config when it starts, so callers must edit it before
        // startAndRegister.
        backEndValue(restore, "sdk_config", key, value);
    }

    /** Starts the SDK as the game does (it reads the SDK config) and registers a new account. */
    static void startAndRegister(SdkTestBase test) {
        AwSDK.getInstance().init(test.activity);
        test.click(awaitDialog(FirstStartDialog.class), "tv_agree");
        awaitDialog(MainLoginDialog2.class);
        // Base-36 nanoTime after "rn" gives each call a new account, since the back end stays up
        // across tests.
        String account = "rn" + Long.toString(System.nanoTime(), 36);
        LoginRegisterPresent.register(account, "e10adc3949ba59abbe56e057f20f883e", null, null, "LOGIN_USER", false);
        // 设备码仍在获取时请求会稍后发出
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // SdkTestBase's login listener records "login <account>" on success.
        test.await("login", () -> test.heard.contains("login " + account));
    }

    private void certify(BaseDialog dialog, String name, String id) {
        ((EditText) dialog.findViewById(ResourceUtil.getId(activity, "et_name"))).setText(name);
        ((EditText) dialog.findViewById(ResourceUtil.getId(activity, "et_idcard"))).setText(id);
        // Advances the simulated clock until isFastClick returns false, so the click on
        // tv_certification is not dropped as a repeat.
        while (ClickUtils.isFastClick()) {
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        }
        // The extra second separates the click below from the last isFastClick call made by the
        // loop.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        click(dialog, "tv_certification");
    }

    private static long timerSeconds() {
        // Returns -1 when no task is scheduled, otherwise the remaining delay in whole seconds.
        return AuthNamePresent.scheduledFuture == null ? -1 : AuthNamePresent.scheduledFuture.getDelay(TimeUnit.SECONDS);
    }

    private static String text(BaseDialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id))).getText().toString();
    }

    @Test
    public void uncertifiedPlayerIsAskedForRealNameAndGameHearsTheResult() throws Exception {
        // An exp_limit of 0 gives no trial time, so the real-name dialog is expected right after
        // login.
        config("exp_limit", 0);
        startAndRegister(this);
        BaseDialog dialog = awaitDialog(AuthNameDialog.class);
        // Replacing the last character with a different digit breaks the check digit: "1" if it
        // was "0", otherwise "0".
        certify(dialog, "张三", ADULT_ID.substring(0, 17) + (ADULT_ID.endsWith("0") ? "1" : "0"));
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertNotNull(showing(AuthNameDialog.class));

        certify(dialog, "张三", ADULT_ID);
        int age = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
        await("auth", () -> heard.contains("auth 1 " + age));
        assertNull(showing(AuthNameDialog.class));
        // Certifying an adult leaves no play-time task scheduled.
        assertEquals(-1, timerSeconds());
    }

    @Test
    public void uncertifiedPlayerGetsTrialTimeThenTheQuery() throws Exception {
        config("exp_limit", 1800);
        startAndRegister(this);
        // Part of the 1800 trial seconds passes during login, hence the lower bound of 1700.
        assertTrue(timerSeconds() > 1700 && timerSeconds() <= 1800);
        assertNull(showing(AuthNameDialog.class));
        // Running the task directly stands in for the trial time running out.
        AuthNamePresent.exeQueryInfoTask();
        awaitDialog(AuthNameDialog.class);
    }

    @Test
    public void uncertifiedPlayerIsAskedForRealNameBeforePaying() throws Exception {
        config("exp_limit", 1800);
        startAndRegister(this);
        AwSDK.getInstance().pay(PayTest.order("g12", "30"));
        awaitDialog(AuthNameDialog.class);
        // The payment is held back: the pay dialog does not open while the real-name dialog shows.
        assertNull(showing(PayDialog.class));
    }

    /** A new player certified as a minor under this strategy and this workday limit. */
    private void certifiedMinor(String strategy, int workdayLimit) throws Exception {
        config("name_auth_strategy", strategy);
        config("workday_limit", workdayLimit);
        startAndRegister(this);
        // Opened directly instead of waiting for any trial timer.
        AuthNameDialog.show();
        certify(awaitDialog(AuthNameDialog.class), "李四", MINOR_ID);
    }

    @Test
    public void certifiedMinorGetsTheTimerOfTheStrategy() throws Exception {
        certifiedMinor("GOV", 4000);
        // "auth 0 10" means not adult, age 10, which follows from MINOR_ID's birth date.
        await("auth", () -> heard.contains("auth 0 10"));
        assertTrue("GOV: the back end's left time", timerSeconds() > 3900 && timerSeconds() <= 4000);

        // None of these strategies schedules a timer, so each leaves timerSeconds at -1.
        for (String strategy : new String[]{"LOWFREQ", "DEFAULT", "OTHER"}) {
            Constants.NAME_AUTH_STRATEGY = strategy;
            AuthNamePresent.exeAntiAddiction();
            assertEquals(strategy, -1, timerSeconds());
        }
        Constants.NAME_AUTH_STRATEGY = "NORMAL";
        Constants.IS_HOLIDAY = false;
        AuthNamePresent.exeAntiAddiction();
        // On a workday NORMAL counts down WORKDAY_LIMIT, set to 4000 through the config.
        assertTrue("NORMAL workday", timerSeconds() > 3900 && timerSeconds() <= 4000);
        Constants.IS_HOLIDAY = true;
        AuthNamePresent.exeAntiAddiction();
        // On a holiday NORMAL counts down 10800 seconds, three hours, whatever the configured
        // workday limit.
        assertTrue("NORMAL holiday", timerSeconds() > 10700 && timerSeconds() <= 10800);
    }

    @Test
    public void minorOutOfTimeIsToldAndLoggedOut() throws Exception {
        // A 20-second limit runs out while await polls, so the hint appears without any call from
        // the test.
        certifiedMinor("NORMAL", 20);
        BaseDialog hint = awaitDialog(IndulgeHintDialog.class);
        assertEquals(ResourceUtil.getString("aw_indulge_hint"), text(hint, "tv_msg"));
        click(hint, "tv_switch_account");
        // Logout type 3 is what the game hears when the player switches account from the hint.
        await("logout", () -> heard.contains("logout 3"));
    }

    @Test
    public void minorOutOfTimeUnderGovIsToldTheBackEndsWords() throws Exception {
        certifiedMinor("GOV", 20);
        // Under GOV the hint shows the back end's message instead of the aw_indulge_hint resource.
        assertEquals("您是未成年用户，今日游戏时长已用完", text(awaitDialog(IndulgeHintDialog.class), "tv_msg"));
    }

    @Test
    public void redPacketConfigAndSwitchAccountOfferTheGift() throws Exception {
        // Turning on the red-packet setting changes the auth dialog's bonus line and button text.
        backEndValue(restore, "red_white_config", "name_auth_repacket", 1);
        startAndRegister(this);
        AuthNameDialog.show();
        BaseDialog dialog = awaitDialog(AuthNameDialog.class);
        assertEquals("完成实名认证领取红包", text(dialog, "tv_auth_bonus"));
        assertEquals(View.VISIBLE, dialog.findViewById(ResourceUtil.getId(activity, "tv_auth_bonus")).getVisibility());
        assertEquals(ResourceUtil.getString("aw_get_bonus"), text(dialog, "tv_certification"));
        click(dialog, "tv_switch_account");
        // With the red packet on, leaving the real-name dialog first offers RetainGiftDialog with
        // the back end's gift code.
        BaseDialog gift = awaitDialog(RetainGiftDialog.class);
        assertEquals("GIFT-EXAMPLE", text(gift, "tv_gift_code"));
        click(gift, "tv_switch_account");
        await("logout", () -> heard.contains("logout 3"));
    }

    @Test
    public void gameListenersTakeThePromptsAndLaterPromptsStillShow() throws Exception {
        startAndRegister(this);
        List<String> game = new ArrayList<>();
        AwSDK.getInstance().setShowAuthNameListener((show, isPay) -> game.add("auth " + show));
        AwSDK.getInstance().setShowIndulgeHintListener(() -> game.add("hint"));
        AuthNameDialog.show();
        AuthNamePresent.showIndulgeHintDialog();
        await("game prompts", () -> game.size() == 2);
        // With both listeners set, the prompts go to the game and neither dialog opens.
        assertNull(showing(AuthNameDialog.class));
        assertNull(showing(IndulgeHintDialog.class));

        // After the listener is cleared, a new prompt must open the dialog again, so the hand-off
        // left nothing blocking it.
        AwSDK.getInstance().setShowAuthNameListener(null);
        AuthNameDialog.show();
        awaitDialog(AuthNameDialog.class);
    }

    @Test
    public void promptRefusedByAClosedActivityStillShowsLater() {
        Activity closed = Robolectric.buildActivity(Activity.class).create().get();
        closed.finish();
        // A finished activity as AwSDK.mActivity makes the first showDialog call show nothing; the
        // second call, with the live activity, must still show the dialog.
        AwSDK.mActivity = closed;
        new AuthNameDialog().showDialog(null, false, "", false);
        AwSDK.mActivity = activity;
        new AuthNameDialog().showDialog(null, false, "", false);
        awaitDialog(AuthNameDialog.class);
    }
}

package com.beldano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldano.sdk.base.BaseAdapter;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.dialog.AccountDisableDialog;
import com.beldano.sdk.ui.dialog.AccountFastLoginDialog;
import com.beldano.sdk.ui.dialog.AccountLoginDialog;
import com.beldano.sdk.ui.dialog.AccountRegisterDialog;
import com.beldano.sdk.ui.dialog.AgreementDialog;
import com.beldano.sdk.ui.dialog.AlreadyLoginHintDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.FastLoginSuccessDialog;
import com.beldano.sdk.ui.dialog.FindAccountWithPhoneDialog;
import com.beldano.sdk.ui.dialog.FindPasswordDialog;
import com.beldano.sdk.ui.dialog.FirstStartDialog;
import com.beldano.sdk.ui.dialog.ForgetAccountDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog2;
import com.beldano.sdk.ui.dialog.PhoneLoginDialog2;
import com.beldano.sdk.ui.dialog.ShowFindAccountDialog;
import com.beldano.sdk.ui.dialog.SwitchAccountDialog;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class LoginTest extends SdkTestBase {

    /** The taps' clock starts again with each test; the guard against fast taps starts again with it. */
    @Before
    public void newTapGuard() throws Exception {
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** The game inits the SDK and asks for login; the player agrees to the privacy notice and sees the chooser. */
    private BaseDialog startToChooser() {
        AwSDK.getInstance().init(activity);
        tap(awaitDialog(FirstStartDialog.class), "tv_agree");
        AwSDK.getInstance().startLogin();
        BaseDialog chooser = awaitDialog(MainLoginDialog2.class);
        // The player reads the screen while the device ids come (the requests wait for them).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return chooser;
    }

    /** From the chooser: ticks the agreement, registers this account and waits until the game hears the login. */
    private void register(String account, String password) {
        BaseDialog chooser = startToChooser();
        tap(chooser, "iv_select");
        tapItem(chooser, "recyclerView", "LOGIN_USER");
        tap(awaitDialog(AccountLoginDialog.class), "tv_register");
        BaseDialog register = awaitDialog(AccountRegisterDialog.class);
        type(register, "et_account", account);
        type(register, "et_pw", password);
        tap(register, "tv_register");
        try {
            await("login " + account, () -> heard.contains("login " + account));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " toast " + ShadowToast.getTextOfLatestToast() + " heard " + heard + " shown " + ShadowToast.shownToastCount());
        }
    }

    /** From the chooser: ticks the agreement and logs in with an SMS code; returns the account. */
    private String smsLogin(String phone) {
        BaseDialog chooser = startToChooser();
        tap(chooser, "iv_select");
        tapItem(chooser, "recyclerView", "LOGIN_PHONE");
        BaseDialog sms = awaitDialog(PhoneLoginDialog2.class);
        type(sms, "et_phone", phone);
        tap(sms, "tv_next");
        await("code", () -> backEnd.lastSmsCode(phone) != null);
        type(sms, "et_code", wrong(backEnd.lastSmsCode(phone)));
        tap(sms, "tv_login");
        awaitToast("验证码错误");
        type(sms, "et_code", backEnd.lastSmsCode(phone));
        tap(sms, "tv_login");
        await("sms login", () -> heard.stream().anyMatch(h -> h.startsWith("login ")));
        return MMKVUtils.getUserInfo().account;
    }

    private static String wrong(String code) {
        return code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1);
    }

    /** Taps the row of this model in a list of the dialog, as the player would. */
    private void tapItem(BaseDialog dialog, String listId, String model) {
        RecyclerView list = dialog.findViewById(ResourceUtil.getId(activity, listId));
        int position = ((BaseAdapter<?, ?>) list.getAdapter()).getDataSource().indexOf(model);
        assertTrue(model, position >= 0);
        list.scrollToPosition(position);
        layOut(dialog);
        tap(clickable(list.findViewHolderForAdapterPosition(position).itemView));
    }

    /** Lays the dialog out on a screen 1080 px wide, as Android would. */
    private static void layOut(BaseDialog dialog) {
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    /** Every row of the dialog's list of login ways lies inside the list. */
    private void assertEveryWayShows(BaseDialog dialog) {
        RecyclerView list = dialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        layOut(dialog);
        // The rows take their share of the list's width once it is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        layOut(dialog);
        int ways = list.getAdapter().getItemCount();
        assertTrue(ways > 1);
        assertEquals(ways, list.getChildCount());
        for (int i = 0; i < ways; i++) {
            assertTrue(list.getChildAt(i).getRight() <= list.getWidth());
        }
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = clickable(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A click after a pause (the screens refuse taps that follow too fast). */
    private void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(BaseDialog dialog, String idName) {
        tap(dialog.findViewById(ResourceUtil.getId(activity, idName)));
    }

    private void type(BaseDialog dialog, String idName, String text) {
        ((EditText) dialog.findViewById(ResourceUtil.getId(activity, idName))).setText(text);
    }

    private String text(BaseDialog dialog, String idName) {
        return ((TextView) dialog.findViewById(ResourceUtil.getId(activity, idName))).getText().toString();
    }

    private static void awaitToast(String text) {
        try {
            await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void toastIs(String stringName) {
        assertEquals(ResourceUtil.getString(stringName), ShadowToast.getTextOfLatestToast());
    }

    // J14: saved token logs in again (already-logged hint); after logout the saved account logs in.
    // J17: the game hears the logout.
    @Test
    public void savedAccountLogsInWithTokenAndAfterLogout() {
        register("player01", "secret123");
        AwSDK.getInstance().startLogin();
        await("token login", () -> heard.stream().filter("login player01"::equals).count() == 2);
        awaitDialog(AlreadyLoginHintDialog.class);

        AwSDK.getInstance().logout();
        await("logout", () -> heard.contains("logout " + Constants.LogoutType.SWITCH_ACCOUNT));
        BaseDialog fast = awaitDialog(AccountFastLoginDialog.class);
        assertEquals("player01", text(fast, "tv_account"));
        tap(fast, "tv_login");
        await("fast login", () -> heard.stream().filter("login player01"::equals).count() == 3);
        assertNull(showing(AccountFastLoginDialog.class));
    }

    // J17: the panel's switch account asks first, then logs out and opens the login screen.
    @Test
    public void switchAccountFromPanel() {
        register("player02", "secret123");
        new H5JsPresent(activity).changeLogin();
        BaseDialog ask = awaitDialog(SwitchAccountDialog.class);
        tap(ask, "tv_cancel");
        assertFalse(heard.contains("logout 1"));
        new H5JsPresent(activity).changeLogin();
        tap(awaitDialog(SwitchAccountDialog.class), "tv_confirm");
        assertTrue(heard.contains("logout " + Constants.LogoutType.SWITCH_ACCOUNT));
        awaitDialog(AccountFastLoginDialog.class);
    }

    // J15 rules: every login way on screen, agreement link and gate, empty and short account, wrong password.
    @Test
    public void accountScreensRefuseBadInput() {
        BaseDialog chooser = startToChooser();
        assertEveryWayShows(chooser);
        tap(chooser, "tv_service_agreement");
        awaitDialog(AgreementDialog.class).dismiss();
        tapItem(chooser, "recyclerView", "LOGIN_USER");
        toastIs("aw_read_agree_agreement");
        assertNull(showing(AccountLoginDialog.class));
        tap(chooser, "iv_select");
        tapItem(chooser, "recyclerView", "LOGIN_USER");
        BaseDialog login = awaitDialog(AccountLoginDialog.class);
        tap(login, "tv_login");
        toastIs("aw_please_input_account");

        tap(login, "tv_register");
        BaseDialog register = awaitDialog(AccountRegisterDialog.class);
        type(register, "et_account", "abc");
        type(register, "et_pw", "secret123");
        tap(register, "tv_register");
        toastIs("aw_account_lenght_hint");
        type(register, "et_account", "player03");
        tap(register, "tv_register");
        await("registered", () -> heard.contains("login player03"));

        AwSDK.getInstance().logout();
        BaseDialog fast = awaitDialog(AccountFastLoginDialog.class);
        tap(fast, "tv_other_login");
        BaseDialog sms = awaitDialog(PhoneLoginDialog2.class);
        tapItem(sms, "recyclerView", "LOGIN_USER");
        login = awaitDialog(AccountLoginDialog.class);
        type(login, "et_account", "player03");
        type(login, "et_pw", "wrong1234");
        tap(login, "tv_login");
        awaitToast("密码错误");
        assertEquals(1, heard.stream().filter("login player03"::equals).count());
    }

    // J15: SMS code login (a wrong code is refused), its other ways on screen, and visitor login from more methods.
    @Test
    public void smsCodeAndVisitorLogin() {
        String account = smsLogin("13800000001");
        assertEquals("13800000001", MMKVUtils.getUserInfo().mobile);
        AwSDK.getInstance().logout();
        tap(awaitDialog(AccountFastLoginDialog.class), "tv_other_login");
        BaseDialog sms = awaitDialog(PhoneLoginDialog2.class);
        assertEveryWayShows(sms);
        tapItem(sms, "recyclerView", "LOGIN_MORE");
        tapItem(sms, "recyclerView_large", "LOGIN_VISITOR");
        await("visitor", () -> heard.stream().filter(h -> h.startsWith("login ")).count() == 2);
        assertFalse(heard.get(heard.size() - 1).equals("login " + account));
    }

    // J15: WeChat login of a new WeChat user asks to bind a phone (406), then logs in.
    @Test
    public void weChatLoginBindsPhone() {
        BaseDialog chooser = startToChooser();
        tap(chooser, "iv_select");
        tapItem(chooser, "recyclerView", "LOGIN_WEIXIN");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        resp.transaction = "awsdk_login1";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        BaseDialog bind = awaitDialog(BindPhoneDialog.class);
        type(bind, "et_phone", "13800000002");
        tap(bind, "tv_send");
        await("code", () -> backEnd.lastSmsCode("13800000002") != null);
        type(bind, "et_verify", backEnd.lastSmsCode("13800000002"));
        tap(bind, "tv_bind");
        await("wechat login", () -> heard.stream().anyMatch(h -> h.startsWith("login ")));
        assertEquals("LOGIN_WEIXIN", MMKVUtils.getUserInfo().type);
        assertNull(showing(BindPhoneDialog.class));
    }

    // J15: a banned account gets the notice (410), at password login and at token login.
    @Test
    public void bannedAccountGetsNotice() {
        register("player04", "secret123");
        backEnd.setBanned("player04", "2099-12-31 00:00:00");
        AwSDK.getInstance().startLogin();
        BaseDialog notice = awaitDialog(AccountDisableDialog.class);
        assertTrue(text(notice, "tv_time").contains("2099-12-31"));
        notice.dismiss();

        AwSDK.getInstance().logout();
        tap(awaitDialog(AccountFastLoginDialog.class), "tv_login");
        awaitDialog(AccountDisableDialog.class);
        assertEquals(1, heard.stream().filter("login player04"::equals).count());
    }

    // J14: a saved token the server no longer takes (401) leads to the login screen.
    @Test
    public void expiredTokenOpensLogin() {
        register("player05", "secret123");
        assertTrue(backEnd.expireToken(MMKVUtils.getToken()));
        AwSDK.getInstance().startLogin();
        awaitDialog(AccountFastLoginDialog.class);
        assertEquals(1, heard.stream().filter("login player05"::equals).count());
    }

    // J14: a token login that cannot reach the back end keeps the saved token and logs no one out.
    @Test
    public void unreachableBackEndKeepsTheToken() throws Exception {
        register("player06", "secret123");
        String token = MMKVUtils.getToken();
        backEnd.stop();
        backEnd = null;
        try {
            AwSDK.getInstance().startLogin();
            awaitDialog(AccountFastLoginDialog.class);
            assertEquals(token, MMKVUtils.getToken());
            assertFalse(heard.toString(), heard.stream().anyMatch(h -> h.startsWith("logout")));
        } finally {
            startBackEnd();
        }
    }

    // J16: find the account by device and by phone, reset its password, log in with the new one.
    @Test
    public void findAccountAndResetPassword() {
        String phone = "13800000003";
        String account = smsLogin(phone);
        AwSDK.getInstance().logout();
        tap(awaitDialog(AccountFastLoginDialog.class), "tv_other_login");
        tapItem(awaitDialog(PhoneLoginDialog2.class), "recyclerView", "LOGIN_USER");
        tap(awaitDialog(AccountLoginDialog.class), "tv_forget_account");

        BaseDialog forget = awaitDialog(ForgetAccountDialog.class);
        tap(forget, "tv_have_login");
        BaseDialog found = awaitDialog(ShowFindAccountDialog.class);
        RecyclerView devices = found.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        assertTrue(devices.getAdapter().getItemCount() >= 1);
        tap(found, "iv_back");

        tap(awaitDialog(ForgetAccountDialog.class), "tv_bind_phone");
        BaseDialog byPhone = awaitDialog(FindAccountWithPhoneDialog.class);
        type(byPhone, "et_phone", phone);
        String loginCode = backEnd.lastSmsCode(phone);
        tap(byPhone, "tv_next");
        await("code", () -> !loginCode.equals(backEnd.lastSmsCode(phone)));
        type(byPhone, "et_code", backEnd.lastSmsCode(phone));
        tap(byPhone, "tv_login");
        found = awaitDialog(ShowFindAccountDialog.class);
        assertEquals(account, text(found, "tv_association_account"));
        tap(found, "tv_go_login");

        BaseDialog login = awaitDialog(AccountLoginDialog.class);
        assertEquals(account, text(login, "et_account"));
        tap(login, "tv_forget_pw");
        BaseDialog reset = awaitDialog(FindPasswordDialog.class);
        assertEquals(account, text(reset, "et_account"));
        type(reset, "et_phone", phone);
        String findCode = backEnd.lastSmsCode(phone);
        tap(reset, "tv_affirm");
        await("code", () -> !findCode.equals(backEnd.lastSmsCode(phone)));
        type(reset, "et_code", backEnd.lastSmsCode(phone));
        type(reset, "et_new_pw", "newpass123");
        type(reset, "et_again_pw", "newpass123");
        tap(reset, "tv_affirm2");
        login = awaitDialog(AccountLoginDialog.class);
        type(login, "et_pw", "newpass123");
        tap(login, "tv_login");
        await("login with new password", () -> heard.stream().filter(("login " + account)::equals).count() == 2);
    }

    // J15: the fast-login notice closes when its countdown ends, each time it is shown.
    @Test
    public void fastLoginNoticeClosesEachTimeItIsShown() {
        FastLoginSuccessDialog notice = new FastLoginSuccessDialog();
        for (int i = 0; i < 2; i++) {
            notice.show("");
            awaitDialog(FastLoginSuccessDialog.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertNull(showing(FastLoginSuccessDialog.class));
        }
    }

    // J15: a chooser shown again starts on its first page, where back closes it.
    @Test
    public void chooserShownAgainStartsOnItsFirstPage() {
        MainLoginDialog chooser = new MainLoginDialog();
        chooser.show(activity);
        tap(awaitDialog(MainLoginDialog.class), "tv_more_login_type");
        chooser.dismiss();
        chooser.show(activity);
        tap(awaitDialog(MainLoginDialog.class), "iv_back");
        assertNull(showing(MainLoginDialog.class));
    }

    // J15: an SMS screen shown again reaches the code entry once more.
    @Test
    public void smsScreenShownAgainReachesCodeEntry() {
        tap(startToChooser(), "iv_select");
        PhoneLoginDialog2 sms = new PhoneLoginDialog2();
        for (String phone : new String[]{"13800000005", "13800000006"}) {
            sms.show(activity, false);
            BaseDialog dialog = awaitDialog(PhoneLoginDialog2.class);
            type(dialog, "et_phone", phone);
            tap(dialog, "tv_next");
            await("code entry", () -> visible(dialog, "rl_input_code"));
        }
    }

    // J16: a reset screen shown again starts at step one, where back closes it.
    @Test
    public void resetScreenShownAgainStartsAtStepOne() {
        String phone = "13800000004";
        String account = smsLogin(phone);
        FindPasswordDialog find = new FindPasswordDialog();
        find.show(activity);
        BaseDialog reset = awaitDialog(FindPasswordDialog.class);
        type(reset, "et_account", account);
        type(reset, "et_phone", phone);
        tap(reset, "tv_affirm");
        await("step two", () -> visible(reset, "rl_find_password_step2"));
        find.show(activity);
        tap(awaitDialog(FindPasswordDialog.class), "iv_back");
        assertNull(showing(FindPasswordDialog.class));
    }

    private boolean visible(BaseDialog dialog, String idName) {
        return dialog.findViewById(ResourceUtil.getId(activity, idName)).getVisibility() == View.VISIBLE;
    }
}

package com.beldano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.RollMsgHelper;
import com.beldano.sdk.ui.dialog.AlterPWDialog;
import com.beldano.sdk.ui.dialog.FirstStartDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog2;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.RankingDialog;
import com.beldano.sdk.ui.dialog.SetAccountAliasDialog;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class FloatBallTest extends SdkTestBase {

    /** Each test is a new start of the game: the SDK's singletons from the last one go. */
    @Before
    public void forgetLastStart() throws Exception {
        Field ball = FloatBallHelper.class.getDeclaredField("mInstance");
        ball.setAccessible(true);
        ball.set(null, null);
        Field roll = RollMsgHelper.class.getDeclaredField("rollMsgView");
        roll.setAccessible(true);
        roll.set(RollMsgHelper.get(), null);
    }

    /** The game starts the SDK, the player agrees and registers an account (once per class run). */
    private H5JsPresent startAndLogIn(String account) {
        AwSDK.getInstance().init(activity);
        click(awaitDialog(FirstStartDialog.class), "tv_agree");
        awaitDialog(MainLoginDialog2.class);
        LoginRegisterPresent.register(account, MD5Util.md5Encode("pass1234"), null, null, "LOGIN_USER", false);
        await("login", () -> heard.contains("login " + account));
        await("ball", () -> ball().floatBall != null && ballView().getVisibility() == View.VISIBLE);
        return new H5JsPresent(activity);
    }

    private static FloatBallHelper ball() {
        return FloatBallHelper.get();
    }

    private static View ballView() {
        ViewGroup parent = AwSDK.parentLayout;
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getLayoutParams() == ball().getLayoutParams()) {
                return parent.getChildAt(i);
            }
        }
        throw new AssertionError("no ball");
    }

    private static void touch(View view, int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static String lastUrl() {
        return shadowOf(ball().webView).getLastLoadedUrl();
    }

    private static void type(BaseDialog dialog, String idName, String text) {
        EditText edit = dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(idName, "id", dialog.getContext().getPackageName()));
        edit.setText(text);
    }

    /**
     * J21 and J22: the tapped ball opens the panel at the config's URL with the token; the page
     * asks for the account tools through awsdk; a wrong old password is refused, as is an empty
     * alias; a new alias reloads the panel; the page closes the panel and the ball comes back.
     */
    @Test
    public void ballOpensPanelAndItsAccountTools() {
        H5JsPresent page = startAndLogIn("floatball01");
        View view = ballView();
        assertTrue(view.getWidth() > 0 || ball().getLayoutParams().width > 0);
        touch(view, MotionEvent.ACTION_DOWN, 10, 300);
        touch(view, MotionEvent.ACTION_UP, 10, 300);
        awaitDialog(FloatBallHelper.class);
        assertTrue(lastUrl(), lastUrl().startsWith(FloatBallHelper.FLOAT_URL + "?token=" + MMKVUtils.getToken() + "&"));
        assertEquals(View.GONE, view.getVisibility());

        page.changePassword();
        BaseDialog alter = awaitDialog(AlterPWDialog.class);
        type(alter, "et_old_pw", "wrong999");
        type(alter, "et_new_pw", "newpass1");
        type(alter, "et_again_pw", "newpass1");
        click(alter, "tv_alter");
        await("refused", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(alter, "et_old_pw", "pass1234");
        click(alter, "tv_alter");
        await("changed", () -> showing(AlterPWDialog.class) == null);

        page.setAccountAlias();
        BaseDialog alias = awaitDialog(SetAccountAliasDialog.class);
        click(alias, "tv_alter");
        assertEquals("请输入账号别名", ShadowToast.getTextOfLatestToast());
        type(alias, "et_account_alias", "别名一");
        click(alias, "tv_alter");
        await("alias", () -> showing(SetAccountAliasDialog.class) == null);
        assertEquals("别名一", MMKVUtils.getUserInfo().show_account);
        await("reload", () -> lastUrl().contains("token=" + MMKVUtils.getToken() + "&"));

        page.closeWebView();
        await("panel closed", () -> showing(FloatBallHelper.class) == null);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    /** J21: a drag snaps the ball to the nearer edge; idle, it sleeps as a half icon. */
    @Test
    public void ballSnapsToEdgeAndSleeps() {
        startAndLogIn("floatball02");
        View view = ballView();
        int left = ball().getLayoutParams().leftMargin;
        touch(view, MotionEvent.ACTION_DOWN, left + 5, 300);
        touch(view, MotionEvent.ACTION_MOVE, left + 60, 320);
        touch(view, MotionEvent.ACTION_UP, left + 60, 320);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(showing(FloatBallHelper.class));
        assertEquals(0, ball().getLayoutParams().leftMargin);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0.65f, view.getAlpha(), 0.01f);
    }

    /**
     * J23: after login the notice shows; its link opens in the panel; closing the panel goes on
     * to the ranking banner, whose close ends the chain.
     */
    @Test
    public void noticeThenRankingBanner() {
        startAndLogIn("floatball03");
        BaseDialog notice = awaitDialog(NoticeDialog.class);
        click(notice, "tv_content");
        awaitDialog(FloatBallHelper.class);
        assertTrue(lastUrl(), lastUrl().contains("/h5/notice/1"));
        new H5JsPresent(activity).closeWebView();
        BaseDialog rank = awaitDialog(RankingDialog.class);
        click(rank, "iv_close");
        assertNull(showing(RankingDialog.class));
        assertNotNull(RankingDialog.rankList);
    }
}

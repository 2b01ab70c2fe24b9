/*
 * Drives the floating ball and its web panel through whole player sessions under Robolectric. Each
 * test starts the SDK, agrees to the first-start dialog and registers an account through
 * LoginRegisterPresent. It waits until the game hears the login and the ball view shows. It then
 * acts as the player, with touch events on the ball view and clicks on dialog views, or as the
 * page, with calls on H5JsPresent. It checks the dialogs shown, the WebView shadow's last loaded
 * URL, toasts and stored user data. The @Before method clears static singletons and roll timers by
 * reflection so that nothing from one test reaches the next.
 */
package com.beldano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldano.backend.BackEnd;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.RollMsgHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.dialog.MiniGameDialog;
import com.renvino.util.permissions.XXPermissions;
import com.beldano.sdk.ui.dialog.AccountFastLoginDialog;
import com.beldano.sdk.ui.dialog.AlterPWDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.ShowHintMsgDialog;
import com.beldano.sdk.ui.dialog.FirstStartDialog;
import com.beldano.sdk.ui.dialog.MainLoginDialog2;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.PhoneLoginDialog2;
import com.beldano.sdk.ui.dialog.RankingDialog;
import com.beldano.sdk.ui.dialog.SetAccountAliasDialog;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

public class FloatBallTest extends SdkTestBase {

    /** Each test is a new start of the game: the SDK's singletons from the last one go. */
    @Before
    public void forgetLastStart() throws Exception {
        // mInstance is static, so it is read and written with a null receiver; clearing it leaves
        // no helper from the last test behind.
        Field ball = FloatBallHelper.class.getDeclaredField("mInstance");
        ball.setAccessible(true);
        ball.set(null, null);
        Field roll = RollMsgHelper.class.getDeclaredField("rollMsgView");
        roll.setAccessible(true);
        // rollMsgView is an instance field, so the RollMsgHelper singleton is the receiver here,
        // unlike the static fields around it.
        roll.set(RollMsgHelper.get(), null);
        // Both timer fields are static on RollMsgView. Each non-null future is cancelled without
        // interrupting a task already running (cancel(false)) and then set to null, so no roll or
        // push scheduled in an earlier test fires in this one.
        for (String timer : new String[]{"rollScheduledFuture", "pushScheduledFuture"}) {
            Field future = RollMsgView.class.getDeclaredField(timer);
            future.setAccessible(true);
            if (future.get(null) != null) {
                ((Future<?>) future.get(null)).cancel(false);
                future.set(null, null);
            }
        }
    }

    /** The game starts the SDK, the player agrees and registers an account. */
    private H5JsPresent startAndLogIn(String account) {
        // The order matters: init shows the first-start dialog, and only agreeing to it leads on
        // to the main login dialog; registering comes after that.
        AwSDK.getInstance().init(activity);
        click(awaitDialog(FirstStartDialog.class), "tv_agree");
        awaitDialog(MainLoginDialog2.class);
        // Requests wait up to 2.5 s for the device id; the random id comes then.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Registers through the SDK's own call instead of the register screen. The password is
        // passed as its MD5, and "pass1234" is what the password test later types as the correct
        // old password.
        LoginRegisterPresent.register(account, MD5Util.md5Encode("pass1234"), null, null, "LOGIN_USER", false);
        await("login", () -> heard.contains("login " + account));
        // Both must hold: the helper has built its floatBall, and the matching child of
        // parentLayout is VISIBLE.
        await("ball", () -> ball().floatBall != null && ballView().getVisibility() == View.VISIBLE);
        // The tests make the page's calls through this H5JsPresent, bound to the game activity.
        return new H5JsPresent(activity);
    }

    private static FloatBallHelper ball() {
        return FloatBallHelper.get();
    }

    /**
     * Finds the ball by identity, not by id: it returns the child of AwSDK.parentLayout whose
     * LayoutParams object is the very instance (==) the helper holds. It throws an AssertionError
     * when no child matches.
     */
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
        // Down time 0, event time now, meta state 0; the event goes straight to the view's
        // dispatchTouchEvent, not through a window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static String lastUrl() {
        // Read from the WebView shadow, so it is the URL of the last loadUrl call, with no page
        // actually loaded.
        return shadowOf(ball().webView).getLastLoadedUrl();
    }

    private static void type(BaseDialog dialog, String idName, String text) {
        // Resolves the id from its resource name in the dialog context's package at run time.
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
        // The ball must have a width before it can be tapped.
        assertTrue(ball().getLayoutParams().width > 0);
        tapBall();
        awaitDialog(FloatBallHelper.class);
        // The token must be the first query parameter and more parameters must follow: FLOAT_URL +
        // "?token=" + token + "&".
        assertTrue(lastUrl(), lastUrl().startsWith(FloatBallHelper.FLOAT_URL + "?token=" + MMKVUtils.getToken() + "&"));
        // While the panel shows, the ball view is GONE.
        assertEquals(View.GONE, view.getVisibility());

        page.changePassword();
        BaseDialog alter = awaitDialog(AlterPWDialog.class);
        // The new password is typed the same way twice, so only the old one can cause the refusal
        // that follows.
        type(alter, "et_old_pw", "wrong999");
        type(alter, "et_new_pw", "newpass1");
        type(alter, "et_again_pw", "newpass1");
        click(alter, "tv_alter");
        await("refused", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Only the old password is retyped; the two new fields keep their text from before.
        type(alter, "et_old_pw", "pass1234");
        click(alter, "tv_alter");
        await("changed", () -> showing(AlterPWDialog.class) == null);
        // getToken() is read again on each poll, so the check follows any token the change has put
        // in place.
        await("reload after the change", () -> lastUrl().contains("token=" + MMKVUtils.getToken() + "&"));

        page.setAccountAlias();
        BaseDialog alias = awaitDialog(SetAccountAliasDialog.class);
        click(alias, "tv_alter");
        // The empty alias is refused at once, so the toast is checked without waiting.
        assertEquals("请输入账号别名", ShadowToast.getTextOfLatestToast());
        type(alias, "et_account_alias", "别名一");
        click(alias, "tv_alter");
        await("alias", () -> showing(SetAccountAliasDialog.class) == null);
        // The stored user info's show_account takes the new alias.
        assertEquals("别名一", MMKVUtils.getUserInfo().show_account);
        await("reload", () -> lastUrl().contains("token=" + MMKVUtils.getToken() + "&"));

        // Bind phone and the hint message are only checked to open their dialogs.
        page.bindPhone();
        awaitDialog(BindPhoneDialog.class);
        page.showHintMsg();
        awaitDialog(ShowHintMsgDialog.class);

        page.closeWebView();
        await("panel closed", () -> showing(FloatBallHelper.class) == null);
        // Closing the panel from the page brings the same ball view back to VISIBLE.
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    /**
     * J17 with J21: logout closes the panel; the first tap after the next login loads the panel
     * for the new account, later taps show it as it is.
     */
    @Test
    public void logoutClosesThePanelAndTheNextLoginLoadsItsOwn() {
        startAndLogIn("floatball09");
        tapBall();
        awaitDialog(FloatBallHelper.class);
        // Logging out while the panel is open must close it.
        AwSDK.getInstance().logout();
        await("panel closed", () -> showing(FloatBallHelper.class) == null);
        // Customer service on the SMS login screen opens the panel while no one is logged in.
        click(awaitDialog(AccountFastLoginDialog.class), "tv_other_login");
        click(awaitDialog(PhoneLoginDialog2.class), "tv_question");
        awaitDialog(FloatBallHelper.class);
        // With no one logged in the token parameter is empty, giving "?token=&".
        assertTrue(lastUrl(), lastUrl().startsWith(Constants.KEFU_MENU_URL + "?token=&"));
        new H5JsPresent(activity).closeWebView();

        // Logs in again without another init; the ball must come back for the new account.
        LoginRegisterPresent.register("floatball10", MD5Util.md5Encode("pass1234"), null, null, "LOGIN_USER", false);
        await("login", () -> heard.contains("login floatball10"));
        await("ball", () -> ballView().getVisibility() == View.VISIBLE);
        tapBall();
        awaitDialog(FloatBallHelper.class);
        // The first tap after this login must load the panel with the new account's token.
        String url = FloatBallHelper.FLOAT_URL + "?token=" + MMKVUtils.getToken() + "&";
        assertTrue(lastUrl(), lastUrl().startsWith(url));
        // Moves the panel's WebView to another page. After close and another tap, the last URL
        // must still be exactly this page, showing the second tap loaded nothing new.
        ball().webView.loadUrl(FloatBallHelper.FLOAT_URL + "/other");
        new H5JsPresent(activity).closeWebView();
        await("ball back", () -> ballView().getVisibility() == View.VISIBLE);
        tapBall();
        awaitDialog(FloatBallHelper.class);
        assertEquals(FloatBallHelper.FLOAT_URL + "/other", lastUrl());
    }

    /** J21: after the game's onDestroy the panel opens again on a live page, not the destroyed one. */
    @Test
    public void panelAfterTheGameIsDestroyedHasALivePage() {
        startAndLogIn("floatball11");
        tapBall();
        awaitDialog(FloatBallHelper.class);
        // The game's onDestroy closes the open panel.
        AwSDK.getInstance().onDestroy(activity);
        await("panel closed", () -> showing(FloatBallHelper.class) == null);
        // Opens the panel directly; webView is read after reopening, and its shadow must not have
        // seen destroy().
        ball().showWebDialog(FloatBallHelper.FLOAT_URL);
        awaitDialog(FloatBallHelper.class);
        assertFalse(shadowOf(ball().webView).wasDestroyCalled());
    }

    private static void tapBall() {
        // Down and up fall at one point with no move between, which makes a tap rather than a
        // drag. ballView() is looked up again for each event.
        touch(ballView(), MotionEvent.ACTION_DOWN, 10, 300);
        touch(ballView(), MotionEvent.ACTION_UP, 10, 300);
    }

    /** J21: the page hides and shows the ball from the WebView's bridge thread. */
    @Test
    public void pageHidesAndShowsTheBall() throws Exception {
        H5JsPresent page = startAndLogIn("floatball07");
        View view = ballView();
        // The call runs on its own thread; onBridgeThread idles the main looper afterwards, so any
        // work the call posted has run before the visibility is checked.
        onBridgeThread(page::closeFloatBall);
        assertEquals(View.GONE, view.getVisibility());
        onBridgeThread(page::showFloatBall);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    private static void onBridgeThread(Runnable call) throws Exception {
        // A one-element array carries a throwable out of the lambda, since a captured local must
        // stay effectively final.
        Throwable[] failed = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        bridge.start();
        // join() makes the thread finish first. The main looper is idled after that, so work it
        // posted runs before the test goes on.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        if (failed[0] != null) {
            // Wrapping keeps the bridge thread's error as the cause of the test's failure.
            throw new AssertionError(failed[0]);
        }
    }

    /** J21: a drag snaps the ball to the nearer edge; idle, it sleeps as a half icon. */
    @Test
    public void ballSnapsToEdgeAndSleeps() {
        startAndLogIn("floatball02");
        View view = ballView();
        int left = ball().getLayoutParams().leftMargin;
        // Drags from left + 5 to left + 60: 55 px right and 20 px down. The ball ends up nearer
        // the left edge.
        touch(view, MotionEvent.ACTION_DOWN, left + 5, 300);
        touch(view, MotionEvent.ACTION_MOVE, left + 60, 320);
        touch(view, MotionEvent.ACTION_UP, left + 60, 320);
        // Half a second of looper time lets the snap finish. The drag must not open the panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(showing(FloatBallHelper.class));
        // A left margin of 0 means the ball sits flat against the left edge.
        assertEquals(0, ball().getLayoutParams().leftMargin);
        // Six more seconds with no touch. The sleeping ball is then drawn at 0.65 alpha, within
        // 0.01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0.65f, view.getAlpha(), 0.01f);
    }

    /**
     * J23: after login the notices show in turn; a link opens in the panel and closing the panel
     * goes on to the next notice, then to the ranking banner, whose close ends the chain. Asked
     * again the same day, the once-a-day notice is skipped and the every-time one shows.
     */
    @Test
    public void noticesThenRankingBanner() {
        startAndLogIn("floatball03");
        BaseDialog notice = awaitDialog(NoticeDialog.class);
        // Tapping the notice's text follows its link into the panel.
        click(notice, "tv_content");
        awaitDialog(FloatBallHelper.class);
        assertTrue(lastUrl(), lastUrl().contains("/h5/notice/1"));
        // Closing the panel moves the chain on; the await waits for the every-time notice's text.
        new H5JsPresent(activity).closeWebView();
        await("every-time notice", () -> EVERY_TIME_NOTICE.equals(noticeText()));
        click(showing(NoticeDialog.class), "iv_close");
        BaseDialog rank = awaitDialog(RankingDialog.class);
        // Closing the banner ends the chain. The static rankList is still set after the banner has
        // gone.
        click(rank, "iv_close");
        assertNull(showing(RankingDialog.class));
        assertNotNull(RankingDialog.rankList);

        // Asks for the notices again the same day. The first notice shown must now be the
        // every-time one.
        HttpClient.getNotice();
        awaitDialog(NoticeDialog.class);
        assertEquals(EVERY_TIME_NOTICE, noticeText());
    }

    private static final String EVERY_TIME_NOTICE = "每次进入游戏都会看到这条公告。";

    private String noticeText() {
        // Returns "" while no notice dialog shows, so the polls can compare without null checks.
        BaseDialog shown = showing(NoticeDialog.class);
        return shown == null ? "" : ((TextView) shown.findViewById(activity.getResources()
                .getIdentifier("tv_content", "id", activity.getPackageName()))).getText().toString();
    }

    /** J23: a notice the back end marks closed is skipped; an empty ranking list shows no banner. */
    @Test
    public void closedNoticeIsSkippedAndEmptyRankingShowsNoBanner() throws Exception {
        // Reaches the back end's private data by reflection to replace the notices and the
        // ranking. The old values are kept and put back in finally, so later tests get them even
        // if this one fails.
        Field field = BackEnd.class.getDeclaredField("data");
        field.setAccessible(true);
        JSONObject data = (JSONObject) field.get(backEnd);
        Object notices = data.get("notices");
        Object ranking = data.get("ranking");
        // Two notices: id 2 marked is_close 1 and id 3 marked is_close 0. Only id 3 may show.
        data.put("notices", JSONArray.parseArray("[{\"notice_id\":2,\"content\":\"已关闭\",\"is_close\":1},"
                + "{\"notice_id\":3,\"content\":\"停服维护\",\"is_close\":0}]"));
        // An empty ranking list, for which no banner may show.
        data.put("ranking", new JSONArray());
        try {
            startAndLogIn("floatball08");
            int content = activity.getResources().getIdentifier("tv_content", "id", activity.getPackageName());
            await("the open notice", () -> {
                BaseDialog shown = showing(NoticeDialog.class);
                if (shown != null && !"停服维护".equals(((TextView) shown.findViewById(content)).getText().toString())) {
                    shown.dismiss(); // the last test's login still had its notice on the way
                    return false;
                }
                return shown != null;
            });
            click(showing(NoticeDialog.class), "iv_close");
            // 100 rounds of idling and 10 ms of real sleep, about a second. This lets replies from
            // other threads arrive and their posted work run before the test asserts that nothing
            // more shows. One idle alone would not wait for them.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNull(showing(NoticeDialog.class));
            assertNull(showing(RankingDialog.class));
        } finally {
            data.put("notices", notices);
            data.put("ranking", ranking);
        }
    }

    /** J21: the page asks for the rolling messages; they roll over the game; a tap opens the panel. */
    @Test
    public void rollingMessagesFromThePage() {
        startAndLogIn("floatball05");
        // The page asks for the rolling messages; the await polls until the switcher's current
        // text starts with the first message.
        new H5JsPresent(activity).queryRollMsg();
        await("roll", () -> rollText().startsWith("player***01"));
        // The banner is the switcher's parent; a click on it must open the panel with a token
        // query.
        View banner = (View) rollSwitcher().getParent();
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        awaitDialog(FloatBallHelper.class);
        assertTrue(lastUrl(), lastUrl().startsWith(FloatBallHelper.FLOAT_URL + "?token="));
    }

    private static TextSwitcher rollSwitcher() {
        // Looks up tv_msg inside parentLayout; the lookup gives null until the rolling view has
        // been added, and rollText() turns that into "".
        return AwSDK.parentLayout.findViewById(AwSDK.parentLayout.getResources()
                .getIdentifier("tv_msg", "id", AwSDK.parentLayout.getContext().getPackageName()));
    }

    private static String rollText() {
        TextSwitcher switcher = rollSwitcher();
        return switcher == null ? "" : String.valueOf(((TextView) switcher.getCurrentView()).getText());
    }

    /**
     * J23: the panel's mini-game link opens the mini game; its page uploads a picture from the
     * album (the result comes back through the game's onActivityResult); a denied camera still
     * answers the page; the page's exit closes the mini game and asks for the notices.
     */
    @Test
    public void miniGameUploadsAndIsAnsweredOnDenial() throws Exception {
        H5JsPresent page = startAndLogIn("floatball06");
        tapBall();
        // The panel's mini-game button opens MiniGameDialog. Its WebView must load the minigame
        // URL with a token query.
        click(awaitDialog(FloatBallHelper.class), "iv_mini_game");
        BaseDialog game = awaitDialog(MiniGameDialog.class);
        WebView web = game.findViewById(activity.getResources().getIdentifier("webView", "id", activity.getPackageName()));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(FloatBallHelper.getUrl("minigame", false) + "?token="));

        // Collects every value the file chooser's callback gets; answers::add serves as the
        // ValueCallback.
        List<Object> answers = new ArrayList<>();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // External storage is set to mounted before the chooser is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chrome.onShowFileChooser(web, answers::add, chooser("image/*"));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        File picture = new File(activity.getExternalFilesDir(null), "p.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // Delivers the album's result through the game activity's onActivityResult. The page must
        // get an array whose first Uri is that file.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(Uri.fromFile(picture), ((Uri[]) answers.get(0))[0]);

        chrome.onShowFileChooser(web, answers::add, chooser("video/*"));
        refusePermissions();
        assertEquals(2, answers.size());
        assertNull(answers.get(1));

        // a photo: the camera refused, then the camera granted and the storage refused
        chrome.onShowFileChooser(web, answers::add, chooser("image/*"));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        refusePermissions();
        assertEquals(3, answers.size());
        assertNull(answers.get(2));
        // With camera and audio granted, the refusal that follows falls on what is still asked,
        // and the page again gets null.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        chrome.onShowFileChooser(web, answers::add, chooser("image/*"));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        refusePermissions();
        assertEquals(4, answers.size());
        assertNull(answers.get(3));

        // The page's exit closes the mini game.
        page.exit();
        await("mini game closed", () -> showing(MiniGameDialog.class) == null);
    }

    /** J23: a photo taken from the page's any-file chooser is the file the page gets. */
    @Test
    public void photoFromTheFileChooserReachesThePage() throws Exception {
        startAndLogIn("floatball12");
        tapBall();
        awaitDialog(FloatBallHelper.class);
        List<Object> answers = new ArrayList<>();
        shadowOf(ball().webView).getWebChromeClient().onShowFileChooser(ball().webView, answers::add, chooser("*/*"));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker's first initial intent is the camera. Its EXTRA_OUTPUT path is where the
        // photo is written.
        Intent camera = (Intent) picker.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // A result with no data: the page must get the camera's output file, exactly one Uri.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals("[" + Uri.fromFile(photo) + "]", Arrays.toString((Uri[]) answers.get(0)));
    }

    /** The player refuses all that the pending permission request asks for. */
    private void refusePermissions() throws Exception {
        // Idling first lets the permission request add its fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The XXPermissions fragment is found by its class name as tag, and what it asked for is
        // read from its arguments.
        Fragment asking = activity.getFragmentManager().findFragmentByTag(XXPermissions.PermissionFragment.class.getName());
        String[] asked = asking.getArguments().getStringArrayList("permissions").toArray(new String[0]);
        // REQUEST_CODE is private and static and is read by reflection so the result matches the
        // request.
        Field code = XXPermissions.class.getDeclaredField("REQUEST_CODE");
        code.setAccessible(true);
        int[] refused = new int[asked.length];
        // -1 is PackageManager.PERMISSION_DENIED, one for each permission asked.
        Arrays.fill(refused, -1);
        asking.onRequestPermissionsResult(code.getInt(null), asked, refused);
        // Idling after the result runs whatever the refusal posts, such as the page's null answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Single-file open mode with capture off and no title, filename hint or intent; only the
     * accept type differs between tests.
     */
    private static WebChromeClient.FileChooserParams chooser(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{type};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }
}

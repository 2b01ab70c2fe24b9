/*
 * Drives each share path of the SDK against the test activity and judges it only by what the app
 * shows: toasts, log lines, the clipboard and started intents. The WeChat test depends on
 * Constants.WX_APP_ID, a static field that forgetAppId empties after every test. The picture test
 * swaps RxJava's error handler only for the length of its call.
 */
package com.beldano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.beldano.sdk.douyinapi.AwDYEntryActivity;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.ui.present.SharePresent;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J24: sharing from the web panel's bridge and the game's Douyin call. */
public class ShareTest extends SdkTestBase {

    /**
     * Without this, an app id filled in by one test would stay in the static field for the next
     * test.
     */
    @After
    public void forgetAppId() {
        Constants.WX_APP_ID = "";
    }

    /**
     * The condition looks at the newest toast only, so an earlier toast with the same text
     * satisfies it until ShadowToast is reset.
     */
    private static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weChatShareFetchesTheAppIdThenFindsWeChatMissing() {
        Constants.WX_APP_ID = "";
        new H5JsPresent(activity).weChatShareUrl("https://example.org/invite", "邀请", "一起玩", 0);
        await("app id", () -> "wx_example_appid".equals(Constants.WX_APP_ID));
        awaitToast("发送失败");

        // Both steps expect the same toast text, so the first toast must be cleared, or the second
        // wait would pass at once.
        ShadowToast.reset();
        new H5JsPresent(activity).share("weixin");
        awaitToast("发送失败");
    }

    @Test
    public void pictureThatCannotBeFetchedEndsInTheNullCheck() {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Errors that RxJava cannot deliver are collected in crashes instead, and the assertion
        // below requires that list to stay empty while the unreadable file ends at the logged null
        // check.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            SharePresent.weChatSharePicture(activity, "file:///no/such/picture.png", 0);
            await("null check", () -> ShadowLog.getLogs().stream().anyMatch(l -> "微信分享图片bitmap不能为空！".equals(l.msg)));
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            // Restores the default handler so that it does not outlive this test.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void textShareCopiesTheTextAndOpensQqOrWeibo() {
        SharePresent.shareText(activity, "weibo", "邀请码 ABC");
        awaitToast("未安装新浪微博");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 ABC", cm.getPrimaryClip().getItemAt(0).getText().toString());
        new H5JsPresent(activity).share("qq");
        awaitToast("未安装QQ");
    }

    @Test
    public void douyinShareAnswersThroughTheEntryActivity() {
        // Adds AW_DY_CLIENT_KEY to the app's manifest meta-data before shareDY runs.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("AW_DY_CLIENT_KEY", "dy_example_key");
        AwSDK.getInstance().shareDY(new ArrayList<>(Collections.singletonList("/sdcard/shot.png")), 1);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(AwDYEntryActivity.class.getName(), answer.getComponent().getClassName());
        AwDYEntryActivity entry = Robolectric.buildActivity(AwDYEntryActivity.class, answer).setup().get();
        awaitToast("不支持未安装抖音");
        assertTrue(entry.isFinishing());

        // An entry activity started with error code -2 is expected to report cancellation.
        Intent cancelled = new Intent(activity, AwDYEntryActivity.class).putExtra("douyin_error_code", -2);
        Robolectric.buildActivity(AwDYEntryActivity.class, cancelled).setup();
        awaitToast("分享已取消");
    }
}

/*
 * Tests WeChatPlugin by playing WeChat's part: each answer is delivered by building
 * WXEntryActivity and passing the response to its onResp. Login and share answers reach the script
 * under the function id the plugin call was given. Pay answers show up as toasts instead. Login
 * fails at once with "failed" when no app id was set, and also when WeChat denies it. WeChat is
 * not installed on the test device, yet a login still keeps its function id, so the later answer
 * reaches the script.
 */
package com.norrono.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.beldano.sdk.wxapi.WXEntryActivity;
import com.norrono.unitysdk.plugins.WeChatPlugin;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WeChatPluginTest extends UnityTestBase {

    /** WeChat answers by starting the entry activity, which hands the answer to the plugin. */
    private void weChatAnswers(BaseResp resp) {
        // setup() runs the activity through create, start and resume, and then onResp is called on
        // it with the prepared response.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    @Test
    public void loginAndShareAnswersReachTheScript() throws Exception {
        WeChatPlugin weChat = plugin("WeChatPlugin");
        weChat.setAppId("wx0123456789");
        // The answer is the string "false", not a boolean; no WeChat app is installed on the
        // Robolectric device.
        assertEquals("false", weChat.getIsWeChatInstall());

        // login only records function 31; the answer arrives later from the entry activity. With
        // ERR_OK, the script receives the auth code unchanged.
        weChat.login(31);
        SendAuth.Resp login = new SendAuth.Resp();
        login.errCode = BaseResp.ErrCode.ERR_OK;
        login.code = "auth-code-1";
        weChatAnswers(login);
        assertEquals("lua 31 auth-code-1", awaitMessage("lua 31 "));

        // share takes a JSON with type, scene, desc and reqTransaction. reqTransaction 5 comes
        // back in the answer, so the script can match it to this request.
        weChat.share(32, "{\"type\":1,\"scene\":0,\"desc\":\"hi\",\"reqTransaction\":5}");
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChatAnswers(share);
        String answer = awaitMessage("lua 32 ");
        // A user cancel is answered with "code":3 in the answer JSON. The answer is also the
        // assert message, so a failure shows what arrived.
        assertTrue(answer, answer.contains("\"code\":3") && answer.contains("\"reqTransaction\":5"));
    }

    @Test
    public void loginWithoutAppIdOrDeniedAnswersFailed() throws Exception {
        WeChatPlugin weChat = plugin("WeChatPlugin");
        // No setAppId came before this call, so login answers "failed" at once, with no WeChat
        // response needed.
        weChat.login(33);
        assertEquals("lua 33 failed", awaitMessage("lua 33 "));

        weChat.setAppId("wx0123456789");
        weChat.login(34);
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // ERR_AUTH_DENIED gives the same "failed" answer as the missing app id.
        weChatAnswers(denied);
        assertEquals("lua 34 failed", awaitMessage("lua 34 "));
    }

    @Test
    public void webpageShareTakesAnAdaptiveAppIcon() {
        // Two 108x108 layers make an AdaptiveIconDrawable, so the app icon is not a
        // BitmapDrawable. The test checks that the share still goes through with such an icon.
        Bitmap layer = Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888);
        shadowOf(activity.getPackageManager()).setUnbadgedApplicationIcon(activity.getPackageName(),
                new AdaptiveIconDrawable(new BitmapDrawable(activity.getResources(), layer),
                        new BitmapDrawable(activity.getResources(), layer)));
        WeChatPlugin weChat = plugin("WeChatPlugin");
        weChat.setAppId("wx0123456789");
        weChat.shareWebpage("邀请", "一起玩", "https://example.org/invite", 0);
        // A null latest toast means the share showed no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webpageShareTakesTheAppIconAndPayAnswersAreShown() {
        WeChatPlugin weChat = plugin("WeChatPlugin");
        weChat.setAppId("wx0123456789");
        // the page's thumb falls back to the app's icon
        weChat.shareWebpage("邀请", "一起玩", "https://example.org/invite", 0);

        PayResp pay = new PayResp();
        // Each pay answer replaces the latest toast, so each assert sees only the text for the
        // answer just given: failure for ERR_COMM, then success for ERR_OK.
        pay.errCode = BaseResp.ErrCode.ERR_COMM;
        weChatAnswers(pay);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        pay.errCode = BaseResp.ErrCode.ERR_OK;
        weChatAnswers(pay);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Wraps the WeChat OpenSDK for login, account binding, sharing and mini program launch. Each
 * request goes through send(), which creates the IWXAPI on first use and tags the transaction with
 * a prefix, a purpose and the millisecond clock. The entry activity passes each response to
 * onResp. onResp claims it by the prefix and uses the purpose to send an auth code either to
 * binding or to login.
 */
package sdk.weichat.extension;

import android.app.Activity;
import android.graphics.Bitmap;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.renvino.util.Kits;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @description 微信登录、授权绑定、分享与小程序（使用 Constants.WX_APP_ID）。
 * 请求的 transaction 以 TRANSACTION 开头，微信的结果经 WXEntryActivity 回到 onResp。
 */
public class WeChatExtension {
    /**
     * onResp uses this prefix to tell this class's requests from others.
     */
    private static final String TRANSACTION = "awsdk_";
    private static final String LOGIN = TRANSACTION + "login";
    private static final String AUTHORIZE = TRANSACTION + "authorize";

    private static IWXAPI iWxApi;

    public static void init(Activity activity) {
        // The instance keeps the app id held at this moment.
        iWxApi = WXAPIFactory.createWXAPI(activity, Constants.WX_APP_ID, true);
        iWxApi.registerApp(Constants.WX_APP_ID);
    }

    public static IWXAPI getIWXAPI() {
        return iWxApi;
    }

    /**
     * 微信登录，无 AppId 时先获取
     */
    public static void startLogin() {
        // Without an app id, no request is sent; the id is fetched over HTTP with the tag "login"
        // instead.
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            HttpClient.getWXAppId(AwSDK.mActivity, "login");
            return;
        }
        sendAuth(LOGIN);
    }

    /**
     * 微信授权（绑定微信）
     */
    public static void startWeChatAuthorize() {
        sendAuth(AUTHORIZE);
    }

    private static void sendAuth(String transaction) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        send(req, transaction);
    }

    /**
     * 打开微信，文本已复制到粘贴板
     */
    public static void shareText() {
        if (!api().openWXApp()) {
            ToastUtil.toast(ResourceUtil.getString("aw_send_fail"));
        }
    }

    public static void shareUrl(String url, String title, String description, int type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        shareMessage(msg, type);
    }

    public static void sharePicture(Bitmap bitmap, int type) {
        shareMessage(new WXMediaMessage(new WXImageObject(bitmap)), type);
    }

    private static void shareMessage(WXMediaMessage msg, int type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // type is passed through unchanged as the share scene.
        req.scene = type;
        send(req, TRANSACTION + "share");
    }

    public static void startMiniProgram(String userName, String path, int type) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = type;
        send(req, TRANSACTION + "mini_program");
    }

    private static IWXAPI api() {
        if (iWxApi == null) {
            // Created from AwSDK.mActivity when a call comes before init().
            init(AwSDK.mActivity);
        }
        return iWxApi;
    }

    private static void send(BaseReq req, String transaction) {
        // The clock makes each transaction distinct and keeps the prefix and purpose, for example
        // "awsdk_login" followed by the milliseconds.
        req.transaction = transaction + System.currentTimeMillis();
        if (!api().sendReq(req)) {
            ToastUtil.toast(ResourceUtil.getString("aw_send_fail"));
        }
    }

    /**
     * 微信返回的结果；不是本类发出的请求时返回 false
     */
    public static boolean onResp(BaseResp resp) {
        String transaction = resp.transaction;
        // Responses without the prefix get false and are left to the caller.
        if (transaction == null || !transaction.startsWith(TRANSACTION)) {
            return false;
        }
        boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
        if (resp instanceof SendAuth.Resp) {
            String code = ((SendAuth.Resp) resp).code;
            if (!ok) {
                ToastUtil.toast(ResourceUtil.getString("aw_auth_denied"));
            } else if (transaction.startsWith(AUTHORIZE)) {
                HttpClient.bindWeChat(code);
            } else {
                LoginRegisterPresent.login(null, null, null, code, "LOGIN_WEIXIN");
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            // A share shows success, user cancel, or the send-fail message for any other error
            // code.
            ToastUtil.toast(ResourceUtil.getString(ok ? "aw_share_success"
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "aw_share_cancel" : "aw_send_fail"));
        } else if (!ok) {
            // Other response types, such as a mini program launch, only report failures.
            ToastUtil.toast(ResourceUtil.getString("aw_send_fail"));
        }
        // Returns true even for errors, so the caller treats every prefixed response as handled.
        return true;
    }
}

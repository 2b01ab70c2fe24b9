/*
 * Shows a full-screen WebView dialog for a mini game. It is opened on the main looper with the
 * SDK's current activity, and the game URL carries the login token, orientation, package, server,
 * role and auto-mode parameters. A refresh button reloads the page and spins an icon. In auto mode
 * the content stays hidden for 3 seconds before being forced visible. Tokens are masked before
 * URLs are logged.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.ui.present.WebViewServicePresent;
import com.beldano.sdk.util.DeviceUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.WebViewConfigUtil;

/**
 * <pre>
 *     desc   : 小游戏弹窗
 * </pre>
 */
public class MiniGameDialog {
    public static boolean IS_CONFIG = false;
    private Animation refreshAnim;
    private BaseDialog miniGameDialog;
    private WebView webView;
    private ImageView ivRefresh;

    public static void show(final String url, final String serverCode, final String roleId, boolean isAutoGame) {
        // Each call creates a new instance on the main thread, so the views and dialog fields
        // belong to that call only.
        MainLooper.getInstance().post(() -> new MiniGameDialog().exeShow(AwSDK.mActivity, url, serverCode, roleId, isAutoGame));
    }

    private void exeShow(Activity activity, final String url, final String serverCode, final String roleId, boolean isAutoGame) {
        if (Kits.Empty.check(url)) {
            LogTool.e("url is empty");
            return;
        }
        dismiss();
        int rId = ResourceUtil.getId(activity, "iv_refresh");
        // Fills the screen with no dim behind it.
        miniGameDialog = new BaseDialog.Builder(activity, "aw_dialog_minigame", getClass().getName())
                .width(WindowManager.LayoutParams.MATCH_PARENT)
                .height(WindowManager.LayoutParams.MATCH_PARENT)
                .dim(0)
                .addViewOnclick(rId, v -> {
                    if (webView != null) {
                        String viewUrl = webView.getUrl();
                        // The first refresh appends "&rf=1" and loads that URL; later refreshes
                        // see rf=1 already present and reload it. Example: "g?a=1" becomes
                        // "g?a=1&rf=1".
                        if (viewUrl.contains("rf=1")) {
                            webView.reload();
                        } else {
                            webView.loadUrl(viewUrl + "&rf=1");
                        }
                        LogTool.e(maskToken(webView.getUrl()));
                    }
                    if (ivRefresh != null) {
                        ivRefresh.post(() -> {
                            if (refreshAnim == null) {
                                refreshAnim = AnimationUtils.loadAnimation(AwSDK.mActivity, ResourceUtil.getAnimId(AwSDK.mActivity, "aw_anim_refresh"));
                            }
                            ivRefresh.startAnimation(refreshAnim);
                        });
                    }
                })
                .build();
        miniGameDialog.show();

        // The back key is consumed, so the game dialog cannot be closed with it.
        miniGameDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        ivRefresh = miniGameDialog.findViewById(rId);
        webView = miniGameDialog.findViewById(ResourceUtil.getId(activity, "webView"));
        //自动模式下先隐藏，3秒后强制显示出来
        if (isAutoGame) {
            ivRefresh.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.INVISIBLE);
        }

        WebViewConfigUtil.setWebViewConfig(webView);
        WebViewServicePresent.init(webView);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Pages can call H5JsPresent methods from JavaScript through the global name "awsdk".
        webView.addJavascriptInterface(new H5JsPresent(activity), "awsdk");
        String userUrl = url;
        //没有参数分隔符时补上 ?
        if (!userUrl.contains("?")) {
            userUrl += "?";
        }
        userUrl += userUrl.contains("=") ? "&token=" + MMKVUtils.getToken() : "token=" + MMKVUtils.getToken();
        // Landscape passes gravity=left and portrait passes gravity=bottom.
        userUrl += Constants.IS_LANDSCAPE ? "&gravity=" + "left" : "&gravity=" + "bottom";
        userUrl += "&package_name=" + DeviceUtil.getPackageName();
        userUrl += "&server_id=" + serverCode;
        userUrl += "&role_id=" + roleId;
        // at is 1 in auto mode and 2 otherwise.
        userUrl += "&at=" + (isAutoGame ? "1" : "2");
        webView.loadUrl(userUrl);
        LogTool.e("url:" + maskToken(userUrl));
        //3秒后强制显示
        if (isAutoGame) {
            // Runs 3000 ms later even if the dialog was closed meanwhile; it only changes
            // visibility on the views held by this instance.
            MainLooper.getInstance().postDelayed(() -> {
                ivRefresh.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
            }, 3000);
        }
    }

    //日志中隐藏登录令牌
    private static String maskToken(String url) {
        // Replaces every occurrence of the stored token with "***". A null URL or an empty token
        // returns the URL unchanged.
        String token = MMKVUtils.getToken();
        if (url == null || Kits.Empty.check(token)) {
            return url;
        }
        return url.replace(token, "***");
    }

    private void dismiss() {
        if (miniGameDialog != null) {
            miniGameDialog.dismiss();
        }
    }


}

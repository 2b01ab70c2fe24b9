/*
 * Shows a web page in a BaseDialog with a close button, 420dp wide in landscape and 330dp in
 * portrait.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.webkit.WebView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ContextUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.WebViewConfigUtil;

/**
 * Description: 协议弹窗，网页显示用户协议、隐私政策等
 */
public class AgreementDialog {

    public static void show(Activity activity, String url) {
        // A null or empty URL only shows a toast and opens no dialog.
        if (Kits.Empty.check(url)) {
            ToastUtil.toast(ResourceUtil.getString("aw_agreement_url_empty_hint"));
            return;
        }
        // Nothing is shown for an activity that is already destroyed.
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        // One-element array so the close-click lambda can refer to the dialog built in the same
        // expression.
        BaseDialog[] dialog = new BaseDialog[1];
        dialog[0] = new BaseDialog.Builder(activity, "aw_dialog_agreement", AgreementDialog.class.getName())
                .widthDp(Constants.IS_LANDSCAPE ? 420 : 330)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> dialog[0].dismiss())
                .build();
        dialog[0].show();
        // The WebView is looked up after show and configured before loadUrl, so the settings apply
        // to the first load.
        WebView webView = dialog[0].findViewById(ResourceUtil.getId(activity, "web_agreement"));
        WebViewConfigUtil.setWebViewConfig(webView);
        webView.loadUrl(url);
    }
}

/*
 * Prepares a WebView for script-driven pages and installs a client that keeps http and https links
 * inside the view while passing every other scheme to the system as a view intent.
 */
package com.beldano.sdk.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SDK 网页（悬浮球面板、小游戏）的 WebView 配置。
 */
public class WebViewConfigUtil {

    public static void setWebViewConfig(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load the web link itself.
                    return false;
                }
                // 其他协议（如 weixin://、alipays://）交给对应的应用
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogTool.e(e);
                }
                // Returns true even when no app can open the link, so the view never tries to load
                // a non-web scheme.
                return true;
            }
        });
    }
}

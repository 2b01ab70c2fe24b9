/*
 * Reuses the general WebView setup and then turns caching off; this call must come after the
 * shared setup so its cache mode is the one kept.
 */
package com.beldano.sdk.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * H5 支付页的 WebView 配置：同 WebViewConfigUtil，且不使用缓存，每次都取最新的订单页。
 */
public class WebViewConfigPayUtil {

    public static void setWebViewConfig(WebView webView) {
        WebViewConfigUtil.setWebViewConfig(webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
}

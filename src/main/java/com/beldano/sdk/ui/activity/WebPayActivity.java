/*
 * Hosts a pay page in a WebView with a progress bar, a title taken from the page, and back, close
 * and refresh controls. It also registers a JavaScript bridge named "awsdk", backed by
 * H5JsPresent. The starter launches it for a result with REQEUST_CODE, and onCreate parses the
 * intent, builds the views and then loads the URL. That order matters because initData needs both
 * url and webView. When the activity is destroyed, the stored H5 pay intent is cleared through
 * MMKVUtils.
 */
package com.beldano.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.WebViewConfigPayUtil;

public class WebPayActivity extends Activity {
    public static final String KEY_URL = "url";
    public static final String KEY_DATA = "data";
    private WebView webView;
    private TextView urlText;
    private String url;

    public static final int REQEUST_CODE = 66637;
    public final static int RESULT_CODE = 66636;

    private Animation refreshAnim;

    public static void startWebPayActivity(Activity activity, String url, PayData payData) {
        Intent intent = new Intent(activity, WebPayActivity.class);
        intent.putExtra(KEY_URL, url);
        // parseIntent reads only the URL from this intent, but the whole intent, including this
        // PayData extra, goes back to the caller as result data.
        intent.putExtra(KEY_DATA, payData);
        activity.startActivityForResult(intent, REQEUST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "aw_activity_web_pay"));
        Intent intent = getIntent();
        parseIntent(intent);
        initView();
        initData();
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            url = intent.getStringExtra(KEY_URL);
            // The result is set to RESULT_CODE as soon as the intent is parsed, so the caller
            // receives it however the activity closes, whether by back, close or finish.
            setResult(RESULT_CODE, intent);
        }
    }

    private void initView() {
        ProgressBar pb = findViewById(ResourceUtil.getId(this, "pb"));
        webView = findViewById(ResourceUtil.getId(this, "webView"));
        WebViewConfigPayUtil.setWebViewConfig(webView);
        webView.addJavascriptInterface(new H5JsPresent(this), "awsdk");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pb != null) {
                    // The bar hides only at exactly 100 and shows for any lower value.
                    pb.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // urlText is assigned at the end of initView, which runs before initData starts
                // loading, so it exists when titles arrive. An empty title leaves the previous
                // text in place.
                if (!Kits.Empty.check(title))
                    urlText.setText(title);
            }
        });

        findViewById(ResourceUtil.getId(this, "return_view")).setOnClickListener(view -> onBack());
        findViewById(ResourceUtil.getId(this, "close_view")).setOnClickListener(view -> finish());
        ImageView refreshView = findViewById(ResourceUtil.getId(this, "refresh_view"));
        refreshView.setOnClickListener(view -> {
            // The animation is loaded once on the first tap and reused afterwards. The reload
            // below starts at once and does not wait for the posted animation.
            refreshView.post(() -> {
                if (refreshAnim == null) {
                    refreshAnim = AnimationUtils.loadAnimation(WebPayActivity.this, ResourceUtil.getAnimId(this, "aw_anim_refresh"));
                }
                refreshView.startAnimation(refreshAnim);
            });
            if (webView != null)
                webView.reload();
        });
        urlText = findViewById(ResourceUtil.getId(this, "title_text"));
    }

    private void initData() {
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    public void onBack() {
        // Back steps through the WebView history first and closes the screen only when there is no
        // history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent replaces url and the result data but does not reload the page, because
        // initData runs only from onCreate.
        parseIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogTool.d("调用了payWebview的onDestroy");
        MMKVUtils.saveH5PayIndent(null);
    }
}

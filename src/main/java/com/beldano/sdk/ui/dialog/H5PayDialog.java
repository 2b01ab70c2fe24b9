/*
 * Shows a payment web page in a full-screen dialog and turns its closing into a payment outcome.
 * show stores the order and URL, builds the dialog sized to the display, wires the web view's
 * progress, title, refresh and close controls, and loads the URL last. Every way of closing ends
 * in the dismiss listener, which clears the saved H5 indent and runs queryIndent. queryIndent
 * looks for a stored H5 pay result and either opens QueryPayIndentDialog with it or reports the
 * closed dialog's own order as cancelled.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.util.DensityUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.WebViewConfigPayUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

/**
 * @类功能：WebView H5支付
 */
public class H5PayDialog {
    /**
     * url是需要在webview中加载网页的地址
     * return_view  返回 view
     * close_view 关闭按钮
     * title_text 标题
     * refresh_view 刷新   按钮
     * pb 进度条
     * webView 显示的页面
     */
    private BaseDialog payDialog;
    private TextView titleText;
    private Animation refreshAnim;
    private PayData localPayData;
    private String url;
    private WebView webView;

    public void show(PayData payData, String url) {
        Activity activity = AwSDK.mActivity;
        this.url = url;
        this.localPayData = payData;
        // Closes any dialog this same instance showed before, since show can be called again on
        // one object.
        dismiss();

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        payDialog = new BaseDialog.Builder(activity, "aw_activity_web_pay",  H5PayDialog.this.getClass().getName())
                .widthDp(DensityUtil.px2dip(dm.widthPixels))
                .heightDp(DensityUtil.px2dip(dm.heightPixels))
                .addViewOnclick(ResourceUtil.getId(activity,"iv_close"), v -> {
                    MMKVUtils.saveEventData("app_pay_window_close");
                    // dismiss fires the dismiss listener, whose queryIndent reports the cancel.
                    dismiss();
                }).build();
        payDialog.show();

        /**
         * 拦截返回键，防止返回键关闭Dialog
         */
        payDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        //弹出框被关闭时,调用查询
        payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogTool.d("H5PayDialog的onDestroy");
                // The saved H5 pay indent is cleared before the query, so it does not outlive this
                // dialog; a dialog that a later show replaced leaves the new order's indent alone.
                if (dialog == payDialog) {
                    MMKVUtils.saveH5PayIndent(null);
                }
                queryIndent(payData);
            }
        });

        // 进度条
        ProgressBar pb = payDialog.findViewById(ResourceUtil.getId(activity,"pb"));

        webView = payDialog.findViewById(ResourceUtil.getId(activity,"webView"));
        WebViewConfigPayUtil.setWebViewConfig(webView);
        // Page scripts reach H5JsPresent methods through the JavaScript name awsdk.
        webView.addJavascriptInterface(new H5JsPresent(activity), "awsdk");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pb != null) {
                    // The bar hides only at exactly 100, so a load that stops at 99 keeps it
                    // visible.
                    pb.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are ignored, and the previous title text stays.
                if (!Kits.Empty.check(title)) {
                    titleText.setText(title);
                }
            }
        });

        //返回
        payDialog.findViewById(ResourceUtil.getId(activity,"return_view")).setOnClickListener(v -> payDialog.dismiss());
        //关闭
        payDialog.findViewById(ResourceUtil.getId(activity,"close_view")).setOnClickListener(v -> payDialog.dismiss());
        //刷新
        ImageView refreshView = payDialog.findViewById(ResourceUtil.getId(activity,"refresh_view"));
        refreshView.setOnClickListener(v -> {
            // The animation is loaded on the first tap and reused afterwards; the reload below
            // runs without waiting for it.
            refreshView.post(() -> {
                if (refreshAnim == null) {
                    refreshAnim = AnimationUtils.loadAnimation(activity, ResourceUtil.getAnimId(activity,"aw_anim_refresh"));
                }
                refreshView.startAnimation(refreshAnim);
            });
            if (webView != null) {
                webView.reload();
            }
        });
        // Assigned before initData starts loading, so onReceivedTitle finds it already set.
        titleText = payDialog.findViewById(ResourceUtil.getId(activity,"title_text"));

        LogTool.d("H5PayDialog-PayData: " + FastJsonUtils.toJson(localPayData));

        initData();
    }

    private void queryIndent(PayData order) {
        try {
            // Pay types from the page are renamed, for example "wechat" becomes "PAY_H5_WEIXIN"
            // and "alipay" becomes "PAY_H5_ALIPAY"; any other value passes through unchanged.
            PayData payData = MMKVUtils.getH5PayResult();
            // 页面的下单结果只用于本次订单
            MMKVUtils.saveH5PayResult(null);
            if (payData != null) {
                if (!Kits.Empty.check(payData.getPayType())) {
                    if (payData.getPayType().equals("wechat")) {
                        payData.setPayType("PAY_H5_WEIXIN");
                    } else if (payData.getPayType().equals("alipay")) {
                        payData.setPayType("PAY_H5_ALIPAY");
                    }
                }
                QueryPayIndentDialog dialog = new QueryPayIndentDialog();
                dialog.show(payData, true);
            } else if (order != null) {
                AwSDKNotifier.payCancelListener(order.orderNum);
            }
        } catch (Exception e) {
            LogTool.e(e);
        }
    }

    private void initData() {
        //webview加载链接
        if (!TextUtils.isEmpty(url)) {
            // An empty or null URL leaves the web view blank.
            webView.loadUrl(url);
        }
    }

    public void onBack() {
        //如果浏览器存在历史记录. 后退时可以回到上一个位置
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            payDialog.dismiss();
        }
    }

    private void dismiss(){
        if (payDialog != null){
            payDialog.dismiss();
        }
    }
}

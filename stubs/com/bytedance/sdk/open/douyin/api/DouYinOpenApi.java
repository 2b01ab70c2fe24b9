package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;

/**
 * Stand-in for the Douyin open SDK's API (the Douyin app is not here). A share answers at once
 * as Douyin would: it starts the app's entry activity, {@code <package>.douyinapi.AwDYEntryActivity},
 * with a share answer "unsupported" (-5), which handleIntent passes to the entry's handler.
 */
public class DouYinOpenApi {
    private static final String EXTRA_CODE = "douyin_error_code";
    private static final String EXTRA_MSG = "douyin_error_msg";
    private final Activity activity;
    private final DouYinOpenConfig config;

    public DouYinOpenApi(Activity activity, DouYinOpenConfig config) {
        this.activity = activity;
        this.config = config;
    }

    public boolean share(Share.Request request) {
        if (config == null || request.mMediaContent == null) {
            return false;
        }
        Intent answer = new Intent().setClassName(activity, activity.getPackageName() + ".douyinapi.AwDYEntryActivity")
                .putExtra(EXTRA_CODE, -5).putExtra(EXTRA_MSG, "未安装抖音");
        activity.startActivity(answer);
        return true;
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
            handler.onErrorIntent(intent);
            return false;
        }
        Share.Response response = new Share.Response();
        response.errorCode = intent.getIntExtra(EXTRA_CODE, -1);
        response.errorMsg = intent.getStringExtra(EXTRA_MSG);
        handler.onResp(response);
        return true;
    }
}

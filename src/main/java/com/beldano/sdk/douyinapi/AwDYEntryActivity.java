/*
 * Receives callbacks from the Douyin open API after a share, shows the share result as a toast,
 * and then closes itself. Both a fresh launch and a re-delivered intent go through handleIntent.
 * It lazily creates the shared DYShare.douYinOpenApi instance and hands the intent back to it with
 * this activity as the handler, so onResp runs with the result. On success it also relaunches the
 * game activity by class name when that activity counts as destroyed.
 */
package com.beldano.sdk.douyinapi;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseActivity;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import sdk.douyin.DYShare;

public class AwDYEntryActivity extends BaseActivity implements IApiEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent returns the newest callback, not the one
        // that first created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    public void handleIntent(Intent intent) {
        // The API object is a static shared with DYShare; creating it here lets the callback be
        // parsed even when nothing has created it yet.
        if (DYShare.douYinOpenApi == null) {
            DYShare.douYinOpenApi = DouYinOpenApiFactory.create(this);
        }
        DYShare.douYinOpenApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 4: 分享结果
        if (baseResp.getType() == 4) {
            // The cast relies on type 4 responses being Share.Response. Codes 0 and -1 to -5 each
            // pick a message key, the -1, -3, -4 and -5 cases append the SDK's errorMsg, and any
            // other code shows nothing.
            Share.Response response = (Share.Response) baseResp;
            LogTool.d(FastJsonUtils.toJson(response));
            switch (response.errorCode) {
                case 0:
                    ToastUtil.toast(ResourceUtil.getString("aw_share_success"));
                    startGameActivity();
                    break;
                case -1:
                    ToastUtil.toast(ResourceUtil.getString("aw_error_unknow") + response.errorMsg);
                    break;
                case -2:
                    ToastUtil.toast(ResourceUtil.getString("aw_share_cancel"));
                    break;
                case -3:
                    ToastUtil.toast(ResourceUtil.getString("aw_send_fail") + response.errorMsg);
                    break;
                case -4:
                    ToastUtil.toast(ResourceUtil.getString("aw_auth_denied") + response.errorMsg);
                    break;
                case -5:
                    ToastUtil.toast(ResourceUtil.getString("aw_unsupport") + response.errorMsg);
                    break;
                default:
                    break;
            }
        }
        // Runs for every response type, so the activity never stays open after a callback.
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {

    }

    private void startGameActivity() {
        // Relaunches only when the stored game activity counts as destroyed, building an explicit
        // intent from this package name and that activity's class name.
        if (ContextUtil.isDestroy(AwSDK.mActivity)) {
            String clazz = AwSDK.mActivity.getClass().getName();
            if (!clazz.isEmpty()) {
                ComponentName cn = new ComponentName(getPackageName(), clazz);
                Intent intent = new Intent();
                intent.setComponent(cn);
                startActivity(intent);
            }
        }
    }
}

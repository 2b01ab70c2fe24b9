package com.beldano.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrono.unitysdk.base.PluginManager;
import com.norrono.unitysdk.plugins.WeChatPlugin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import sdk.weichat.extension.WeChatExtension;
import sdk.weichat.pay.WeChatRecharge;

/**
 * WeChat starts this activity with its answer to a login, share or pay request; the answer goes
 * to WeChatExtension or WeChatRecharge when it sent the request, else to the WeChat plugin, then
 * the activity closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        WeChatPlugin plugin = (WeChatPlugin) PluginManager.getInstance().getPlugin(WeChatPlugin.class.getSimpleName());
        IWXAPI api = plugin == null ? null : plugin.getIWXAPI();
        if (api == null) {
            api = WeChatExtension.getIWXAPI() != null ? WeChatExtension.getIWXAPI() : WeChatRecharge.iWxApi;
        }
        if (api != null) {
            api.handleIntent(intent, this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        WeChatPlugin plugin = (WeChatPlugin) PluginManager.getInstance().getPlugin(WeChatPlugin.class.getSimpleName());
        plugin.onReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp && WeChatRecharge.WX_PAY.equals(((PayResp) resp).extData)) {
            WeChatRecharge.PayResult(resp);
            return;
        }
        if (WeChatExtension.onResp(resp)) {
            return;
        }
        WeChatPlugin plugin = (WeChatPlugin) PluginManager.getInstance().getPlugin(WeChatPlugin.class.getSimpleName());
        plugin.onResp(resp);
    }
}

package com.norrono.app;

import android.content.Intent;
import android.os.Bundle;

import com.beldano.sdk.AwSDK;
import com.norrono.unitysdk.base.PluginManager;
import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;
import com.norrono.unitysdk.plugins.FuncPlugin;
import com.norrono.unitysdk.plugins.NetPlugin;
import com.norrono.unitysdk.plugins.WeChatPlugin;

/**
 * The game's activity: the Unity player with the plugins that the Unity script reaches through
 * UnityBridge.getPlugin, each under its class name. It hands its lifecycle to the SDK, as IAwSDK
 * asks the game to.
 */
public class GameActivity extends UnityPlayerActivityWrapper {

    @Override
    protected void onSetupPlugins(PluginManager pm) {
        pm.registerPlugin(FuncPlugin.class.getSimpleName(), new FuncPlugin());
        pm.registerPlugin(NetPlugin.class.getSimpleName(), new NetPlugin());
        pm.registerPlugin(WeChatPlugin.class.getSimpleName(), new WeChatPlugin());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AwSDK.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AwSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AwSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AwSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AwSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AwSDK.getInstance().onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AwSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AwSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AwSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        AwSDK.getInstance().onDestroy(this);
        super.onDestroy();
    }
}

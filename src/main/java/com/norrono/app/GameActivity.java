package com.norrono.app;

import com.norrono.unitysdk.base.PluginManager;
import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;
import com.norrono.unitysdk.plugins.FuncPlugin;
import com.norrono.unitysdk.plugins.NetPlugin;
import com.norrono.unitysdk.plugins.WeChatPlugin;

/**
 * The game's activity: the Unity player with the plugins that the Unity script reaches through
 * UnityBridge.getPlugin, each under its class name.
 */
public class GameActivity extends UnityPlayerActivityWrapper {

    @Override
    protected void onSetupPlugins(PluginManager pm) {
        pm.registerPlugin(FuncPlugin.class.getSimpleName(), new FuncPlugin());
        pm.registerPlugin(NetPlugin.class.getSimpleName(), new NetPlugin());
        pm.registerPlugin(WeChatPlugin.class.getSimpleName(), new WeChatPlugin());
    }
}

package com.norrono.unitysdk.base;

/**
 * Registered on PluginManager and looked up by id through UnityBridge.getPlugin.
 */
public interface IPlugin {
    /**
     * Sets identifier of the plugin
     * */
    void setId(String id);

    /**
     * Initializes the plugin.
     * */
    void initialize() ;
}

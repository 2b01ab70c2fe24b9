package com.norrono.unitysdk.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the plugins that the game activity registers in onSetupPlugins, by id. UnityBridge looks
 * them up for the Unity script.
 */
public class PluginManager {
    private static final PluginManager instance = new PluginManager();

    private final Map<String, IPlugin> plugins = new LinkedHashMap<>();

    public static PluginManager getInstance() {
        return instance;
    }

    /**
     * Registers a plugin under an id; a later plugin with the same id replaces the earlier one.
     */
    public synchronized void registerPlugin(String id, IPlugin plugin) {
        plugin.setId(id);
        plugins.put(id, plugin);
    }

    public synchronized IPlugin getPlugin(String id) {
        return plugins.get(id);
    }

    /**
     * Initializes every registered plugin, in the order they were registered.
     */
    public synchronized void initialize() {
        for (IPlugin plugin : plugins.values()) {
            plugin.initialize();
        }
    }
}

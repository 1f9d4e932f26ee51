package com.calletro.plugin_manager;

import com.calletro.util.APLogger;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the plug-in configuration (a JSON array of {@link Plugin} entries) and creates each plug-in from its
 * class name when it is first asked for.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    private static final PluginManager instance = new PluginManager();

    public final Map<Plugin.Type, List<Plugin>> pluginsMap = new LinkedHashMap<>();
    private final Map<String, InitiatedPlugin> initiatedPlugins = new LinkedHashMap<>();
    private String configurationsJson = "[]";

    public static PluginManager getInstance() {
        return instance;
    }

    public static class InitiatedPlugin {
        private final Plugin plugin;
        private final Object instance;

        InitiatedPlugin(Plugin plugin, Object instance) {
            this.plugin = plugin;
            this.instance = instance;
        }

        public Plugin getPlugin() {
            return plugin;
        }

        public Object getInstance() {
            return instance;
        }
    }

    /**
     * Replaces the plug-ins with those of the given configuration; plug-ins created before are dropped.
     */
    public synchronized void setRemotePluginConfiguration(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        pluginsMap.clear();
        initiatedPlugins.clear();
        for (int i = 0; i < array.length(); i++) {
            Plugin plugin = new Plugin(array.getJSONObject(i));
            List<Plugin> plugins = pluginsMap.get(plugin.getType());
            if (plugins == null) {
                pluginsMap.put(plugin.getType(), plugins = new ArrayList<>());
            }
            plugins.add(plugin);
        }
        configurationsJson = json;
    }

    public String getConfigurationsJson() {
        return configurationsJson;
    }

    public synchronized Plugin getPlugin(String identifier) {
        for (List<Plugin> plugins : pluginsMap.values()) {
            for (Plugin plugin : plugins) {
                if (plugin.getIdentifier().equals(identifier)) return plugin;
            }
        }
        return null;
    }

    /**
     * The plug-in's instance, created (model, then configuration) on the first call; null when its class can't
     * be created.
     */
    public synchronized InitiatedPlugin initiatePlugin(Plugin plugin) {
        InitiatedPlugin initiated = initiatedPlugins.get(plugin.getIdentifier());
        if (initiated != null) return initiated;
        try {
            Object instance = Class.forName(plugin.getClassName()).getDeclaredConstructor().newInstance();
            if (instance instanceof GenericPluginI) {
                ((GenericPluginI) instance).setPluginModel(plugin);
                ((GenericPluginI) instance).setPluginConfigurationParams(plugin.getConfiguration());
            }
            initiated = new InitiatedPlugin(plugin, instance);
            initiatedPlugins.put(plugin.getIdentifier(), initiated);
            return initiated;
        } catch (Exception e) {
            APLogger.error(TAG, "Failed to create plugin " + plugin.getIdentifier(), e);
            return null;
        }
    }

    /**
     * Only a plug-in already created; null before.
     */
    public synchronized InitiatedPlugin getInitiatedPlugin(String identifier) {
        return initiatedPlugins.get(identifier);
    }

    /**
     * Every plug-in of the type, each created if it was not yet.
     */
    public synchronized List<InitiatedPlugin> getInitiatedPlugins(Plugin.Type type) {
        List<InitiatedPlugin> result = new ArrayList<>();
        List<Plugin> plugins = pluginsMap.get(type);
        if (plugins == null) return result;
        for (Plugin plugin : plugins) {
            InitiatedPlugin initiated = initiatePlugin(plugin);
            if (initiated != null) result.add(initiated);
        }
        return result;
    }
}

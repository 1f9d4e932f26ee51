package com.calletro.plugin_manager;

import java.util.Map;

/**
 * A plug-in that the PluginManager creates: it gets its model, then its configuration.
 */
public interface GenericPluginI {

    void setPluginModel(Plugin plugin);

    default void setPluginConfigurationParams(Map params) {
    }
}

/*
 * Collects React Native package names declared by plugins of an injected PluginManager and
 * resolves them to ReactPackage instances through PackagesExtractor. inject must be called first,
 * otherwise the name list is empty.
 */
package com.calletro.reactnative.utils

import com.calletro.plugin_manager.PluginManager
import com.facebook.react.ReactPackage

class ReactNativePackagesUtils {
    private var pluginManagerInstance: PluginManager? = null

    /**
     * Flattens every plugin list in pluginsMap, keeps only RN plugins, and drops repeated names
     * while keeping first occurrences in order.
     */
    fun getAllReactNativePackageNames(): List<String> {
        return pluginManagerInstance?.let { pluginManager ->
            pluginManager.pluginsMap?.let {
                it.values
                    .flatten()
                    .filter { plugin -> plugin.isRNPlugin }
                    .fold(mutableListOf<String>()) { acc, next ->
                        acc.addAll(next.reactPackages)
                        acc
                    }
                    .distinct()
            } ?: listOf()
        } ?: listOf()
    }

    fun getPackagesFromPluginConfiguration(): List<ReactPackage> {
        return PackagesExtractor().getReactPackagesForNames(getAllReactNativePackageNames())
    }

    fun inject(pluginManager: PluginManager) {
        pluginManagerInstance = pluginManager
    }
}

/*
 * Extension properties on PluginManager that pick the plugins passed to the hook runners. Consent
 * plugins come from already initiated GENERAL plugins. Startup hooks are initiated here across all
 * types.
 */
package com.calletro.ui.utils

import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager
import com.calletro.plugin_manager.cmp.IUserConsent
import com.calletro.plugin_manager.hook.ApplicationLoaderHookUpI
import com.calletro.util.APLogger

val PluginManager.consentPlugins: List<PluginManager.InitiatedPlugin>
    get() {
        // Only GENERAL plugins are checked; any other type is never offered for consent.
        return getInitiatedPlugins(Plugin.Type.GENERAL).filter { it.instance is IUserConsent }.toList()
    }

/**
 * Retrieve all registered startup hooks
 *
 * @return A list of initiated plugins whose instance implements [ApplicationLoaderHookUpI].
 */
val PluginManager.startupHookPlugins: List<PluginManager.InitiatedPlugin>
    get() {
        // Each read reruns this lazy chain: initiatePlugin runs only for flagged plugins, and null
        // results are dropped.
        return pluginsMap.values
            .asSequence()
            .flatten()
            .filter { it.isRequireStartupExecution }
            .mapNotNull { initiatePlugin(it) }
            .filter {
                (it.instance is ApplicationLoaderHookUpI).also { isImplemented ->
                    if (!isImplemented) {
                        // A mismatch is logged and left out here, since runAppHooks casts each
                        // instance to ApplicationLoaderHookUpI without checking.
                        APLogger.error(
                            "PluginManager",
                            "Plugin ${it.plugin.identifier} is declared as a startup hook but does not implement ApplicationLoaderHookUpI"
                        )
                    }
                }
            }
            .toList()
    }

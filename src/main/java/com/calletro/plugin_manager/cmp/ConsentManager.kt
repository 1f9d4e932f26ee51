/*
 * Finds the consent handlers by taking the plugin manager's initiated GENERAL-type plugins and
 * keeping those whose instance implements IUserConsent; hasConsentPlugins reports whether that
 * list is non-empty.
 */
package com.calletro.plugin_manager.cmp

import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager

class ConsentManager {
    companion object {
        @JvmStatic
        fun getConsentPlugins(): List<IUserConsent> =
                PluginManager.getInstance().getInitiatedPlugins(Plugin.Type.GENERAL)
                        .map { it.instance }
                        .filterIsInstance<IUserConsent>()
                        .toList()

        @JvmStatic
        fun hasConsentPlugins() = getConsentPlugins().isNotEmpty()
    }
}

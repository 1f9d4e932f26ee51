/*
 * Plugin type whose setPluginModel accepts any model, including null, and stores nothing.
 */
package com.calletro.ima

import com.calletro.plugin_manager.GenericPluginI
import com.calletro.plugin_manager.Plugin

class QuickBrickGoogleIMA : GenericPluginI {
    override fun setPluginModel(plugin: Plugin?) {
    }
}

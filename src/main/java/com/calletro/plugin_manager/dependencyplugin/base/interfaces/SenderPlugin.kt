package com.calletro.plugin_manager.dependencyplugin.base.interfaces

/**
 * A plug-in whose events go to the receiver plug-ins of the same dependency type.
 */
interface SenderPlugin {
    val dependencyType: String
}

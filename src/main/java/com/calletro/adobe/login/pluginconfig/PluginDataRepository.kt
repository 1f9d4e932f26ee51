package com.calletro.adobe.login.pluginconfig

/**
 * The Adobe login plug-in's configuration; an empty redirect URI means the app's R.string.redirect_uri.
 */
object PluginDataRepository {
    data class PluginConfig(val redirectUri: String? = null)

    var pluginConfig = PluginConfig()
}

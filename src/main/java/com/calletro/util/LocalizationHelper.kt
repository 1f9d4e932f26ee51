/*
 * Resolves localized strings for a plugin by parsing the JSON stored under its configuration's
 * localizations key once, at construction, into a map from language code to key-value map. Each
 * lookup normalizes the current app locale's language, then falls back to the first parsed locale,
 * the plugin's default localization, the caller's fallback and finally an empty string. Factory
 * methods build a helper from a plugin object or look one up by id.
 */
package com.calletro.util

import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager
import com.google.gson.JsonParser

/**
 * Wrapper class for loading localizations from a plugin.
 *
 * Localizations should be added to a plugin's configuration, under a "localizations" key
 * (so, `configuration["localizations"]`) in the following format:
 *
 * ```{
 *   "localizations": {
 *     "en": {
 *       "key1": "etc",
 *       "key2": "etc"
 *     },
 *     "he": {
 *       "key1": "etc2",
 *       "key2": "etc2"
 *     }
 *   }
 * }```
 */
class LocalizationHelper(plugin: Plugin) : AppData.ILocalizationProvider {

    private val localizations = extractLocalizations(plugin)

    /**
     * Empty when nothing was parsed, so getDefault goes straight to the plugin default.
     */
    private val firstLocalization = localizations.values.firstOrNull() ?: emptyMap()

    private val defaultLocalization = plugin.defaultLocalization

    private fun getDefault(key: String, fallback: String?): String? {
        return firstLocalization[key] ?: defaultLocalization[key] ?: fallback
    }

    override fun get(key: String, fallback: String?): String {
        val normalizedLocale = OSUtil.normalizeLanguageCode(AppData.getLocale().language)
        return localizations[normalizedLocale]?.get(key) ?: getDefault(key, fallback) ?: ""
    }

    companion object {

        private const val localizationsKey = "localizations"

        /**
         * A missing entry, or JSON that is null or not an object, gives an empty map; a locale
         * value that isn't an object makes asJsonObject throw.
         */
        private fun extractLocalizations(plugin: Plugin): Map<String, Map<String, String>> =
                plugin.configuration?.get(localizationsKey)?.let { JsonParser.parseString(it) }
                        ?.takeIf { !it.isJsonNull && it.isJsonObject }
                        ?.asJsonObject
                        ?.entrySet()
                        ?.associate { (localeKey, json) ->
                            localeKey to json.asJsonObject.entrySet().associate { (key, value) ->
                                key to value.asString
                            }
                        }
                        ?: emptyMap()

        /**
         * Throws when PluginManager has no plugin with this id.
         */
        @Throws(Exception::class)
        @JvmStatic
        fun fromPluginId(pluginID: String): LocalizationHelper =
                PluginManager.getInstance().getPlugin(pluginID)?.let {
                    LocalizationHelper(it)
                } ?: throw Exception("Plugin $pluginID does not exist")


        @JvmStatic
        fun fromPlugin(plugin: Plugin) = LocalizationHelper(plugin)
    }
}

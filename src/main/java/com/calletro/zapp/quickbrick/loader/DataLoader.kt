/*
 * Loads the app's startup data when the device is online. initialize returns a Completable that
 * works on the main dispatcher: it first initializes the loader cache, then runs the remote
 * configuration fetch and the plugin configuration load on IO, alongside the delegate's onStart.
 * The remote configuration path stores the raw JSON, the available localization keys and a layout
 * id chosen by device type. The plugin path hands its JSON to the plugin manager and then sets app
 * localization from the "default_theme" plugin. When all three finish, app data is persisted and
 * the delegate receives the parsed configuration. Any failure is only logged, and the Completable
 * still completes.
 */
package com.calletro.zapp.quickbrick.loader

import android.content.Context
import com.calletro.loader.LoaderCache
import com.calletro.plugin_manager.PluginManager
import com.calletro.session.SessionStorage
import com.calletro.storage.LocalStorage
import com.calletro.util.APConnectivity
import com.calletro.util.APLogger
import com.calletro.util.AppData
import com.calletro.util.LocalizationHelper
import com.calletro.util.OSUtil
import com.calletro.zapp.model.APAppMetaData
import io.reactivex.Completable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object DataLoader {
    private const val TAG = "DataLoader"
    const val GENERAL_SETTINGS_KEY = "general_settings"
    const val LAYOUT_ID_MOBILE_KEY = "layout_id"
    const val LAYOUT_ID_TABLET_KEY = "tablet_layout_id"

    @JvmStatic
    @JvmOverloads
    fun initialize(context: Context, delegate: IDataLoaderDelegate? = null): Completable {
        // When offline, this completes at once, without initializing the cache or calling the
        // delegate.
        if (!APConnectivity.isConnected(context)) {
            return Completable.complete()
        }

        // This application context, not the caller's context, is what gets persisted after
        // loading.
        val appContext = context.applicationContext

        return Completable.create { emitter ->

            GlobalScope.launch(Dispatchers.Main) {
                try {
                    // Must run before the fetches, because both of them read through this cache.
                    LoaderCache.getDefault().initialize()

                    // Remote configuration, plugin configuration and delegate start run concurrently
                    coroutineScope {
                        // awaitAll suspends until all three tasks finish. If one throws, the scope
                        // cancels the others and the error reaches the catch below, so
                        // persistAppData and onRemoteConfigurationAvailable are skipped.
                        val results = awaitAll(
                            async(Dispatchers.IO) { fetchRemoteConfiguration() },
                            async(Dispatchers.IO) {
                                loadPluginConfiguration()
                            },
                            async { delegate?.onStart() },
                        )

                        // The results list mixes element types, so index 0 (the first async, the
                        // fetch) is cast back to JSONObject when passed to the delegate.
                        val remoteConfiguration = results[0]

                        AppData.persistAppData(appContext)
                        delegate?.onRemoteConfigurationAvailable(remoteConfiguration as JSONObject)
                    }

                } catch (t: Throwable) {
                    APLogger.error(TAG, "DataLoader initialize error", t)
                }

                // Reached on success and failure alike, so subscribers never receive an error.
                emitter.onComplete()
            }
        }
    }

    private fun loadPluginConfiguration() {
        val configurationFileURL = getPluginsUrl()
        // Destructuring keeps only the first component of the fetch result, used as the JSON text.
        // Both arguments are the same URL.
        val (jsonString) = LoaderCache.getDefault().fetch(configurationFileURL, configurationFileURL)
        PluginManager.getInstance().setRemotePluginConfiguration(jsonString)
        // Must follow setRemotePluginConfiguration, because it looks up the theme plugin in that
        // same manager.
        applyDefaultThemeLocalization()
    }

    @JvmStatic
    fun getPluginsUrl(): String = APAppMetaData.buildUrl("plugin_configurations", "plugin_configurations.json")

    @JvmStatic
    fun getRemoteConfigurationUrl(): String {
        return APAppMetaData.buildUrl("remote_configurations", "remote_configurations.json")
    }

    private fun fetchRemoteConfiguration(): JSONObject {
        val remoteConfigurationUrl = getRemoteConfigurationUrl()

        val (remoteConfigurationJson) = LoaderCache.getDefault().fetch(remoteConfigurationUrl, remoteConfigurationUrl)

        APLogger.getLogger().debug(TAG, "remote_configurations data loaded", mapOf("url" to remoteConfigurationUrl, "json" to remoteConfigurationJson))

        // The raw JSON is stored before parsing, so it is kept even if the JSONObject constructor
        // throws.
        AppData.setRemoteConfigurationJson(remoteConfigurationJson)

        val remoteConfiguration = JSONObject(remoteConfigurationJson)
        saveAvailableLocalizations(remoteConfiguration)
        applyLayoutSettings(remoteConfiguration)

        return remoteConfiguration
    }

    private fun saveAvailableLocalizations(remoteConfiguration: JSONObject) {
        // getJSONObject throws if "localizations" is missing, which fails the whole fetch. Only
        // the keys are kept, so {"en":{..},"fr":{..}} gives ["en","fr"].
        val availableLocalizations = remoteConfiguration.getJSONObject("localizations").keys().asSequence().toList()

        AppData.setAvailableLocalizations(availableLocalizations)
    }


    private fun applyLayoutSettings(remoteConfiguration: JSONObject) {
        // A missing general_settings object logs an error and leaves the stored layout ids
        // unchanged, without failing the load.
        val generalSettings = remoteConfiguration.optJSONObject(GENERAL_SETTINGS_KEY) ?: run {
            APLogger.error(TAG, "general_settings key is not found in  the remote configuration, please update project in Zapp")
            return
        }

        val isTv = OSUtil.isTv()

        // TVs skip the tablet layout even if they are also reported as tablets.
        if (!isTv && OSUtil.isTablet()) {
            val tabletLayout = generalSettings.optString(LAYOUT_ID_TABLET_KEY)

            // optString turns a JSON null into the text "null", so that value is rejected too. For
            // example, "tablet_layout_id": null falls through to layout_id.
            if (!tabletLayout.isNullOrEmpty() && tabletLayout != "null") {
                APLogger.debug(TAG, "Using tablet layout $tabletLayout")
                LocalStorage.set("default_layout_id", tabletLayout)
                SessionStorage.set("rivers_configuration_id", tabletLayout)

                return
            }
        }

        // Reached by phones, by TVs, and by tablets that have no usable tablet id.
        val mobileLayout = generalSettings.optString(LAYOUT_ID_MOBILE_KEY)

        if (!mobileLayout.isNullOrEmpty() && mobileLayout != "null") {
            APLogger.debug(TAG, "Using mobile layout $mobileLayout")
            LocalStorage.set("default_layout_id", mobileLayout)
            SessionStorage.set("rivers_configuration_id", mobileLayout)
        } else {
            APLogger.error(TAG, "Layout id is not found in the remote configuration, please update project in Zapp")
        }
    }

    private fun applyDefaultThemeLocalization() {
        val pluginManager = PluginManager.getInstance()
        val defaultThemePlugin = pluginManager.getPlugin("default_theme")

        // Without a default_theme plugin, the app localization is left as it was.
        defaultThemePlugin?.let { plugin ->
            AppData.setAppLocalization(
                LocalizationHelper.fromPlugin(plugin)
            )
        }
    }

    /**
     * Both callbacks have empty defaults, so implementers override only what they need. onStart
     * runs on the main dispatcher while the fetches are still in flight.
     */
    interface IDataLoaderDelegate {
        fun onStart() {}
        fun onRemoteConfigurationAvailable(remoteConfig: JSONObject) {}
    }
}

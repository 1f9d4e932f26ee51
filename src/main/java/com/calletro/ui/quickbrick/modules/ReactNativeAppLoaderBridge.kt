/*
 * A React Native module called "AppLoaderBridge" that gives JSON configuration files to the
 * JavaScript side by type key and lets it switch the active layout. getFile maps the string key to
 * a RequestedFileType and answers plugin configurations and styles at once. The network-backed
 * types go through fetchByType to fetchFile, which reads LoaderCache when offline and otherwise
 * fetches on an IO coroutine. The active layout id is looked up in SessionStorage
 * "active_layout_id", then local storage "default_layout_id", then AppData
 * "riversConfigurationId". switchLayout stores a new id in session storage only after both of its
 * layout files load.
 */
package com.calletro.ui.quickbrick.modules

import com.calletro.loader.LoaderCache
import com.calletro.plugin_manager.PluginManager
import com.calletro.session.SessionStorage
import com.calletro.storage.LocalStorage
import com.calletro.ui.loaders.utility.CellStylesJsonUrl
import com.calletro.ui.loaders.utility.JsonResourceUrlBuilder
import com.calletro.ui.loaders.utility.LayoutJsonUrl
import com.calletro.ui.loaders.utility.PipesEndpointJsonUrl
import com.calletro.util.APConnectivity
import com.calletro.util.APLogger
import com.calletro.util.AppData
import com.calletro.zapp.quickbrick.loader.DataLoader
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class ReactNativeAppLoaderBridge(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    override fun getName() = NAME

    /**
     * Each constant carries the string key that the JavaScript side passes to getFile. The keys
     * are distinct, so a key matches at most one constant.
     */
    enum class RequestedFileType(val key: String) {
        Layout(KEY_LAYOUT_TYPE),
        CellStyles(KEY_CELL_STYLES_TYPE),
        PluginConfigurations(KEY_PLUGIN_CONFIGURATIONS_TYPE),
        RemoteConfiguration(KEY_REMOTE_CONFIGURATION_TYPE),
        PipesEndpoint(KEY_PIPES_ENDPOINT_TYPE),
        Styles(KEY_STYLES_TYPE);

        companion object {
            /**
             * Scans every constant and keeps the one whose key equals the argument exactly. The
             * match is case-sensitive, so "cellStyles" gives CellStyles while "CellStyles" gives
             * null, and getFile then rejects it.
             */
            fun fromKeyToType(key: String): RequestedFileType? {
                var retVal: RequestedFileType? = null
                for (type in values()) {
                    when {
                        type.key == key -> {
                            retVal = type
                        }
                    }
                }
                return retVal
            }
        }
    }

    /**
     * Builds the URL for a network-backed type and picks its cache key. Layout and CellStyles use
     * fixed keys, so any layout id shares one cache entry per file. The other types are keyed by
     * their URL.
     */
    private fun fetchByType(type: RequestedFileType, promise: Promise) {
        val jsonResourceUrlBuilder = JsonResourceUrlBuilder()
        var url: String
        var key: String? = null
        when (type) {
            RequestedFileType.RemoteConfiguration ->
                url = DataLoader.getRemoteConfigurationUrl()
            RequestedFileType.Layout -> {
                url = jsonResourceUrlBuilder.getUrl(LayoutJsonUrl(getActiveLayoutId()))
                key = "default_layout_id_layout"
            }
            RequestedFileType.CellStyles -> {
                url = jsonResourceUrlBuilder.getUrl(CellStylesJsonUrl(getActiveLayoutId()))
                key = "default_layout_id_cell_style"
            }
            RequestedFileType.PipesEndpoint ->
                url = jsonResourceUrlBuilder.getUrl(PipesEndpointJsonUrl())
            else -> {
                val errorMessage = "requested type $type should not be fetched after launch"
                APLogger.error(TAG, errorMessage)
                promise.reject(TAG, errorMessage)
                return
            }
        }

        // RemoteConfiguration and PipesEndpoint leave key null, so their URL serves as the cache
        // key.
        fetchFile(url, promise, key ?: url)
    }

    /**
     * With no connection, returns the cached value stored under key, or rejects if there is none.
     * This offline branch runs on the caller's thread without a coroutine.
     */
    private fun fetchFile(url: String, promise: Promise, key: String) {
        if (!APConnectivity.isConnected(reactApplicationContext)) {
            val cachedFile = LoaderCache.getDefault().getCached(key)
            if (cachedFile == null) {
                val errorMessage = "No cached file found for $key and no internet connection"
                APLogger.error(TAG, errorMessage)
                promise.reject(TAG, errorMessage)
            } else {
                APLogger.debug(TAG, "Returning cached file for $key")
                promise.resolve(cachedFile.value)
            }
            return
        }
        // The fetch runs on the IO dispatcher so the bridge thread is not blocked. The promise is
        // settled from that background thread.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                coroutineScope {
                    val jsonFile = LoaderCache.getDefault().fetch(url, key)
                    // An empty result counts as a failure and is rejected rather than resolved as
                    // an empty string.
                    if (jsonFile.value.isEmpty()) {
                        val errorMessage = "not possible to get requested file for url $url"
                        APLogger.error(TAG, errorMessage)
                        promise.reject(TAG, errorMessage)
                    } else {
                        promise.resolve(jsonFile.value)
                    }
                }
            } catch (e: Exception) {
                val errorMessage = "Failed to get requested file for url $url"
                APLogger.error(TAG, errorMessage, e)
                promise.reject(TAG, errorMessage, e)
            }
        }
    }

    /**
     * The "?:" operator only skips null, so an empty stored id is used as it is. AppData is
     * consulted only when both storage lookups return null.
     */
    private fun getActiveLayoutId() = getCurrentLayoutIdFromStorage() ?: getDefaultLayoutIdFromStorage() ?: AppData.getProperty("riversConfigurationId")

    /**
     * Logs when the stored default id is missing or empty but still returns it, so callers get
     * null or "" in that case.
     */
    private fun getDefaultLayoutIdFromStorage() = LocalStorage.get("default_layout_id").also {
        if (it.isNullOrEmpty())
            APLogger.error(TAG, "default_layout_id key is not in local storage, please update app in Zapp")
    }

    @ReactMethod
    fun getFile(type: String, options: ReadableMap? = null, promise: Promise) {
        val requestedType = RequestedFileType.fromKeyToType(type)

        if (null == requestedType) {
            val errorMessage = "Requested type $type is not supported or missing"
            APLogger.error(TAG, errorMessage)
            promise.reject(TAG, errorMessage)
            return
        }

        when (requestedType) {
            RequestedFileType.PluginConfigurations -> promise.resolve(PluginManager.getInstance().configurationsJson)
            RequestedFileType.Styles -> {
                APLogger.error(TAG, "Requested type $type is deprecated, returning empty data")
                promise.resolve("{}")
            }
            RequestedFileType.RemoteConfiguration, RequestedFileType.Layout, RequestedFileType.CellStyles, RequestedFileType.PipesEndpoint -> {
                // A remote configuration already held in AppData is returned without a network
                // fetch. A null or empty value falls through to fetchByType.
                if (requestedType == RequestedFileType.RemoteConfiguration && !AppData.getRemoteConfigurationJson().isNullOrEmpty()) {
                    promise.resolve(AppData.getRemoteConfigurationJson())
                    return
                }
                fetchByType(requestedType, promise)
            }
        }
    }

    @ReactMethod
    fun switchLayout(layoutId: String, options: ReadableMap? = null, promise: Promise) {
        APLogger.info(TAG, "Layout switch requested: $layoutId")

        val jsonResourceUrlBuilder = JsonResourceUrlBuilder()
        val layoutUrl = jsonResourceUrlBuilder.getUrl(LayoutJsonUrl(layoutId))
        val cellStylesUrl = jsonResourceUrlBuilder.getUrl(CellStylesJsonUrl(layoutId))
        fetchNewLayoutFiles(layoutUrl, cellStylesUrl, layoutId, promise)
    }

    /**
     * Loads both files at the same time and stores the new id only if both come back non-empty.
     * Because the cache keys are fixed, a successful fetch replaces the shared entry even if the
     * other file fails.
     */
    private fun fetchNewLayoutFiles(layoutUrl: String,
                                    cellStylesUrl: String,
                                    layoutId: String,
                                    promise: Promise) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Shared by both async blocks, which only ever set it to false. This makes the
                // order in which they finish irrelevant.
                var isAllSucceed = true
                // If either fetch throws, coroutineScope cancels the other and rethrows. The catch
                // below then rejects the promise.
                coroutineScope {
                    awaitAll(
                            async {
                                val jsonFile = LoaderCache.getDefault().fetch(layoutUrl, "default_layout_id_layout")
                                if (jsonFile.value.isNullOrEmpty()) {
                                    APLogger.error(TAG, "Failed to load switched layout.json for $layoutUrl")
                                    isAllSucceed = false
                                }
                            },
                            async {
                                val jsonFile = LoaderCache.getDefault().fetch(cellStylesUrl, "default_layout_id_cell_style")
                                if (jsonFile.value.isNullOrEmpty()) {
                                    APLogger.error(TAG, "Failed to load switched cellStyles.json for $cellStylesUrl")
                                    isAllSucceed = false
                                }
                            }
                    )
                }

                if (isAllSucceed) {
                    // Writes both session keys. "active_layout_id" is the one that
                    // getCurrentLayoutIdFromStorage and getActiveLayoutId read first.
                    SessionStorage.set("rivers_configuration_id", layoutId)
                    SessionStorage.set("active_layout_id", layoutId)
                    APLogger.debug(TAG, "Switched layout to $layoutId")
                    promise.resolve(true)
                    return@launch
                } else {
                    promise.reject(TAG, "Failed to get switched layout files for layoutId $layoutId")
                }
            } catch (e: Exception) {
                val errorMessage = "Failed to get switched layout files for layoutId $layoutId, $layoutUrl, $cellStylesUrl"
                APLogger.error(TAG, errorMessage, e)
                promise.reject(TAG, errorMessage, e)
            }
        }
    }

    /**
     * Prefers the id set by switchLayout in this session, then falls back to the stored default.
     * It never reaches the AppData fallback that getActiveLayoutId has.
     */
    private fun getCurrentLayoutIdFromStorage() = SessionStorage.get("active_layout_id") ?: getDefaultLayoutIdFromStorage()

    @ReactMethod
    fun getCurrentLayoutId(promise: Promise) {
        promise.resolve(getCurrentLayoutIdFromStorage())
    }

    @ReactMethod
    fun getDefaultLayoutId(promise: Promise) = promise.resolve(getDefaultLayoutIdFromStorage())

    companion object {
        private const val TAG = "AppLoaderBridge"
        private const val NAME = "AppLoaderBridge"
        // These strings must match the type names sent from JavaScript exactly, since
        // fromKeyToType compares them with equality.
        const val KEY_LAYOUT_TYPE = "layout"
        const val KEY_CELL_STYLES_TYPE = "cellStyles"
        const val KEY_PLUGIN_CONFIGURATIONS_TYPE = "pluginConfigurations"
        const val KEY_REMOTE_CONFIGURATION_TYPE = "remoteConfigurations"
        const val KEY_PIPES_ENDPOINT_TYPE = "pipesEndpoints"
        @Deprecated("Not used anymore, but still requested from Quick Brick")
        const val KEY_STYLES_TYPE = "styles"
    }
}

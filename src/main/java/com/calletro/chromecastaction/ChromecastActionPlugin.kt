/*
 * Prepares Google Cast for the host app. On startup it pre-initializes the shared CastContext on
 * the main thread. When the plugin model arrives, it stores the plugin configuration and hooks
 * into activity lifecycle events. While an activity is resumed, a MediaRouter callback registered
 * with the discovery flag keeps remote-playback route scanning active, and pausing the activity
 * removes that callback. The receiver app id in the stored configuration is read by the options
 * provider through the companion getInstance lookup.
 */
package com.calletro.chromecastaction

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter

import com.calletro.plugin_manager.GenericPluginI
import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager
import com.calletro.plugin_manager.hook.ApplicationLoaderHookUpI
import com.calletro.plugin_manager.hook.HookListener
import com.calletro.util.APLogger
import com.calletro.util.AppContext

import com.google.android.gms.cast.framework.CastContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChromecastActionPlugin : GenericPluginI, ApplicationLoaderHookUpI {

    // region variables
    private var pluginConfiguration: Map<String, String> = emptyMap()

    /**
     * This callback has no overrides. It exists only so that adding it with the discovery flag
     * starts route scanning and removing it stops scanning.
     */
    private val scanCallback = object : MediaRouter.Callback() {}

    /**
     * Limits discovery to routes that support the remote-playback control category.
     */
    private val mediaRouteSelector: MediaRouteSelector =
        MediaRouteSelector.Builder()
            .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
            .build()

    // endregion

    companion object {
        const val SELF_ID = "quick-brick-chromecast-action"
        // Configuration key whose value getChromecastAppId returns.
        const val CHROMECAST_APP_ID = "chromecast_app_id"

        const val TAG: String = "CmpPlugin"

        fun getInstance() : ChromecastActionPlugin? {
            PluginManager.getInstance().getInitiatedPlugin(SELF_ID).let {
                if (it == null) {
                    APLogger.error(TAG,"ChromeCastPlugin getInstance called before plugin is initialized")
                    return null
                } else {
                    // This is an unchecked cast, so it throws ClassCastException if the plugin
                    // registered under SELF_ID yields a different type.
                    return it.getInstance() as ChromecastActionPlugin
                }
            }
        }
    }

    fun registerActivityCallbacks() {
        // register activity lifecycle callbacks for casting management
        (AppContext.get() as Application).let {app ->
            app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                }

                override fun onActivityPaused(activity: Activity) {
                    // Pairs with onActivityResumed so that discovery is requested only while an
                    // activity is resumed.
                    getMediaRouter()?.removeCallback(scanCallback)
                }

                override fun onActivityResumed(activity: Activity) {
                    getMediaRouter()?.addCallback(mediaRouteSelector, scanCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                }

            })
        }
    }


    // region interfaces
    // region GenericPluginI
    override fun setPluginConfigurationParams(params: MutableMap<Any?, Any?>?) {}

    override fun executeOnStartup(context: Context?, listener: HookListener?) {
        // The launch is asynchronous, so the hook reports finished before CastContext has actually
        // been created.
        preinitChromecastSDK()
        listener?.onHookFinished()
    }

    override fun setPluginModel(plugin: Plugin) {
        if (SELF_ID != plugin.identifier) {
            APLogger.error(TAG,"ChromecastActionPlugin plugin id does not match: ${SELF_ID} expected, got ${plugin.identifier}")
        }

        // A null configuration keeps the previous map, which starts out empty.
        plugin.configuration?.let{
            pluginConfiguration = it
        }
        // Each call registers one more lifecycle callback object on the Application.
        registerActivityCallbacks()
    }

    override fun executeOnApplicationReady(context: Context?, listener: HookListener?) {
        listener?.onHookFinished()
    }

    fun getChromecastAppId(): String? {
       // Returns null both when the key is missing and when no configuration was ever set. An
       // empty string is returned unchanged, and the options provider treats it like null.
       return if (pluginConfiguration.containsKey(CHROMECAST_APP_ID)) {
           pluginConfiguration.get(CHROMECAST_APP_ID)
       } else null
    }

    private fun getMediaRouter() : MediaRouter? {
        return MediaRouter.getInstance(AppContext.get())
    }

    private fun preinitChromecastSDK() {
        // CastContext.getSharedInstance is expected to be called on the main thread, hence
        // Dispatchers.Main.
        GlobalScope.launch(Dispatchers.Main) {
            // pre-initialize the Cast SDK
            CastContext.getSharedInstance(AppContext.get())
        }
    }
}
// endregion
// endregion

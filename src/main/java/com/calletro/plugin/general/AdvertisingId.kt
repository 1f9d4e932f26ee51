/*
 * On startup, reads the device advertising identifier and publishes it to SessionStorage under
 * "advertisingIdentifier", or removes that key when collection is disabled. The enabled flag comes
 * from setPluginModel, so configuration only takes effect if that runs before executeOnStartup.
 * Amazon store builds read the value synchronously from Settings.Secure. Android store builds
 * query Google's AdvertisingIdClient on an IO coroutine, so the startup hook finishes before that
 * value is stored.
 */
package com.calletro.plugin.general

import android.content.Context
import android.provider.Settings
import com.calletro.plugin_manager.GenericPluginI
import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.hook.ApplicationLoaderHookUpI
import com.calletro.plugin_manager.hook.HookListener
import com.calletro.session.SessionStorage
import com.calletro.util.APLogger
import com.calletro.util.AppData
import com.calletro.util.StringUtil
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdvertisingId : GenericPluginI, ApplicationLoaderHookUpI {

    companion object {
        private const val TAG = "AdvertisingId"
        private const val KEY_AD_ID_ENABLED = "adid_collection_enabled"
    }

    /**
     * Defaults to true, so collection runs when no model or an empty configuration was supplied.
     */
    private var enabled: Boolean = true

    fun readSettingsAdvertisingId(context: Context) {
        try {
            val resolver = context.contentResolver
            // getInt without a default throws SettingNotFoundException when the setting is absent,
            // which the catch below handles; any nonzero value means tracking is limited, and
            // nothing is stored.
            if (Settings.Secure.getInt(resolver, "limit_ad_tracking") != 0) {
                APLogger.info(
                    TAG,
                    "User enabled limited ad tracking"
                )
            } else {
                val advID = Settings.Secure.getString(resolver, "advertising_id")
                if (advID != null) {
                    storeAdvertisingId(advID)
                } else {
                    APLogger.warn(TAG, "No advertising ID found")
                }
            }
        } catch (e: Settings.SettingNotFoundException) {
            APLogger.error(
                TAG,
                "Failed to obtain Advertising Id",
                e
            )
        }

    }


    fun fetchAdvertisingIdInfo(context: Context) {
        try {
            // This call blocks and may not run on the main thread, so it is reached only through
            // the IO coroutine in requestGoogleAdvertisingId.
            val infoValue: AdvertisingIdClient.Info =
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            if (infoValue.isLimitAdTrackingEnabled) {
                APLogger.info(TAG, "User enabled limited ad tracking")
            } else {
                val adId: String? = infoValue.id
                if (adId != null) {
                    storeAdvertisingId(adId)
                }
            }
        } catch (e: Exception) {
            // The broad catch also covers Play services being unavailable; failures are only
            // logged and nothing is stored.
            APLogger.error(TAG, "Failed to obtain Advertising Id", e)
        }

    }

    private fun storeAdvertisingId(advID: String) {
        SessionStorage.set("advertisingIdentifier",
            advID).also {
            // notifyChange follows each set and remove so observers of the session see the new
            // value.
            SessionStorage.notifyChange()
        }
        APLogger.info(TAG,"Advertising Id $advID")
    }


    override fun executeOnStartup(context: Context, listener: HookListener) {
        if (enabled) {
            APLogger.info(TAG, "Advertising Id collection plugin is enabled")
            when (AppData.getApplicationStore()) {
                AppData.ApplicationStore.amazon -> readSettingsAdvertisingId(context)
                AppData.ApplicationStore.android -> requestGoogleAdvertisingId(context)
                else -> APLogger.error(
                    TAG,
                    "Unsupported store ${AppData.getApplicationStore()}"
                )
            }

        } else {
            APLogger.warn(
                TAG,
                "Advertising Id collection plugin was disabled after build"
            )
            SessionStorage.remove("advertisingIdentifier").also {
                SessionStorage.notifyChange()
            }
        }
        // Reached on every path without waiting for the Google lookup launched above.
        listener.onHookFinished()
    }

    override fun setPluginModel(plugin: Plugin) {
        // A null or empty configuration leaves enabled unchanged, while a non-empty one lacking
        // the key disables collection; for example {"other": "x"} sets enabled to false.
        plugin.getConfiguration()?.takeIf { it.isNotEmpty() }?.let {
            enabled = plugin.configuration[KEY_AD_ID_ENABLED]?.let { value ->
                StringUtil.booleanValue(value)
            } ?: false
        }
    }

    private fun requestGoogleAdvertisingId(context: Context) {
        // The coroutine is not tied to any lifecycle, and its result lands after executeOnStartup
        // has returned.
        GlobalScope.launch(Dispatchers.IO) {
            fetchAdvertisingIdInfo(context)
        }
    }

    override fun executeOnApplicationReady(context: Context, listener: HookListener) {
        // Nothing is done once the app is ready; the hook is finished at once so loading
        // continues.
        listener.onHookFinished()
    }

    override fun setPluginConfigurationParams(params: Map<*, *>?) {}

}

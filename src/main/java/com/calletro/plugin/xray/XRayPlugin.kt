package com.calletro.plugin.xray

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calletro.plugin.xray.settings.EffectiveSettings
import com.calletro.plugin_manager.GenericPluginI
import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager
import com.calletro.util.AppContext
import com.calletro.xray.core.Event
import com.google.gson.Gson

/**
 * The X-Ray logging plug-in: its settings (kept in preferences) and the log of events shown by the event log.
 */
class XRayPlugin : GenericPluginI {
    private val preferences = AppContext.get().getSharedPreferences("xray_settings", Context.MODE_PRIVATE)
    private val settingsLiveData = MutableLiveData(getSettings())
    val events: MutableList<Event> = mutableListOf()

    override fun setPluginModel(plugin: Plugin) {}

    fun getSettings(): EffectiveSettings =
        preferences.getString(KEY_SETTINGS, null)?.let { Gson().fromJson(it, EffectiveSettings::class.java) } ?: EffectiveSettings()

    fun saveSettings(settings: EffectiveSettings) {
        preferences.edit().putString(KEY_SETTINGS, Gson().toJson(settings)).apply()
    }

    fun getEffectiveSettings(): EffectiveSettings = getSettings()

    /**
     * Stores the settings and tells the screens observing them.
     */
    fun applySettings(settings: EffectiveSettings) {
        saveSettings(settings)
        settingsLiveData.value = settings.copy()
    }

    fun getSettingsLiveData(): LiveData<EffectiveSettings> = settingsLiveData

    fun log(event: Event) {
        synchronized(events) { events.add(event) }
    }

    companion object {
        const val SELF_ID = "xray_logging_plugin"
        private const val KEY_SETTINGS = "settings"

        /**
         * The plug-in, created on first use; null when the plug-in configuration has no X-Ray plug-in.
         */
        @JvmStatic
        fun getInstance(): XRayPlugin? = PluginManager.getInstance().run {
            getPlugin(SELF_ID)?.let { initiatePlugin(it) }?.instance as? XRayPlugin
        }
    }
}

package com.calletro.debugging

import android.content.Context
import com.calletro.debugging.network.DynamicInterceptors
import com.calletro.util.AppContext

/**
 * Debug feature flags and values, kept in preferences.
 */
object DebugFeatures {
    data class Feature(val name: String, val description: String)

    private fun preferences() = AppContext.get().getSharedPreferences("debug_features", Context.MODE_PRIVATE)

    @JvmStatic
    fun getFeatures() = listOf(DynamicInterceptors.feature)

    @JvmStatic
    fun isFeatureFlagEnabled(name: String) = preferences().getBoolean("flag_$name", false)

    @JvmStatic
    fun toggleFeatureFlag(name: String, enabled: Boolean) = preferences().edit().putBoolean("flag_$name", enabled).apply()

    @JvmStatic
    fun getStringValue(key: String): String? = preferences().getString(key, null)

    @JvmStatic
    fun setStringValue(key: String, value: String) = preferences().edit().putString(key, value).apply()
}

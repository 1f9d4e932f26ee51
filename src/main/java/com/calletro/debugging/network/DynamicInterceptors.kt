package com.calletro.debugging.network

import com.calletro.debugging.DebugFeatures

/**
 * The switch for the debug domain rules (DebugFeatures value "redirect", one "host=new host" a line).
 */
object DynamicInterceptors {
    val feature = DebugFeatures.Feature("DynamicInterceptors", "Redirects requests by the domain rules of the event log")

    @JvmStatic
    fun isEnabled() = DebugFeatures.isFeatureFlagEnabled(feature.name)
}

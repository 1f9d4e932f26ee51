package com.calletro.plugin.xray.settings

/**
 * The X-Ray settings the user can change; null means not set.
 */
data class EffectiveSettings(
    var showNotification: Boolean? = null,
    var crashReporting: Boolean? = null,
    var shortcutEnabled: Boolean? = null,
    var reactNativeDebugLogging: Boolean? = null,
    var adbLogLevel: LogLevelOption? = null,
    var memoryLogLevel: LogLevelOption? = null,
    var fileLogLevel: LogLevelOption? = null,
    var reactLogLevel: LogLevelOption? = null,
    var logzToken: String? = null,
    var logzUrl: String? = null,
    var remoteTargetUrl: String? = null,
    var timingLogging: Boolean? = null
) {
    fun isTimingLoggingEnabled(): Boolean? = timingLogging

    fun setTimingLoggingEnabled(enabled: Boolean) {
        timingLogging = enabled
    }
}

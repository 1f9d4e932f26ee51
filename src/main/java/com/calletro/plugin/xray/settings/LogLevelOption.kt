package com.calletro.plugin.xray.settings

import com.calletro.xray.core.LogLevel

/**
 * A sink's level; no level means the sink is off.
 */
data class LogLevelOption(val logLevel: LogLevel? = null)

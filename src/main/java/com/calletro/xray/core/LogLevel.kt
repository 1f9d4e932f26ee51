package com.calletro.xray.core

/**
 * Log levels by rising severity; [level] is also the position in lists of levels.
 */
enum class LogLevel(val level: Int) {
    verbose(0),
    debug(1),
    info(2),
    warning(3),
    error(4)
}

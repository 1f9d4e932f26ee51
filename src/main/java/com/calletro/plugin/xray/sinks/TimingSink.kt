package com.calletro.plugin.xray.sinks

import com.calletro.util.AppContext
import java.io.File

object TimingSink {
    /**
     * The timing log; it exists only once timing logging has written to it.
     */
    @JvmStatic
    fun getLogFile() = File(AppContext.get().filesDir, "timing.log")
}

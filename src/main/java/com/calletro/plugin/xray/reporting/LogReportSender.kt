package com.calletro.plugin.xray.reporting

import android.app.Activity
import android.content.Intent
import java.io.File

object LogReportSender {
    /**
     * Shares the log's text through the apps that take plain text.
     */
    @JvmStatic
    fun sendLogReport(activity: Activity, logFile: File) {
        if (!logFile.exists()) return
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, logFile.name)
            .putExtra(Intent.EXTRA_TEXT, logFile.readText())
        activity.startActivity(Intent.createChooser(intent, logFile.name))
    }
}

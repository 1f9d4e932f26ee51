package com.calletro.debugging

import com.calletro.util.APLogger

/**
 * Logs the app's start milestones (with their data and time) through the SDK logger.
 */
object MilestoneLogger {
    private const val TAG = "Milestone"

    @JvmStatic
    fun onMilestone(name: String, data: Map<String, String>) = logMilestone(name, data, System.currentTimeMillis())

    @JvmStatic
    fun logMilestone(name: String, data: Map<String, String>, timestamp: Long) {
        APLogger.getLogger().info(TAG, name, data + mapOf("timestamp" to timestamp.toString()))
    }
}

package com.calletro.identityservice

import android.content.Context
import com.calletro.util.AppContext
import java.util.UUID

/**
 * The installation's id: made once, then kept in preferences.
 */
object UUIDUtil {
    @JvmStatic
    fun getUUID(): String {
        val preferences = AppContext.get().getSharedPreferences("identity", Context.MODE_PRIVATE)
        return preferences.getString("uuid", null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString("uuid", it).apply()
        }
    }
}

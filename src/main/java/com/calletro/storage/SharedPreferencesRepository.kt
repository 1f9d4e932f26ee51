/*
 * Backs local storage with private Android shared preferences files and, on construction, moves
 * data out of a legacy file named zapp. Each string entry in that file maps a namespace name to a
 * JSON object, whose members are copied as strings into that namespace. An entry that fails to
 * parse is logged and skipped. The legacy file is then cleared, and on API 24 and later it is also
 * deleted.
 */
package com.calletro.storage

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.calletro.storage.api.Storages
import com.calletro.util.APLogger
import com.google.gson.Gson
import com.google.gson.JsonObject

class SharedPreferencesRepository(context: Context) : SharedPreferencesRepositoryBase(context) {
    companion object {
        private const val TAG = "SharedPreferencesRepository"
    }

    init {
        // The base class constructor has already run, so context and getOrCreateNamespace are
        // usable here.
        migrate()
    }

    private fun migrate() {
        val zapp = getPreferences("zapp")

        // Once the file has been cleared, every later construction takes this early exit.
        if (zapp.all.isEmpty()) {
            return
        }

        for (entry in zapp.all) {
            val namespace = entry.key
            val data = entry.value

            // Non-string values are not copied, but the clear below still erases them.
            if (data is String) {
                try {
                    APLogger.debug(TAG, "Migrating namespace $namespace")

                    getOrCreateNamespace(namespace).edit()
                        .apply {
                            for (pair in Gson().fromJson(data, JsonObject::class.java).entrySet()) {
                                // A member that is not a primitive can throw here, which aborts
                                // that namespace before apply, so none of its values are written.
                                putString(pair.key, pair.value.asString)
                            }
                        }.apply()
                } catch (e: Exception) {
                    APLogger.error(TAG, "Failed to migrate namespace $namespace", e)
                    e.printStackTrace()
                }
            }
        }

        // This clears the file even if some namespaces failed, so their data is not retried.
        zapp.edit().clear().apply()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.deleteSharedPreferences("zapp")
        }
    }

    override fun getPreferences(file: String): SharedPreferences =
        context.getSharedPreferences(file, Context.MODE_PRIVATE)

    override fun getRegistryName() = "namespace_registry"

    override fun getStorageType() = Storages.StorageType.local
}

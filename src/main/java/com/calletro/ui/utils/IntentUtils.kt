/*
 * Converts an Intent's extras into a string-keyed map: a nested Bundle becomes a nested map
 * through recursive calls to bundleToMap, and every other value is stored as its toString text.
 */
package com.calletro.ui.utils

import android.content.Intent
import android.os.Bundle

private fun bundleToMap(bundle: Bundle): Map<String, Any> {
    val map = mutableMapOf<String, Any>()

    for (key in bundle.keySet()) {
        var value = bundle.get(key)
        if (value is Bundle) {
            value = bundleToMap(value)
        } else {
            // A null value also reaches this branch and is stored as the string "null".
            value = value.toString()
        }
        map[key] = value
    }
    return map
}

fun intentDataToMap(intent: Intent): Map<String, Any> {
    val map = mutableMapOf<String, Any>()
    intent?.extras?.let { extras ->
        extras?.keySet()?.let {
            for (key in it) {
                // Null extras are skipped here instead of becoming "null", unlike in bundleToMap.
                extras?.get(key)?.let { value ->
                    val parsedValue = if (value is Bundle) {
                        bundleToMap(value)
                    } else {
                        value.toString()
                    }
                    map[key] = parsedValue
                }
            }
        }
    }
    return map
}

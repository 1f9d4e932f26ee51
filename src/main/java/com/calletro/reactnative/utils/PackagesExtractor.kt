package com.calletro.reactnative.utils

import com.calletro.util.APLogger
import com.facebook.react.ReactPackage

/**
 * Creates the React packages named (by class) in the plug-in configuration; a name that is no package is
 * logged and skipped.
 */
class PackagesExtractor {
    fun getReactPackagesForNames(names: List<String>): List<ReactPackage> = names.mapNotNull {
        try {
            Class.forName(it).getDeclaredConstructor().newInstance() as ReactPackage
        } catch (e: Exception) {
            APLogger.error("PackagesExtractor", "No React package $it", e)
            null
        }
    }
}

/*
 * Copies a ReadableArray's elements into a new list, each cast unchecked to T.
 */
package com.calletro.reactnative.utils

import com.facebook.react.bridge.ReadableArray

fun <T> ReadableArray.toList(): List<T> = mutableListOf<T>().apply {
    toArrayList().forEach {
        @Suppress("UNCHECKED_CAST")
        add(it as T)
    }
}

/*
 * Puts two regex engines behind one interface, so callers can compile a pattern and then test or
 * rewrite names without knowing which engine runs. compile chooses the engine from the device API
 * level, and each wrapper turns its engine's matcher into an IMatcher. Gson serializes instances
 * through IPatternSerializer.
 */
package com.calletro.analytics.mapper

import android.os.Build
import com.google.code.regexp.Pattern
import com.google.gson.annotations.JsonAdapter
import kotlin.jvm.JvmStatic

@JsonAdapter(IPatternSerializer::class)
internal interface IPattern {
    fun matcher(name: String): IMatcher
    fun pattern(): String?

    class SystemPattern(private val pattern: java.util.regex.Pattern) : IPattern {
        // Each call creates a fresh matcher, so every returned IMatcher keeps its own state, and
        // matches() tests the whole name rather than a substring.
        override fun matcher(name: String): IMatcher = pattern.matcher(name).let {
            object : IMatcher {
                override fun matches(): Boolean = it.matches()

                override fun replaceAll(rename: String): String = it.replaceAll(rename)
            }
        }

        override fun pattern(): String? = pattern.pattern()
    }

    class CompatPattern(private val pattern: Pattern) : IPattern {
        override fun matcher(name: String): IMatcher = pattern.matcher(name).let {
            object : IMatcher {
                override fun matches(): Boolean = it.matches()

                override fun replaceAll(rename: String): String = it.replaceAll(rename)
            }
        }

        /**
         * namedPattern returns the pattern text as written, with its named groups kept.
         */
        override fun pattern(): String? = pattern.namedPattern()
    }

    companion object {
        @JvmStatic
        fun compile(pattern: String): IPattern {
            // Platform regex engine above API 26, the compat engine otherwise
            return when {
                // A device on API 26 itself takes the compat branch, and API 27 and later use the
                // platform engine.
                Build.VERSION.SDK_INT > Build.VERSION_CODES.O -> {
                    SystemPattern(java.util.regex.Pattern.compile(pattern))
                }
                else -> {
                    CompatPattern(Pattern.compile(pattern))
                }
            }
        }

    }
}

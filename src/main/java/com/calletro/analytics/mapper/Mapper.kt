/*
 * Rewrites analytics events according to a rule configuration. map picks the first rule that
 * matches the event name and hands it to applyEventRule, which builds a new event from a fresh
 * StateHolder. Each configured param is either popped from a copy of the event's params or
 * resolved from the analyticsCustomProperties JSON or from session or local storage. Whatever is
 * left in that copy is kept or dropped according to the rule's strategy. map and setConfiguration
 * synchronize on the instance, so a configuration swap never interleaves with a mapping.
 */
package com.calletro.analytics.mapper

import com.calletro.analytics.AnalyticsAgentUtil
import com.calletro.session.SessionStorage
import com.calletro.storage.LocalStorage
import com.calletro.util.APLogger
import org.json.JSONObject

class Mapper: IMapper {
    companion object {
        /**
         * Splits a rule source at its first slash into a source type and a key; everything after
         * that slash, dots included, stays in the key.
         */
        const val CTX_DELIM = "/"
    }

    private var configuration: MapperConfiguration? = null

    private class StateHolder(private val event: AnalyticsEvent) {

        /**
         * A mutable copy, because popValue removes each consumed key and whatever remains at the
         * end is treated as unlisted params.
         */
        val originalParams: MutableMap<String, String> = event.params?.toMutableMap() ?: mutableMapOf()
        /**
         * The key is removed from originalParams only on the first ACP lookup, so an event whose
         * rules never read ACP keeps analyticsCustomProperties as an ordinary param. A string that
         * is not valid JSON makes JSONObject throw.
         */
        private val acp: JSONObject? by lazy {
            originalParams.remove("analyticsCustomProperties")?.let {
                JSONObject(it)
            }
        }

        private val eventName
            get() = event.name

        private fun resolveACP(key: String, required: Boolean): String? {
            val value = acp?.opt(key)?.toString()
            if (value == null && required) {
                APLogger.error(AnalyticsAgentUtil.TAG, "Event $eventName failed to resolve analyticsCustomProperties key $key")
            }
            return value
        }

        private fun resolveStorage(compositeKey: String, required: Boolean): String? {
            // Splits on the first dot only: "user.id" reads key "id" in context "user", and
            // "a.b.c" reads "b.c" in "a". Without a dot the context is "calletro.v2".
            val delimIdx = compositeKey.indexOf(".")
            val ctx:String?
            val key:String
            if (delimIdx == -1) {
                ctx = null
                key = compositeKey
            }
            else {
                ctx = compositeKey.substring(0, delimIdx)
                key = compositeKey.substring(delimIdx + 1)
            }
            // Session storage is read before local storage, so a session value shadows a local one
            // under the same context and key.
            SessionStorage.get(key, ctx ?: "calletro.v2")?.let {
                return it
            }
            LocalStorage.get(key, ctx ?: "calletro.v2")?.let {
                return it
            }
            if (required) {
                APLogger.error(AnalyticsAgentUtil.TAG, "Event $eventName failed to resolve storage parameter $compositeKey")
            }
            return null
        }

        private fun resolveValue(typeName: String, key: String, required: Boolean): String? {
            return when (typeName) {
                ValueSourceType.analyticsCustomProperties.prefix -> resolveACP(key, required)
                ValueSourceType.`ctx`.prefix -> resolveStorage(key, required)
                else -> {
                    APLogger.error(AnalyticsAgentUtil.TAG, "Event $eventName failed to resolve parameter $key, " +
                            "unsupported source type $typeName")
                    null
                }
            }
        }

        /**
         * Because the key is removed, a second rule reading the same param gets null, which the
         * log message reports as possibly used twice.
         */
        fun popValue(key: String, required: Boolean): String? {
            val v = originalParams.remove(key)
            if (v == null && required) {
                APLogger.error(AnalyticsAgentUtil.TAG, "Event $eventName has missing parameter $key or it was used twice")
            }
            return v
        }

        fun resolveSource(source: String, required: Boolean): String? {
            val idx = source.indexOf(CTX_DELIM)
            if (idx == -1) {
                return popValue(source, required)
            }
            val type = source.substring(0, idx)
            val key = source.substring(idx + 1)
            return resolveValue(type, key, required)
        }
    }

    /**
     * Only an explicit optional = false makes the value required; a null optional is treated as
     * optional and logs nothing when the value is missing.
     */
    private fun applyParamRule(matchName: String, rule: ParamRule, state: StateHolder): String? {
        return if (rule.source == null) {
            state.popValue(matchName, rule.optional == false)
        } else {
            state.resolveSource(rule.source!!, rule.optional == false)
        }
    }

    private fun applyEventRule(rule: EventRule, event: AnalyticsEvent, matcher: IMatcher? = null): AnalyticsEvent? {
        if (rule.ignore == true) {
            return null;
        }
        val state = StateHolder(event)
        val newParams: MutableMap<String, String> = mutableMapOf()
        // Excluded params are dropped before any rule runs, so they can neither be read by a param
        // rule nor survive as unlisted.
        rule.excludeParams?.let { state.originalParams.keys.removeAll(it) }
        rule.params?.forEach{
            // A null result leaves the param out of the new event entirely.
            applyParamRule(it.key, it.value, state)?.let { newValue ->
                newParams[it.key] = newValue
            }
        }

        if (state.originalParams.isNotEmpty()) {
            when (rule.strategy) {
                // Unconfigured params are allowed, so keep them as is
                Strategy.allowUnlisted -> {
                    newParams.putAll(state.originalParams)
                }
                // Unconfigured params are allowed but with a warning, so keep them as is
                Strategy.warnUnlisted -> {
                    APLogger.warn(AnalyticsEventUtilTag.value, "Event ${event.name} has excess params ${state.originalParams}")
                    newParams.putAll(state.originalParams)
                }
                // Unconfigured params are dropped
                Strategy.blockUnlisted, null -> { }
            }
        }
        val newName:String =
            if (!rule.rename.isNullOrEmpty())
            {
                // The matcher already matched the whole name, so replaceAll substitutes the entire
                // name and expands group references. For example, regex "screen_(.*)" with rename
                // "view_$1" turns "screen_home" into "view_home".
                matcher?.replaceAll(rule.rename) ?: rule.rename
            }
            else
            {
                event.name
            }
        return AnalyticsEvent(newName, newParams)
    }

    @Synchronized
    override fun map(event: AnalyticsEvent): AnalyticsEvent? {
        // Events pass through unchanged until a configuration is set
        val config = configuration ?: return event

        // Rules are tried in order and the first match returns. A rule with a regex is matched
        // only by the regex, never by its event field.
        config.rules.forEach {
            val matcher = it.regex?.matcher(event.name)
            if (matcher != null) {
                if (matcher.matches()) return applyEventRule(it, event, matcher)
            } else if (it.`event` == event.name) {
                return applyEventRule(it, event)
            }
        }
        // Reached only when no rule matched. blockUnlisted drops the event by returning null.
        return when (config.strategy) {
            Strategy.allowUnlisted -> event
            Strategy.warnUnlisted -> {
                APLogger.warn(AnalyticsAgentUtil.TAG, "Unlisted event ${event.name}")
                event
            }
            Strategy.blockUnlisted -> null
        }
    }

    @Synchronized
    fun setConfiguration(config: MapperConfiguration) {
        configuration = config
    }

    private object AnalyticsEventUtilTag {
        val value: String
            get() = AnalyticsAgentUtil.TAG
    }
}

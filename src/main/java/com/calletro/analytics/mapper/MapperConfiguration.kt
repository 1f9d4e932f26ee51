package com.calletro.analytics.mapper

/**
 * The analytics mapper's configuration (the agent's "events_mapper" JSON): rules tried in order, and what
 * happens to events no rule matches.
 */
data class MapperConfiguration(
    val rules: List<EventRule> = emptyList(),
    val strategy: Strategy = Strategy.allowUnlisted
)

/**
 * Matches an event by its exact name or by [regex] (whole name); drops it, or renames it ("$1" takes a group)
 * and maps its params.
 */
data class EventRule(
    val event: String? = null,
    val ignore: Boolean? = null,
    val rename: String? = null,
    val params: Map<String, ParamRule>? = null,
    val excludeParams: List<String>? = null,
    val strategy: Strategy? = null
) {
    internal var regex: IPattern? = null
}

/**
 * An output param: taken from the event's param of the same name, or from [source] ("acp/key" a custom property,
 * "ctx/namespace.key" storage, else another param).
 */
data class ParamRule(val source: String? = null, val optional: Boolean? = null)

enum class Strategy {
    allowUnlisted,
    warnUnlisted,
    blockUnlisted
}

enum class ValueSourceType(val prefix: String) {
    analyticsCustomProperties("acp"),
    ctx("ctx")
}

data class AnalyticsEvent(val name: String, val params: Map<String, String>?)

interface IMapper {
    fun map(event: AnalyticsEvent): AnalyticsEvent?
}

internal interface IMatcher {
    fun matches(): Boolean
    fun replaceAll(rename: String): String
}

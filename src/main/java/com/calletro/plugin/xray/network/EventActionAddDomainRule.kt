/*
 * Adds a log action for network request events that opens a domain rule dialog prefilled with the
 * request's host, then appends the rule it returns to the "redirect" debug string value.
 */
package com.calletro.plugin.xray.network

import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.calletro.debugging.DebugFeatures
import com.calletro.debugging.network.DynamicInterceptors
import com.calletro.xray.core.Event
import com.calletro.xray.ui.fragments.EventLogFragment

import java.lang.ref.WeakReference

import com.calletro.plugin.xray.dialog.DomainRuleDialog

class EventActionAddDomainRule(
    private val activityRef: WeakReference<FragmentActivity>
) : EventLogFragment.EventAction {

    override fun name(): String {
        return "Change domain"
    }

    override fun isApplicable(event: Event): Boolean {
        // The action is offered only while dynamic interceptors are enabled.
        return DynamicInterceptors.isEnabled() && event.category.endsWith("NetworkRequestLogger")
    }

    override fun apply(event: Event) {
        val url = event.data?.get("url") as? String
        // A missing, non-string or empty url ends the action without a dialog.
        if (url.isNullOrEmpty()) return
        val uri = Uri.parse(url)
        // If the weakly held activity has already been collected, nothing is shown.
        activityRef.get()?.let { activity ->
            DomainRuleDialog.show(activity, {
                // Appends the new rule on its own line after the existing redirect rules
                val rules = DebugFeatures.getStringValue("redirect")?.let {
                    // A stored "r1" becomes "r1\n" so the next rule starts a new line, while an
                    // empty or newline-ended value stays as it is and null becomes "".
                    if (it.isNotEmpty() && !it.endsWith("\n")) "$it\n" else it
                }.orEmpty()
                DebugFeatures.setStringValue("redirect", rules + "$it")
            }, uri.host)
        }
    }
}

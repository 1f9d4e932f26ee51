/*
 * Turns a logged network request into a curl command line built from its method, url, headers and
 * body. The command is shown in a dialog whose copy button puts it on the clipboard.
 */
package com.calletro.plugin.xray.network

import com.calletro.plugin.xray.util.ShareHelper

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

import com.calletro.xray.core.Event
import com.calletro.xray.ui.fragments.EventLogFragment

import java.lang.ref.WeakReference

class EventActionCurl(
    private val activityRef: WeakReference<FragmentActivity>
) : EventLogFragment.EventAction {

    override fun name(): String {
        return "CURL"
    }

    override fun isApplicable(event: Event): Boolean {
        return event.category.endsWith("NetworkRequestLogger")
    }

    override fun apply(event: Event) {
        // An event with no data shows nothing.
        event.data?.let { data ->
            val url: String? = data["url"]?.toString()
            val body: String? = data["requestBody"]?.toString()
            val method = data["method"]

            // Each header value becomes its own pair, so Accept mapped to [a, b] yields -H
            // 'Accept: a' -H 'Accept: b'.
            val headers = mutableListOf<Pair<String, String>>()
            (data["requestHeaders"] as? Map<String, Iterable<String>>)?.forEach {
                it.value.forEach { value ->
                    headers.add(it.key to value)
                }
            }
            val headersCurl = if (headers.isEmpty()) "" else
                headers.joinToString(" ") { "-H '${it.first}: ${it.second.replace("'", "'\\''")}'" }
            // Each single quote is written as '\'' (close the quote, add an escaped quote, reopen
            // it), so it's becomes 'it'\''s'.
            val bodyCurl = if (body.isNullOrEmpty()) "" else "-d '${body.replace("'", "'\\''")}'"

            // A missing method or url is written into the command as the text null.
            val curl = "curl -X ${method} '${url?.replace("'", "'\\''")}' ${headersCurl} $bodyCurl"
            // If the weakly held activity is gone, the dialog is skipped.
            activityRef.get()?.let { activity ->
                AlertDialog.Builder(activity)
                    .setTitle("CURL")
                    .setMessage(curl)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.copy) { _, _ ->
                        ShareHelper.copyToClip(activity, curl, "cURL")
                    }
                    .show()
            }
        }
    }

}

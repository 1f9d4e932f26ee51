package com.calletro.plugin.xray.dialog

import android.app.Activity
import android.widget.EditText
import androidx.appcompat.app.AlertDialog

object DomainRuleDialog {
    /**
     * Asks which domain should replace [host]; hands on the rule "host=new domain".
     */
    @JvmStatic
    fun show(activity: Activity, onRule: (String) -> Unit, host: String?) {
        val input = EditText(activity).apply { setText(host) }
        AlertDialog.Builder(activity)
            .setTitle("Redirect $host to")
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                input.text.toString().takeIf { it.isNotEmpty() && it != host }?.let { onRule("$host=$it") }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}

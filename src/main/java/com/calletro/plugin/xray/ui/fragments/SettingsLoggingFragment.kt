/*
 * Builds the logging settings screen. Each switch and spinner is filled from the plugin's
 * effective settings, and each change is written back through updateSettings. The two remote-log
 * buttons open dialogs that change the Logz token and URL or the remote target URL. Those two
 * buttons also observe the plugin's settings LiveData, so their labels follow later changes. If
 * XRayPlugin.getInstance() returns null, the inflated layout is returned with no values or
 * listeners bound.
 */
package com.calletro.plugin.xray.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment

import com.calletro.identityservice.UUIDUtil
import com.calletro.plugin.xray.R
import com.calletro.plugin.xray.XRayPlugin
import com.calletro.plugin.xray.ui.LogActivity
import com.calletro.xray.core.LogLevel

import com.calletro.plugin.xray.util.ShareHelper

import com.calletro.plugin.xray.extensions.onItemSelected

import com.calletro.plugin.xray.settings.EffectiveSettings
import com.calletro.plugin.xray.settings.LogLevelOption

import kotlin.jvm.JvmStatic

class SettingsLoggingFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Setup the view to use for the setting layout
        val view = inflater.inflate(
            R.layout.xray_fragment_settings_logging, container, false
        )
        // The title is stored as a view tag under fragment_title_tag, so code holding the view can
        // read it.
        view.setTag(R.id.fragment_title_tag, "Logging")

        // Update view with the plugin's current settings
        XRayPlugin.getInstance()?.let { plugin ->
            val settings = plugin.getEffectiveSettings()
            view.findViewById<SwitchCompat>(R.id.switchNotification).let {
                // A null setting is shown as unchecked.
                it.isChecked = settings.showNotification ?: false
                // The listener is attached after isChecked is set, so setting the initial state
                // does not call updateSettings.
                it.setOnCheckedChangeListener { _, isChecked ->
                    plugin.updateSettings { showNotification = isChecked }
                }
            }
            view.findViewById<SwitchCompat>(R.id.switchCrashReporting).let {
                it.isChecked = settings.crashReporting ?: false
                it.setOnCheckedChangeListener { _, isChecked ->
                    plugin.updateSettings { crashReporting = isChecked }
                }
            }
            view.findViewById<SwitchCompat>(R.id.switchShortcut).let {
                it.isChecked = settings.shortcutEnabled ?: false
                it.setOnCheckedChangeListener { _, isChecked ->
                    plugin.updateSettings { shortcutEnabled = isChecked }
                }
            }
            view.findViewById<Spinner>(R.id.cbAdbLogLevel).bindLogLevelSpinner(
                    settings.adbLogLevel
            ) {
                // The spinner position is turned into a LogLevelOption. The extra "off" position,
                // one past the last LogLevel, becomes the no-argument LogLevelOption().
                plugin.updateSettings { adbLogLevel = logLevelAt(it) }
            }
            view.findViewById<Spinner>(R.id.cbMemoryLogLevel).bindLogLevelSpinner(
                    settings.memoryLogLevel
            ) {
                plugin.updateSettings { memoryLogLevel = logLevelAt(it) }
            }
            view.findViewById<Spinner>(R.id.cbFileLogLevel).bindLogLevelSpinner(
                    settings.fileLogLevel
            ) {
                plugin.updateSettings { fileLogLevel = logLevelAt(it) }
            }
            view.findViewById<Spinner>(R.id.cbReactLogLevel).bindLogLevelSpinner(
                    settings.reactLogLevel
            ) {
                plugin.updateSettings { reactLogLevel = logLevelAt(it) }
            }
            view.findViewById<SwitchCompat>(R.id.switchReactNativeDebugLogging).let {
                it.isChecked = settings.reactNativeDebugLogging ?: false
                it.setOnCheckedChangeListener { _, isChecked ->
                    plugin.updateSettings { reactNativeDebugLogging = isChecked }
                }
            }
            // The UUID label sits inside the cnt_remoteLog container. A tap fetches the UUID
            // again, copies it to the clipboard and confirms with a long toast.
            view.findViewById<ViewGroup>(R.id.cnt_remoteLog).findViewById<TextView>(R.id.lbl_uuid)
                    .apply {
                        text = UUIDUtil.getUUID()
                        setOnClickListener {
                            ShareHelper.copyToClip(context, UUIDUtil.getUUID(), "UUID")
                            Toast.makeText(
                                context, R.string.msg_uuid_copied, Toast.LENGTH_LONG
                            ).show()
                        }
                    }
            view.findViewById<Button>(R.id.btnRemoteLog).let { button ->
                button.setOnClickListener {
                    onLogzClicked(plugin)
                }
                // The button is bound from the snapshot right away. The observer then rebinds it
                // on each LiveData update while the fragment's view lifecycle is active.
                bindLogzButton(button, settings)
                plugin.getSettingsLiveData().observe(viewLifecycleOwner) {
                    bindLogzButton(button, it)
                }
            }
            view.findViewById<Button>(R.id.btnIPLog).let { button ->
                bindIpLogButton(button, settings)
                button.setOnClickListener {
                    showRemoteTargetDialog(plugin)
                }
                plugin.getSettingsLiveData().observe(viewLifecycleOwner) { settings ->
                    bindIpLogButton(button,  settings)
                }
            }
        }
        return view
    }

    /**
     * Acts as a toggle. If a Logz token is present, the token and logzUrl are cleared and applied.
     * Otherwise a PIN dialog opens, and a non-empty PIN goes to submitPin only when the host
     * activity is a LogActivity.
     */
    private fun onLogzClicked(plugin: XRayPlugin) {
        val settings = plugin.getEffectiveSettings()
        if (!settings.logzToken.isNullOrEmpty()) {
            settings.logzToken = null
            settings.logzUrl = null
            plugin.applySettings(settings)
        } else {
            val activity = requireActivity()
            val input = EditText(activity)
            AlertDialog.Builder(activity)
                .setView(input)
                .setTitle("PIN")
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    input.text.toString().takeIf { it.isNotEmpty() }?.also { logPin ->
                        (activity as? LogActivity)?.submitPin(logPin)
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    /**
     * The neutral button clears the remote target. OK applies the typed text, and Cancel changes
     * nothing.
     */
    private fun showRemoteTargetDialog(plugin: XRayPlugin) {
        val settings = plugin.getEffectiveSettings()
        val input = EditText(requireActivity()).apply { setText(settings.remoteTargetUrl) }
        AlertDialog.Builder(requireActivity())
            .setView(input)
            .setTitle(R.string.dlg_xray_remote_target_ip_title)
            .setNeutralButton(R.string.btn_xray_remote_logz_disable) { _, _ ->
                settings.remoteTargetUrl = null
                plugin.applySettings(settings)
            }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val value = input.text.toString()
                // Unchanged text returns without calling applySettings. When the stored URL is
                // null, the field starts empty, so "" does not equal null. Pressing OK on the
                // empty field therefore still stores null and applies the settings.
                if (value == settings.remoteTargetUrl) return@setPositiveButton
                settings.remoteTargetUrl = value.takeIf { it.isNotEmpty() }?.let { normalizeUrl(it) }
                plugin.applySettings(settings)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The label depends only on whether logzToken is null or empty.
     */
    private fun bindLogzButton(button: Button, settings: EffectiveSettings) {
        button.text = if (settings.logzToken.isNullOrEmpty()) {
            getString(R.string.btn_xray_remote_zapp_disabled)
        } else {
            getString(R.string.btn_xray_remote_logz_disable)
        }
    }

    /**
     * When a remote target is set, the button shows the URL itself; otherwise it shows the
     * disabled label.
     */
    private fun bindIpLogButton(button: Button, settings: EffectiveSettings) {
        settings.remoteTargetUrl.takeIf { !it.isNullOrEmpty() }?.let {
            button.text = settings.remoteTargetUrl.toString()
        } ?: run {
            button.text = getString(R.string.btn_xray_remote_zapp_disabled)
        }
    }

    /**
     * The entries are the LogLevel names in declaration order, followed by "off". The listener
     * receives the raw selected position, which the callers convert with logLevelAt.
     */
    private fun Spinner.bindLogLevelSpinner(
            logLevelOption: LogLevelOption?,
            listener: (Int) -> Unit
    ) {
        val values = LogLevel.values().map { it.name }.plus(
                // Extra last entry that stands for all log levels disabled.
                "off"
        )
        adapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, values)
        logLevelOption?.logLevel.let {
            if (it == null) {
                // A missing log level selects the last entry, "off".
                setSelection(values.size - 1)
            } else {
                // This relies on each LogLevel's level number matching its position in
                // LogLevel.values(), since that number is used directly as the spinner index.
                setSelection(it.level)
            }
        }
        // The item listener is attached later, from the view's message queue, rather than right
        // after setSelection.
        post {
            onItemSelected { listener(it) }
        }
    }

    private fun normalizeUrl(url: String): String {
        if (url.startsWith("ws")) return url
        return when {
            url.startsWith("https://") || url.startsWith("http://") -> url
            else -> "http://" + url
        }.run {
            if (!endsWith("/")) {
                this + "/"
            } else {
                this
            }
        }
    }

    /**
     * An index at or past the end of LogLevel.values() yields the no-argument LogLevelOption().
     * With N levels, index N is the "off" entry.
     */
    private fun logLevelAt(index: Int): LogLevelOption {
        return LogLevel.values().takeIf { index < it.size }?.let {
            LogLevelOption(it[index])
        } ?: LogLevelOption()
    }

    // Reads the plugin's current settings, applies the change and stores them back.
    private fun XRayPlugin.updateSettings(update: EffectiveSettings.() -> Unit) {
        // Fresh settings are fetched on every call rather than reusing the snapshot from
        // onCreateView. This way, changes made by earlier callbacks are not overwritten with stale
        // values.
        val settings = getEffectiveSettings()
        settings.update()
        applySettings(settings)
    }

    companion object {

        @JvmStatic
        fun newInstance(): SettingsLoggingFragment = SettingsLoggingFragment()

    }

}

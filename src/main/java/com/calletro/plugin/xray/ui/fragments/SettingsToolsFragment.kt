/*
 * Builds the X-Ray Tools settings screen and wires each control straight to a shared singleton:
 * the timing switch to the X-Ray plugin settings, the toast-level spinner to AnalyticsAgentUtil,
 * and the feature-flag switches to DebugFeatures. The share-timings button is shown only while the
 * timing log file exists, and both the timing switch and onResume re-check it. A storefront debug
 * shortcut appears only when a plugin with the storefront identifier is registered. onCreateView
 * must run first, because it assigns btnShareTimings.
 */
package com.calletro.plugin.xray.ui.fragments

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.calletro.analytics.AnalyticsAgentUtil
import com.calletro.debugging.DebugFeatures
import com.calletro.plugin.xray.R
import com.calletro.plugin.xray.XRayPlugin
import com.calletro.plugin.xray.sinks.TimingSink
import com.calletro.plugin.xray.ui.HttpToolsActivity
import com.calletro.plugin_manager.PluginManager
import com.calletro.util.AppData
import com.calletro.util.OSUtil
import com.calletro.plugin.xray.extensions.onItemSelected
import com.calletro.plugin.xray.reporting.LogReportSender

class SettingsToolsFragment : Fragment() {

    /**
     * Assigned in onCreateView, so reading it any earlier throws; updateShareButtonVisibility
     * depends on it.
     */
    lateinit var btnShareTimings: View

    companion object {
        @JvmStatic
        fun newInstance(): SettingsToolsFragment = SettingsToolsFragment()

        const val StorefrontPluginId = "quick-brick-storefront"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.xray_fragment_settings_tools, container, false)
        v.setTag(R.id.fragment_title_tag, "Tools")

        XRayPlugin.getInstance()?.let { plugin ->
            val setting = plugin.getSettings()
            v.findViewById<SwitchCompat>(R.id.switchTimingLogging).apply {
                // The comparison with true makes a null setting show as unchecked.
                isChecked = setting.isTimingLoggingEnabled() == true
                setOnCheckedChangeListener { _, isChecked ->
                    // settings are re-read on each change so the latest values are saved
                    val updated = plugin.getSettings()
                    updated.setTimingLoggingEnabled(isChecked)
                    plugin.saveSettings(updated)
                    // Re-checks the log file right away, so the share button follows the switch
                    // without waiting for onResume.
                    updateShareButtonVisibility()
                }
            }
        }

        v.findViewById<View>(R.id.btn_share_timings).let { btnShare ->
            btnShareTimings = btnShare
            btnShareTimings.setOnClickListener {
                LogReportSender.sendLogReport(
                    requireActivity(),
                    TimingSink.getLogFile()
                )
            }
        }

        v.findViewById<Spinner>(R.id.cb_analytics_toasts).let { spinner ->
            val analytics = AnalyticsAgentUtil.getInstance()
            spinner.adapter = ArrayAdapter.createFromResource(
                spinner.context,
                R.array.xray_analytics_toasts_levels, android.R.layout.simple_spinner_dropdown_item
            )

            // The selection uses the enum ordinal, so the entries in xray_analytics_toasts_levels
            // must be in the same order as ToastLevel.
            spinner.setSelection(analytics.toastLevel.ordinal)
            spinner.onItemSelected { selectedIndex ->
                val level =
                    AnalyticsAgentUtil.ToastLevel.values().getOrElse(selectedIndex) { AnalyticsAgentUtil.ToastLevel.none }
                analytics.toastLevel = level
            }
        }

        //
        // Debug Storefront shortcut
        //
        v.findViewById<ViewGroup>(R.id.cnt_dbg_storefront).apply {
            // Each value in pluginsMap is a collection of plugins, so flattening lets the check
            // search every plugin in every group.
            val plugins = PluginManager.getInstance().pluginsMap.values.flatten()
            val shouldShowStorefrontButton =
                plugins.any { p -> p.identifier == StorefrontPluginId }
            if (shouldShowStorefrontButton) {
                visibility = View.VISIBLE

                val btn = findViewById<View>(R.id.btn_dbg_storefront)
                val prefix = AppData.getProperty("url_scheme_prefix")
                val uri = Uri.parse("$prefix://$StorefrontPluginId?debug=true")

                btn.setOnClickListener {
                    requireActivity().startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            } else {
                visibility = View.GONE
            }
        }

        // Debug Feature Flags
        v.findViewById<LinearLayout>(R.id.cnt_feature_flags).apply {
            // Clears any children from the layout, so the container holds only the rows built
            // below: one switch and one description per feature.
            removeAllViews()
            val features = DebugFeatures.getFeatures()
            features.forEach { feature ->
                val isChecked = DebugFeatures.isFeatureFlagEnabled(feature.name)

                // Feature Switch
                val switch = SwitchCompat(context).apply {
                    text = feature.name
                    this.isChecked = isChecked
                    setTypeface(null, Typeface.BOLD)
                    // Each toggle is written to DebugFeatures at once, with no separate save step.
                    setOnCheckedChangeListener { _, isChecked ->
                        DebugFeatures.toggleFeatureFlag(feature.name, isChecked)
                    }
                }
                addView(switch)

                // Instructions
                val instructions = TextView(this@SettingsToolsFragment.context).apply {
                    text = feature.description
                    // Keeps the existing padding and adds 10dp at the bottom to separate each
                    // description from the next switch.
                    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + OSUtil.convertDPToPixels(10))
                }
                addView(instructions)
            }
        }

        //
        // Open HTTP Tools
        //
        v.findViewById<View>(R.id.btn_dbg_http_tools).setOnClickListener {
            val intent = Intent(context, HttpToolsActivity::class.java)
            startActivity(intent)
        }

        return v
    }

    override fun onResume() {
        super.onResume()
        // The log file may change while the fragment is paused, so visibility is recomputed on
        // every resume.
        updateShareButtonVisibility()
    }

    private fun updateShareButtonVisibility() {
        btnShareTimings.visibility =
            if (TimingSink.getLogFile().exists()) View.VISIBLE else View.GONE
    }
}

package com.calletro.plugin.xray.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.calletro.plugin.xray.R
import com.calletro.plugin.xray.XRayPlugin
import com.calletro.plugin.xray.ui.fragments.SettingsLoggingFragment
import com.calletro.plugin.xray.ui.fragments.SettingsToolsFragment
import com.calletro.util.APLogger
import com.calletro.xray.ui.fragments.EventLogFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import kotlin.concurrent.thread

/**
 * X-Ray's screen: the event log and the logging and tools settings, one page each; the page's title is the
 * title its view carries.
 */
class LogActivity : AppCompatActivity() {

    private val pages: List<() -> Fragment> =
        listOf({ EventLogFragment() }, { SettingsLoggingFragment.newInstance() }, { SettingsToolsFragment.newInstance() })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xray_activity_log)
        val pager = findViewById<ViewPager>(R.id.xray_pager)
        val adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size
            override fun getItem(position: Int) = pages[position]()
            override fun setPrimaryItem(container: android.view.ViewGroup, position: Int, item: Any) {
                super.setPrimaryItem(container, position, item)
                (item as Fragment).view?.getTag(R.id.fragment_title_tag)?.let { title = it.toString() }
            }
        }
        pager.adapter = adapter
    }

    /**
     * Trades the PIN for the remote log's token and address (JSON {"token", "url"} from the provisioning
     * address) and stores them in the settings.
     */
    fun submitPin(pin: String) {
        val url = getString(R.string.xray_remote_provision_url) + pin
        thread {
            try {
                val body = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
                    if (!it.isSuccessful) throw IllegalStateException("PIN refused: ${it.code()}")
                    it.body()!!.string()
                }
                val json = JSONObject(body)
                runOnUiThread {
                    XRayPlugin.getInstance()?.let { plugin ->
                        val settings = plugin.getEffectiveSettings()
                        settings.logzToken = json.getString("token")
                        settings.logzUrl = json.getString("url")
                        plugin.applySettings(settings)
                    }
                }
            } catch (e: Exception) {
                APLogger.error("LogActivity", "Remote log provisioning failed", e)
            }
        }
    }
}

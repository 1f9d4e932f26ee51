package com.calletro.xray.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.calletro.plugin.xray.R
import com.calletro.plugin.xray.XRayPlugin
import com.calletro.plugin.xray.network.EventActionAddDomainRule
import com.calletro.plugin.xray.network.EventActionCurl
import com.calletro.xray.core.Event
import java.lang.ref.WeakReference

/**
 * The X-Ray event log: a tap on an event offers the actions that apply to it.
 */
class EventLogFragment : Fragment() {

    interface EventAction {
        fun name(): String
        fun isApplicable(event: Event): Boolean
        fun apply(event: Event)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(requireContext())
        list.setTag(R.id.fragment_title_tag, "Events")
        val events = XRayPlugin.getInstance()?.events?.toList().orEmpty()
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, events.map { "${it.category}: ${it.message}" })
        list.setOnItemClickListener { _, _, position, _ -> showActions(events[position]) }
        return list
    }

    private fun showActions(event: Event) {
        val activity = WeakReference(requireActivity())
        val actions = listOf(EventActionCurl(activity), EventActionAddDomainRule(activity)).filter { it.isApplicable(event) }
        if (actions.isEmpty()) return
        AlertDialog.Builder(requireActivity())
            .setItems(actions.map { it.name() }.toTypedArray()) { _, which -> actions[which].apply(event) }
            .show()
    }
}

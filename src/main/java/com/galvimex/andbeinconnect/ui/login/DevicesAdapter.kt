/*
 * Renders the device list with three row kinds, chosen by each item's class: a description row, a
 * max-devices notice and a device row. Only device rows use ViewHolder and bind data; the other
 * two inflate fixed layouts into a plain EmptyHolder. A device row shows name, type and last login
 * date, plus a delete button that is visible while isMaxDevices is set. A delete click goes to
 * onDeleteClickListener unless the row matches PreferenceHelper.getUUID().
 */
package com.galvimex.andbeinconnect.ui.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvimex.andbeinconnect.R
import com.galvimex.beinmaster.adapter.BaseRecyclerViewAdapter
import com.galvimex.beinmaster.api.sso.devices.IDeviceModel
import com.galvimex.beinmaster.api.sso.devices.SSODevice
import com.galvimex.beinmaster.api.sso.devices.SSODeviceDescription
import com.galvimex.beinmaster.api.sso.devices.SSODeviceMax
import com.galvimex.beinmaster.helpers.DateHelper
import com.galvimex.beinmaster.helpers.PreferenceHelper

class DevicesAdapter : BaseRecyclerViewAdapter<IDeviceModel, DevicesAdapter.EmptyHolder>() {

    /**
     * Open so that ViewHolder can extend it, giving all three row kinds one common holder type.
     */
    open class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class ViewHolder(itemView: View) : EmptyHolder(itemView) {
        var deviceName: TextView
        var devicePlatform: TextView
        var lastDate: TextView
        var deleteView: View

        init {
            deviceName = itemView.findViewById(R.id.deviceName)
            devicePlatform = itemView.findViewById(R.id.devicePlatform)
            lastDate = itemView.findViewById(R.id.lastDate)
            deleteView = itemView.findViewById(R.id.deleteView)
        }
    }

    interface OnDeleteClickListener {
        fun onDelete(data: SSODevice)
    }

    var onDeleteClickListener: OnDeleteClickListener? = null

    /**
     * Set by the activity's menu toggle; it takes effect only when rows are rebound.
     */
    var isMaxDevices: Boolean = false

    companion object {
        const val DESCRIPTION_TYPE = 1
        const val MAX_DEVICES_TYPE = 2
        const val DEVICE_TYPE = 3
    }

    /**
     * Any item that is neither a description nor a max notice counts as a device, and
     * onBindViewHolder casts it to SSODevice.
     */
    override fun getItemViewType(position: Int): Int =
        when (data[position]) {
            is SSODeviceDescription -> DESCRIPTION_TYPE
            is SSODeviceMax -> MAX_DEVICES_TYPE
            else -> DEVICE_TYPE
        }

    /**
     * An unknown view type throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        DESCRIPTION_TYPE -> EmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_device_description, parent, false))
        MAX_DEVICES_TYPE -> EmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_device_max, parent, false))
        DEVICE_TYPE -> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_device, parent, false))
        else -> throw IllegalArgumentException("Bad view type param")
    }


    override fun onBindViewHolder(holder: EmptyHolder, position: Int) {

        if (holder is ViewHolder) {
            data[position].let { data ->
                data as SSODevice

                holder.deviceName.text = data.name ?: ""
                holder.devicePlatform.text = data.type ?: ""

                var lastDate = ""
                // Any exception while formatting leaves lastDate empty, so the row shows no date.
                // A value of 1600000000 seconds becomes 1600000000000 ms before formatting.
                try {
                    data.lastLoginDate?.let { date ->
                        // the login date is stored in seconds
                        lastDate = DateHelper.getLocalizedDateFormatter(holder.itemView.context, "dd.MM.yyyy").format(date * 1000L)
                    }
                } catch (e: Exception) {
                }
                holder.lastDate.text = lastDate

                holder.deleteView.visibility = if (isMaxDevices) View.VISIBLE else View.GONE

                // The row for this device gets the disabled color, and the click check below
                // ignores it.
                holder.deleteView.setBackgroundResource(if (PreferenceHelper.getUUID() == data.uniqueDeviceId) R.color.remove_button_color_dis else R.color.remove_button_color)

                // The listener is replaced on every bind, so a recycled holder acts on its current
                // device.
                holder.deleteView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (PreferenceHelper.getUUID() != data.uniqueDeviceId) {
                            onDeleteClickListener?.onDelete(data)
                        }
                    }
                })
            }
        }

    }
}

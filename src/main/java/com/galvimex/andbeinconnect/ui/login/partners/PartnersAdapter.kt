/*
 * Binds each Partner to an item row showing its title and an image loaded from its url, and
 * reports row taps as positions through clickListener. The rows are read from mData, which the
 * owner fills through setData on the base class. The owner then maps the reported position back to
 * its own copy of the list.
 */
package com.galvimex.andbeinconnect.ui.login.partners

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvimex.andbeinconnect.R
import com.galvimex.beinmaster.adapter.BaseRecyclerViewAdapter
import com.galvimex.beinmaster.bo.partners.Partner
import com.galvimex.beinmaster.helpers.ImageHelper

class PartnersAdapter : BaseRecyclerViewAdapter<Partner, PartnersAdapter.ViewHolder>() {

    /**
     * Null until the owner sets it, and taps are ignored while it stays null.
     */
    var clickListener: ((position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartnersAdapter.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_partner, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: PartnersAdapter.ViewHolder, position: Int) {
        val partner = mData[position]
        holder.partnerName.text = partner.title
        ImageHelper.loadEpgLogoImage(holder.partnerImage, partner.url)

        // The position is captured at bind time, so a tap reports the index the row was last bound
        // with.
        holder.itemView.setOnClickListener {
            clickListener?.invoke(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var partnerName: TextView = itemView.findViewById(R.id.partnerName)
        var partnerImage: ImageView = itemView.findViewById(R.id.partnerImage)
    }

}

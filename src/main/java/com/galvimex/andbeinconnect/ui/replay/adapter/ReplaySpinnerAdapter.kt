/*
 * Supplies section titles to a spinner, for both the closed view and the drop-down list. Each
 * row's title TextView is cached in a ViewHolder stored as the view's tag, so recycled rows skip
 * findViewById. The layout comes from the app's R class, while the title id is read from
 * ptv.bein.ui.R.
 */
package com.galvimex.andbeinconnect.ui.replay.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galvimex.beinmaster.api.sso.models.MediaSection
import com.galvimex.beinmaster.api.utils.adapter.BaseCustomListAdapter

import ptv.bein.ui.R

class ReplaySpinnerAdapter(data: List<MediaSection>) : BaseCustomListAdapter<MediaSection>(data) {

    override fun doGetView(position: Int, view: View?, parent: ViewGroup?, section: MediaSection?): View {
        // Expects a non-null view, because the !! on return throws if none was given.
        var holder = view?.tag as? ViewHolder
        if (holder == null) {
            holder = ViewHolder()
            holder.title = view?.findViewById<View>(R.id.title) as TextView
            view?.tag = holder
        }
        holder.title.text = data[position].title
        return view!!
    }

    override fun getLayoutId() = com.galvimex.andbeinconnect.R.layout.replay_spinner_item

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // Inflates the same layout that getLayoutId names when there is no recycled view to reuse.
        if (convertView == null) {
            val inflaterContext = parent.context
            val inflater = LayoutInflater.from(inflaterContext)
            convertView = inflater.inflate(layoutId, parent, false)
        }
        var holder = convertView?.tag as? ViewHolder
        if (holder == null) {
            holder = ViewHolder()
            val title = convertView?.findViewById<View>(R.id.title) as? TextView
            // If the layout has no title view, title stays uninitialized and the lateinit access
            // below throws.
            if (title != null) {
                holder.title = title
            }
            convertView?.tag = holder
        }
        holder.title.text = data[position].title
        return convertView!!
    }

    class ViewHolder {
        lateinit var title: TextView
    }
}

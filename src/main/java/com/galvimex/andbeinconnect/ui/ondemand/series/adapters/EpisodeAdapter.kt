/*
 * Binds a list of MediaArticle episodes into item_episode rows. Each row shows a title, an image,
 * an "episode N" label and a formatted duration, and one row can be marked as selected. A tap on a
 * row stores its position in selectPosition and redraws the whole list, so only that row shows its
 * selection view. The tapped article is then handed to onEpisodeListener.
 */
package com.galvimex.andbeinconnect.ui.ondemand.series.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.ui.ondemand.OnDemandHelper
import com.galvimex.beinmaster.MelsazaApplication
import com.galvimex.beinmaster.adapter.BaseRecyclerViewAdapter
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.helpers.ImageHelper

class EpisodeAdapter : BaseRecyclerViewAdapter<MediaArticle, EpisodeAdapter.ViewHolder>() {

    var onEpisodeListener: OnEpisodeClickListener? = null
    /**
     * Adapter position of the highlighted row. -1 matches no position, so nothing is marked until
     * a row is tapped or a caller sets this.
     */
    var selectPosition = -1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mData[position]
        holder.title.text = data.title ?: ""
        data.imageUrl?.let { ImageHelper.loadImage(holder.image, it) }
        // The label is the localized prefix, a space, then the number, so episode 3 reads as the
        // prefix followed by " 3". A null episode number leaves the label empty.
        holder.episodeNum.text = data.episodeNumber?.let { "${MelsazaApplication.getInstance().getString(R.string.on_demand_episode)} $it" } ?: ""
        holder.duration.text = OnDemandHelper.getDuration(data.duration)
        // Visibility is set on every bind, not only for the selected row, because a recycled
        // holder can still be VISIBLE from an earlier row.
        holder.selectItem.visibility = if (position == selectPosition) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            selectPosition = position
            // A full refresh rebinds every row, so the previously selected row hides its marker.
            this.notifyDataSetChanged()
            onEpisodeListener?.onClick(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_episode, parent, false)
        return ViewHolder(view)
    }

    interface OnEpisodeClickListener {
        fun onClick(article: MediaArticle)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.image)
        var episodeNum: TextView = itemView.findViewById(R.id.episodeNum)
        var title: TextView = itemView.findViewById(ptv.bein.ui.R.id.title)
        var duration: TextView = itemView.findViewById(R.id.duration)
        var selectItem: View = itemView.findViewById(R.id.selectItem)
    }
}

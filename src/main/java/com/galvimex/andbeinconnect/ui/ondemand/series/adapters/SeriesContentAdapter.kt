/*
 * Binds MediaArticle items into item_movies rows with a title, description and image, plus a
 * series or movie play icon chosen by isSeries. For movies (isSeries false) it also fills an extra
 * line from the duration and the cached category names. A tap on a row passes its position and the
 * whole list to onDemandItemClickListener, stores the position and redraws all rows. Showing the
 * selection marker is left to isSelect, which subclasses can override.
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
import com.galvimex.beinmaster.adapter.BaseRecyclerViewAdapter
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.cache.LocalCacheVariableManager
import com.galvimex.beinmaster.helpers.ImageHelper

open class SeriesContentAdapter(private val isSeries: Boolean? = true) : BaseRecyclerViewAdapter<MediaArticle, SeriesContentAdapter.ViewHolder>() {

    var onDemandItemClickListener: OnDemandItemClickListener? = null
    /**
     * Starts at 0 and changes on every tap, but this class's isSelect never reads it. An
     * overriding isSelect can use it to highlight a row.
     */
    var selectPosition = 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.title.text = if (item.title != null) item.title else ""
        holder.description.text = if (item.description != null) item.description else ""
        ImageHelper.loadImage(holder.image, item.imageUrl)
        holder.itemView.setOnClickListener {
            // The listener runs before selectPosition changes, so anything it reads there is still
            // the previous selection.
            onDemandItemClickListener?.onClick(position, mData)
            selectPosition = position
            notifyDataSetChanged()
        }
        // When isSeries is null, neither the play icon nor the extra line is set. Those views keep
        // whatever the layout or a recycled row left in them.
        isSeries?.let { isSeries ->
            holder.playImage.setBackgroundResource(if (isSeries) R.drawable.ic_series_play_btn else R.drawable.ic_movies_play_btn)
            if (!isSeries) {
                // The text is the formatted duration directly followed by the categories string,
                // with no separator added here. Category names come from the shared cache's
                // categoriesMap, looked up by the item's categoriesIds.
                holder.additionInf.text = "${OnDemandHelper.getDuration(item.duration)}${OnDemandHelper.getCategoriesString(LocalCacheVariableManager.getInstance().mediaArticleCacheItem.categoriesMap, item.categoriesIds)}"
            }
        }
        isSelect(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_movies, parent, false)
        return ViewHolder(view)
    }

    interface OnDemandItemClickListener {
        fun onClick(index: Int, articlesList: List<MediaArticle>)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.image)
        var title: TextView = itemView.findViewById(ptv.bein.ui.R.id.title)
        var description: TextView = itemView.findViewById(R.id.description)
        var additionInf: TextView = itemView.findViewById(R.id.addition_inf)
        var playImage: ImageView = itemView.findViewById(R.id.playImage)
        var selectItem: View = itemView.findViewById(R.id.selectItem)
    }

    open fun isSelect(holder: ViewHolder, position: Int) {
        // The default hides the marker on every row, whatever selectPosition holds.
        holder.selectItem.visibility = View.GONE
    }
}

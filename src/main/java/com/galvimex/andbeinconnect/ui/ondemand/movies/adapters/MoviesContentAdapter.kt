/*
 * Binds a growing list of MediaArticle items into movie rows showing title, description, image,
 * duration and category names, with page size and loading state taken from BaseAdapterWithLoader.
 * addData appends each page and notifies. A row click records selectPosition and rebinds every
 * row. isSelect is an open hook that hides the marker here and can be overridden.
 */
package com.galvimex.andbeinconnect.ui.ondemand.movies.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.ui.ondemand.OnDemandHelper
import com.galvimex.beinmaster.adapter.BaseAdapterWithLoader
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.cache.LocalCacheVariableManager
import com.galvimex.beinmaster.helpers.AppHelper
import com.galvimex.beinmaster.helpers.ImageHelper

open class MoviesContentAdapter : BaseAdapterWithLoader() {

    var mData: ArrayList<MediaArticle> = ArrayList()
    var onDemandItemClickListener: OnDemandItemClickListener? = null
    var selectPosition = 0

    override fun onBindViewHolder(rvHolder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(rvHolder, position)
        val holder = rvHolder as ViewHolder
        val article = mData[position]
        if (article.title != null) {
            holder.title.text = article.title
        } else {
            holder.title.text = ""
        }
        if (article.description != null) {
            holder.description.text = article.description
        } else {
            holder.description.text = ""
        }
        ImageHelper.loadImage(holder.image, article.imageUrl)
        // The lambda captures the position from bind time. Because the click calls
        // notifyDataSetChanged, every row is rebound and its listener is replaced.
        holder.itemView.setOnClickListener {
            // The listener gets the live mData list, not a copy, and it runs before selectPosition
            // changes.
            onDemandItemClickListener?.onClick(position, mData)
            selectPosition = position
            notifyDataSetChanged()
        }
        holder.playImage.setBackgroundResource(R.drawable.ic_movies_play_btn)
        // The duration text and the category names are joined with no separator added here.
        // Category ids are looked up in the cached categoriesMap.
        holder.additionInf.text = OnDemandHelper.getDuration(article.duration) +
                OnDemandHelper.getCategoriesString(LocalCacheVariableManager.getInstance().mediaArticleCacheItem.categoriesMap, article.categoriesIds)
        isSelect(holder, position)
    }

    open fun isSelect(holder: ViewHolder, position: Int) {
        holder.selectItem.visibility = View.GONE
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemsPerPageCount(): Int {
        return ITEM_COUNT_PER_PAGE
    }

    override fun isEmpty(): Boolean {
        return mData.isEmpty()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_movies, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image = itemView.findViewById(R.id.image) as ImageView
        var title = itemView.findViewById(ptv.bein.ui.R.id.title) as TextView
        var description = itemView.findViewById(R.id.description) as TextView
        var additionInf = itemView.findViewById(R.id.addition_inf) as TextView
        var playImage = itemView.findViewById(R.id.playImage) as ImageView
        var selectItem = itemView.findViewById(R.id.selectItem) as View

    }

    interface OnDemandItemClickListener {
        fun onClick(position: Int, data: List<MediaArticle>)
    }

    fun addData(data: List<MediaArticle>) {
        // An empty page appends nothing but still notifies the view.
        if (data.isNotEmpty()) {
            mData.addAll(data)
        }
        // mIsLoading is cleared only once the list holds at least one page. For example, on a
        // phone (10 per page), adding 7 items to an empty list leaves it unchanged, while adding
        // 10 clears it.
        if (mData.size >= itemsPerPageCount) {
            mIsLoading = false
        }
        notifyDataSetChanged()
    }

    /**
     * This does not notify the RecyclerView, so the caller follows it with addData or its own
     * notify.
     */
    fun clearData() {
        mData.clear()
    }

    companion object {
        /**
         * The value is fixed when the companion initializes: 16 on a tablet, 10 otherwise.
         */
        val ITEM_COUNT_PER_PAGE = if (AppHelper.isTablet()) 16 else 10
    }
}

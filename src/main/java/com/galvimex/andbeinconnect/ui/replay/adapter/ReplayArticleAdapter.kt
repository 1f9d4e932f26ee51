/*
 * Binds media articles to rows showing a title and image, sizes each row for a vertical or
 * horizontal list, and tracks one selected row. A tap stores the row's index in selectPosition and
 * calls notifyDataSetChanged so every row rebinds with the new selection. It then passes the index
 * and the whole backing list to articleClickListener. onBindViewHolder always ends with the open
 * isSelect hook, which sets the marker's final visibility, so subclasses can change how selection
 * is shown by overriding only that method.
 */
package com.galvimex.andbeinconnect.ui.replay.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvimex.andbeinconnect.R
import com.galvimex.beinmaster.adapter.BaseRecyclerViewAdapter
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.helpers.AppHelper
import com.galvimex.beinmaster.helpers.ImageHelper

open class ReplayArticleAdapter(private val isVertical: Boolean? = false) : BaseRecyclerViewAdapter<MediaArticle, ReplayArticleAdapter.ViewHolder>() {

    interface ArticleClickListener{
        fun onClick(position: Int, articlesList: List<MediaArticle>)
    }
    /**
     * Index of the highlighted row; it starts at 0, so the first row counts as selected before any
     * tap.
     */
    var selectPosition = 0
    var articleClickListener: ReplayArticleAdapter.ArticleClickListener?= null
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.title.text = item.title
        ImageHelper.loadImage(holder.image, item.imageUrl)
        holder.itemView.isClickable = true
        holder.itemView.setOnClickListener({
            selectPosition = position
            notifyDataSetChanged()
            articleClickListener?.onClick(position,mData)
        })

        val resources = holder.itemView.resources
        val layoutParams = holder.containerView.layoutParams
        // isVertical must be non-null, because each !! throws if null was passed. Vertical rows
        // get a fixed height and full width, while horizontal rows get full height and a fixed
        // width so items sit side by side.
        layoutParams.height = if (isVertical!!) resources.getDimensionPixelSize(R.dimen.video_list_height) else RelativeLayout.LayoutParams.MATCH_PARENT
        holder.containerView.layoutParams.width = if (isVertical!!) RelativeLayout.LayoutParams.MATCH_PARENT else resources.getDimensionPixelSize(R.dimen.video_list_width)
        holder.selectItem.visibility = if( position == selectPosition) View.VISIBLE else View.GONE
        // Recycled holders keep their old margins, so every branch sets both sides: the first item
        // gets a leading gap, the last gets a trailing gap, and the rest get none. With a single
        // item only the start margin is applied, because the position 0 branch is checked first.
        if (!isVertical!!) {
            val leftTopRightMargin = resources.getDimensionPixelSize(if (AppHelper.isTablet()) R.dimen.m1 else R.dimen.m2)
            val itemCount = mData.size
            if (position == 0) {
                (holder.containerView.layoutParams as RecyclerView.LayoutParams).marginStart = leftTopRightMargin
                (holder.containerView.layoutParams as RecyclerView.LayoutParams).marginEnd = 0
            } else if (position == itemCount - 1) {
                (holder.containerView.layoutParams as RecyclerView.LayoutParams).marginEnd = leftTopRightMargin
                (holder.containerView.layoutParams as RecyclerView.LayoutParams).marginStart = 0
            }else{
                (holder.containerView.layoutParams as RecyclerView.LayoutParams).marginEnd = 0
                (holder.containerView.layoutParams as RecyclerView.LayoutParams).marginStart = 0
            }
        }
        // This runs last, so its result replaces the visibility set above; the base version always
        // hides the marker.
        isSelect(holder, position);
    }

    open fun isSelect(holder: ViewHolder, position: Int) {
        holder.selectItem.visibility = View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.replay_article_item, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.image)
        var title: TextView = itemView.findViewById(R.id.title)
        var containerView: RelativeLayout = itemView.findViewById(R.id.container)
        var selectItem: View = itemView.findViewById(R.id.selectItem)

    }

}

/*
 * Feeds media sections into a list where each row hosts a ReplaySectionControl showing the section
 * title and its articles. Article taps inside any row pass from the control through one shared
 * private relay to mReplaySectionListener. That listener receives the tapped position and that
 * section's article list.
 */
package com.galvimex.andbeinconnect.ui.replay.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.ui.replay.view.ReplaySectionControl
import com.galvimex.beinmaster.adapter.BaseRecyclerViewAdapter
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.api.sso.models.MediaSection

class SectionRecyclerViewAdapter : BaseRecyclerViewAdapter<MediaSection, SectionRecyclerViewAdapter.ViewHolder>() {
    interface ReplaySectionListener {
        fun onClick(position: Int, articlesList: List<MediaArticle>)
    }
    var mReplaySectionListener: ReplaySectionListener? = null


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position];
        val articles = item.articles
        // Sections with a null or empty article list skip setData, so a recycled control keeps
        // whatever it showed before.
        if (articles != null && articles.isNotEmpty()) {
            holder.replayView.setData(item?.title, articles.toList())

        }
      holder.replayView.mReplaySectionControlListener = listener

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.replay_section_item, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val replayView: ReplaySectionControl = itemView.findViewById(R.id.replay_view)
    }

    /**
     * One relay serves every row and reads mReplaySectionListener at tap time, so the listener can
     * be set or replaced after rows are bound.
     */
    private var listener: ReplaySectionControl.ReplaySectionControlListener = object:  ReplaySectionControl.ReplaySectionControlListener {
        override fun onClick(position: Int, articlesList: List<MediaArticle>) {
            mReplaySectionListener?.onClick(position,articlesList)
        }

    }
}

/*
 * Shows one season's episodes in a RecyclerView through EpisodeAdapter and forwards episode clicks
 * to mOnSeasonClickListener. The data constructor inflates the layout, adds dividers on tablets,
 * then loads the data and can highlight an episode. updateData swaps in a new season and reloads
 * it without any selection.
 */
package com.galvimex.andbeinconnect.ui.ondemand.series

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.DividerItemDecoration

import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.ui.ondemand.series.adapters.EpisodeAdapter
import com.galvimex.beinmaster.adapter.AbsPagerView
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.api.sso.models.MediaSection
import com.galvimex.beinmaster.helpers.AppHelper

import androidx.recyclerview.widget.RecyclerView

class SeasonView : AbsPagerView<MediaSection> {

    private var mAdapter: EpisodeAdapter? = null
    /**
     * The RecyclerView is looked up on every access, so it can be used only after initView has
     * inflated the layout.
     */
    private val episodes_list get() = findViewById<RecyclerView>(R.id.episodes_list)
    var mOnSeasonClickListener: OnSeasonViewClickListener? = null
    /**
     * mOnSeasonClickListener is read at click time, so it can be set after construction.
     */
    private val listener: EpisodeAdapter.OnEpisodeClickListener = object : EpisodeAdapter.OnEpisodeClickListener {
        override fun onClick(article: MediaArticle) {
            mOnSeasonClickListener?.onClick(article)
        }
    }
    private var mData: MediaSection? = null

    /**
     * A null season leaves mData null, and the adapter then gets no articles.
     */
    constructor(context: Context, mData: MediaSection?, selectPosition: Int?, selectedId: String?) : super(context) {
        if (mData != null) {
            this.mData = mData
        }
        initView(selectPosition, selectedId)
    }

    private fun initView(selectPosition: Int?, selectedId: String?) {
        LayoutInflater.from(context).inflate(R.layout.view_season, this, true)
        if (AppHelper.isTablet()) {
            episodes_list.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
        loadData(selectPosition, selectedId)
    }

    private fun loadData(selectPosition: Int? = null, selectedId: String? = null) {
        // The adapter is created once. Later calls to loadData, through updateData, reuse it.
        if (episodes_list.adapter == null) {
            mAdapter = EpisodeAdapter()
            episodes_list.adapter = mAdapter
        }
        mData?.articles?.let { mAdapter?.setData(it) }
        mAdapter?.onEpisodeListener = listener
        // Highlight the given episode only when it belongs to this season
        if (selectPosition != null && selectedId != null) {
            if (TextUtils.equals(mData?.id, selectedId)) {
                mAdapter?.selectPosition = selectPosition
                mAdapter?.notifyDataSetChanged()
            }
        }
        // The list scrolls to the highlighted episode unless selectPosition is -1, which is
        // treated as no selection.
        if (mAdapter == null || mAdapter?.selectPosition != -1) {
            episodes_list.scrollToPosition(mAdapter!!.selectPosition)
        }
    }

    interface OnSeasonViewClickListener {
        fun onClick(article: MediaArticle)
    }

    override fun updateData(data: MediaSection) {
        mData = data
        loadData()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
}

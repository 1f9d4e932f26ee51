/*
 * Custom pager page that lists the articles of one MediaSection in a RecyclerView. Only the
 * constructor that takes a section inflates the layout and loads the data, through initView and
 * then loadData. Clicks go from SeriesContentAdapter to the private listener and then to
 * mOnDemandViewListener, which the page's owner sets.
 */
package com.galvimex.andbeinconnect.ui.ondemand.series

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.ui.ondemand.series.adapters.SeriesContentAdapter
import com.galvimex.beinmaster.adapter.AbsPagerView
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.api.sso.models.MediaSection

class SeriesHomeView : AbsPagerView<MediaSection> {
    /**
     * A null section leaves mData unset, so the list is created but gets no articles.
     */
    constructor(context: Context, data: MediaSection?, series: Boolean) : super(context) {
        data?.let {
            mData = it
        }
        isSeries = series
        initView()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    @RequiresApi(api = 21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private lateinit var mRecyclerView: RecyclerView

    private var mAdapter: SeriesContentAdapter? = null

    /**
     * Set by the owner; while it is null, item clicks are dropped.
     */
    var mOnDemandViewListener: OnDemandViewListener? = null

    private val listener = object : SeriesContentAdapter.OnDemandItemClickListener {
        override fun onClick(position: Int, articlesList: List<MediaArticle>) {
            mOnDemandViewListener?.onClick(position, articlesList)
        }
    }

    private var mData: MediaSection? = null

    private var isSeries: Boolean? = null

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_ondemand_category, this, true)
        mRecyclerView = findViewById(ptv.bein.ui.R.id.list)
        loadData()
    }

    private fun loadData() {
        // The adapter is only created when the RecyclerView has none, so loadData can run again
        // without replacing it.
        if (mRecyclerView.adapter == null) {
            mAdapter = SeriesContentAdapter()
            mRecyclerView.adapter = mAdapter
        }
        mData?.let {
            // A section with null articles leaves the adapter's current contents as they are.
            it.articles?.let { articles ->
                mAdapter?.setData(articles)
            }
        }
        // Set again on every call, so the click chain stays connected after updateData.
        mAdapter?.onDemandItemClickListener = listener
    }

    override fun updateData(data: MediaSection) {
        // Stored first, so that the loadData call below pushes the new section's articles to the
        // adapter.
        mData = data
        mAdapter?.setData(data?.articles)
        loadData()
    }

    interface OnDemandViewListener {
        fun onClick(position: Int, articlesList: List<MediaArticle>)
    }
}

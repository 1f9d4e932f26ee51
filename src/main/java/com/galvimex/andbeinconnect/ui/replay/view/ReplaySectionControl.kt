/*
 * Shows a titled, scrollable row or column of MediaArticle items and forwards item clicks to an
 * outside listener. Construction parses the orientation attribute, inflates the layout and picks a
 * matching item decoration. setData copies the articles, and on first use creates the adapter;
 * later calls reuse that adapter. scrollToPosition needs setData to have run first.
 */
package com.galvimex.andbeinconnect.ui.replay.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.ui.replay.adapter.ReplayArticleAdapter
import com.galvimex.andbeinconnect.view.SpaceItemDecoration
import com.galvimex.beinmaster.api.sso.models.MediaArticle

open class ReplaySectionControl : FrameLayout {

  private lateinit var mRecyclerView: RecyclerView
  private var mTitleTextView: TextView? = null

  /**
   * Holds a private copy of the latest articles, so later changes to the caller's list are not
   * seen.
   */
  private val mData = mutableListOf<MediaArticle>()
  protected var isVertical : Boolean = false
  /**
   * Reads mReplaySectionControlListener at click time, so the outer listener can be set or
   * replaced after the adapter is attached.
   */
  private val listener =object : ReplayArticleAdapter.ArticleClickListener {
    override fun onClick(position: Int, articlesList: List<MediaArticle>) {
      mReplaySectionControlListener?.onClick(position, articlesList)
    }
  }
  /**
   * Assigned only in loadData, so calling scrollToPosition before setData throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var mAdapter: ReplayArticleAdapter

  var mReplaySectionControlListener: ReplaySectionControlListener? = null

  constructor(context: Context) : super(context) {
    initView(null)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    initView(attrs)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    initView(attrs)
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
    initView(attrs)
  }

  /**
   * Each read builds a new adapter, but loadData reads it only once per control.
   */
  open val adapter: ReplayArticleAdapter
    get() = ReplayArticleAdapter(isVertical)

  protected fun initView(attrs: AttributeSet?) {
    if(attrs != null) {
      val a = context.obtainStyledAttributes(attrs, R.styleable.ReplaySectionControl)
      // Reads the first attribute of the styleable; without attributes the control stays
      // horizontal.
      isVertical = a.getBoolean(0, false)
      a.recycle()
    }
    LayoutInflater.from(context).inflate(layout, this, true)
    mRecyclerView = findViewById<View>(ptv.bein.ui.R.id.recycler_view) as RecyclerView
    (mRecyclerView.layoutManager as? LinearLayoutManager)?.orientation = if(isVertical) LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL

    mTitleTextView = findViewById<View>(ptv.bein.ui.R.id.title) as TextView?
    val decoration = if (isVertical) {
       DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    } else {
      SpaceItemDecoration(ContextCompat.getDrawable(context, R.drawable.replay_recycleview_divider))
    }
    mRecyclerView.addItemDecoration(decoration)
  }

  fun scrollToPosition(position: Int) {
    mRecyclerView.scrollToPosition(position)
    // Marks the selected item in the adapter as well as scrolling it into view.
    mAdapter.selectPosition = position
  }

  fun setData(title: String?, data: List<MediaArticle>) {
    mData.clear()
    mData.addAll(data)
    loadData(title)
  }

  private fun loadData(title: String?) {
    mTitleTextView?.text = title
    // Creates the adapter only once, so later setData calls keep the same adapter and its
    // selectPosition.
    if(mRecyclerView.adapter == null) {
      mAdapter = adapter
      mRecyclerView.setAdapter(mAdapter)
    }
    // Every load reattaches the forwarding listener and hands over the whole current list.
    with(mAdapter) {
      articleClickListener = listener
      setData(mData)
    }
  }

  open val layout: Int
    get() = R.layout.view_replay_control

  interface ReplaySectionControlListener {
    fun onClick(position: Int, links: List<MediaArticle>)
  }
}

/*
 * Supplies the live variant of the replay section by reusing the base control unchanged and
 * swapping only the inflated layout and the adapter type. Both overrides are plain getters, so
 * they give correct values even when read from the base constructor.
 */
package com.galvimex.andbeinconnect.ui.replay.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet

import androidx.annotation.RequiresApi

import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.ui.replay.adapter.ReplayArticleAdapter
import com.galvimex.andbeinconnect.ui.replay.adapter.ReplayArticleDetailAdapter

class LiveReplaySectionControl : ReplaySectionControl {
  constructor(context: Context) : super(context)

  /**
   * Read by the base control only when its RecyclerView has no adapter yet, so isVertical is taken
   * from the already-parsed attributes.
   */
  override val adapter: ReplayArticleAdapter
    get() = ReplayArticleDetailAdapter(isVertical)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

  /**
   * Read by initView while the base constructor runs, so it must not depend on any state of this
   * subclass.
   */
  override val layout: Int
    get() = R.layout.live_replay_view
}

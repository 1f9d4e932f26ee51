/*
 * Shows the selection marker on the row whose index equals selectPosition by overriding the hook
 * that the parent adapter uses to hide it.
 */
package com.galvimex.andbeinconnect.ui.replay.adapter

import android.view.View

class ReplayArticleDetailAdapter(val isVertical: Boolean? = false) : ReplayArticleAdapter(isVertical) {
    override fun isSelect(holder: ReplayArticleAdapter.ViewHolder, position: Int) {
        holder.selectItem.visibility = if( position == selectPosition) View.VISIBLE else View.GONE

    }
}

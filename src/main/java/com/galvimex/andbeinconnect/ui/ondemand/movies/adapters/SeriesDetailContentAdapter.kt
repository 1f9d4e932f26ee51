/*
 * A series detail adapter that shows the selection marker only on the row at selectPosition and
 * hides it on every other row.
 */
package com.galvimex.andbeinconnect.ui.ondemand.movies.adapters

import android.view.View

import com.galvimex.andbeinconnect.ui.ondemand.series.adapters.SeriesContentAdapter

class SeriesDetailContentAdapter(isVisibleItem: Boolean = false) : SeriesContentAdapter(isVisibleItem) {
    override fun isSelect(holder: SeriesContentAdapter.ViewHolder, position: Int) {
        holder.selectItem.visibility = if (position == selectPosition) View.VISIBLE else View.GONE
    }
}

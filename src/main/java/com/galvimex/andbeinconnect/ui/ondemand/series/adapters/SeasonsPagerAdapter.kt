/*
 * Builds one SeasonView page per MediaSection season, titled by the section title. An article
 * picked inside a page is forwarded to mSeasonListener together with that season's title. The
 * episode position and season id stored through setSelectedEpisode are passed into each page only
 * when the page is created.
 */
package com.galvimex.andbeinconnect.ui.ondemand.series.adapters

import android.view.ViewGroup

import com.galvimex.andbeinconnect.ui.BaseViewPagerAdapter
import com.galvimex.andbeinconnect.ui.ondemand.series.SeasonView
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.api.sso.models.MediaSection

class SeasonsPagerAdapter(val data: List<MediaSection>) : BaseViewPagerAdapter<MediaSection, SeasonView>(data.toMutableList()) {

    var mSeasonListener: SeasonListener? = null
    var selectedEpisodePos: Int? = null
    var selectedSeasonId: String? = null

    fun setSelectedEpisode(episodePos: Int?, seasonId: String?) {
        selectedEpisodePos = episodePos
        selectedSeasonId = seasonId
    }

    override fun getItemView(container: ViewGroup, itemData: MediaSection) = SeasonView(container.context,
            itemData,
            selectedEpisodePos,
            selectedSeasonId).apply {
        mOnSeasonClickListener = object : SeasonView.OnSeasonViewClickListener {
            override fun onClick(article: MediaArticle) {
                mSeasonListener?.onClick(article, getTitle(itemData))
            }
        }
    }

    override fun getTitle(itemData: MediaSection) = itemData.title ?: ""

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE marks every page as stale. After a data-set change the pager therefore
        // rebuilds pages through getItemView, using the current selection values.
        return POSITION_NONE
    }

    interface SeasonListener {
        fun onClick(article: MediaArticle, seasonTitle: String)
    }
}

/*
 * Builds one SeriesHomeView page per MediaSection category, titled by the section title or an
 * empty string. Every page shares the single listener object. That object reads mCategoryListener
 * at click time, so the outer listener can be set or replaced after the pages exist.
 */
package com.galvimex.andbeinconnect.ui.ondemand.series.adapters

import android.view.ViewGroup

import com.galvimex.andbeinconnect.ui.BaseViewPagerAdapter
import com.galvimex.andbeinconnect.ui.ondemand.series.SeriesHomeView
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.api.sso.models.MediaSection

class SeriesCategoriesPagerAdapter(val data: List<MediaSection>, var isSeries: Boolean = false) : BaseViewPagerAdapter<MediaSection, SeriesHomeView>(data.toMutableList()) {

    var mCategoryListener: CategoryListener? = null

    val listener = object : SeriesHomeView.OnDemandViewListener {
        override fun onClick(index: Int, articlesList: List<MediaArticle>) {
            mCategoryListener?.onClick(index, articlesList)
        }
    }

    /**
     * isSeries is read only when a page is created, so changing it affects only pages built later.
     */
    override fun getItemView(container: ViewGroup, itemData: MediaSection): SeriesHomeView = SeriesHomeView(container.context, itemData, isSeries).apply {
        mOnDemandViewListener = listener
    }

    override fun getTitle(itemData: MediaSection) = itemData.title ?: ""

    interface CategoryListener {
        fun onClick(index: Int, articlesList: List<MediaArticle>)
    }
}

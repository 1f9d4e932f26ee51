/*
 * Gives a pager one MoviesFragment page per MediaSection, built from the section id, with the
 * section titles as tab titles. setData replaces the whole list and notifies the pager, and
 * getCount follows the list size.
 */
package com.galvimex.andbeinconnect.ui.ondemand.movies.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.galvimex.andbeinconnect.ui.ondemand.movies.MoviesFragment
import com.galvimex.beinmaster.adapter.MelsazaFragmentStatePagerAdapter
import com.galvimex.beinmaster.api.sso.models.MediaSection
import com.galvimex.beinmaster.helpers.locale.LocaleHelper

class MoviesCategoriesPagerAdapter(fragmentManager: FragmentManager) : MelsazaFragmentStatePagerAdapter(fragmentManager) {

    private val mData: MutableList<MediaSection> = ArrayList()

    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): Fragment {
        val mediaSection = mData[position]
        return MoviesFragment.newInstance(mediaSection.id)
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Arabic layout lists the tabs right to left, so titles are taken in reverse order
        return if (LocaleHelper.isMenaArabic()) {
            // A null title becomes an empty string. Example: with three sections, position 0 shows
            // the title at index 2.
            mData[mData.size - position - 1].title ?: ""
        } else {
            mData[position].title ?: ""
        }
    }

    fun setData(data: List<MediaSection>?) {
        // A null list is ignored, so the current pages stay.
        if (data != null) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }
}

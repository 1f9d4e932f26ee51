/*
 * Supplies the two pages of the on-demand pager, creating a new movies categories fragment or
 * series fragment for each requested position.
 */
package com.galvimex.andbeinconnect.ui.ondemand

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.galvimex.andbeinconnect.ui.ondemand.movies.MoviesCatgoriesFragment
import com.galvimex.andbeinconnect.ui.ondemand.series.SeriesFragment
import com.galvimex.beinmaster.adapter.MelsazaFragmentStatePagerAdapter

class OnDemandPagerAdapter(fragmentManager: FragmentManager) :
        MelsazaFragmentStatePagerAdapter(fragmentManager) {

    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment {
        // Maps position 0 to MOVIES and 1 to SERIES by enum order; any other position throws
        // ArrayIndexOutOfBoundsException, so getCount must match the number of enum values.
        return when (Position.values()[position]) {
            Position.MOVIES -> MoviesCatgoriesFragment.newInstance()
            Position.SERIES -> SeriesFragment.newInstance()
        }
    }

    enum class Position {
        MOVIES, SERIES
    }
}

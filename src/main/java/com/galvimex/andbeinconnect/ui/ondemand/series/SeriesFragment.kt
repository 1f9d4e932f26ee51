/*
 * Shows on-demand series as swipeable category pages and opens a player when an item is picked.
 * onCreate injects the factory and gets SeriesViewModel; onCreateView binds that view model to the
 * layout. onViewCreated links the tabs to the pager and observes the series list. onResume asks
 * the view model to load series each time the screen returns, and each non-empty result either
 * refills the existing pager adapter or creates one. Item clicks reach mOnClickListener, which
 * starts the player only for a logged-in user.
 */
package com.galvimex.andbeinconnect.ui.ondemand.series

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.RtlTabLayout
import androidx.viewpager.widget.RtlViewPager

import com.galvimex.andbeinconnect.BeinConnectApplication
import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.activity.HomeActivity
import com.galvimex.andbeinconnect.activity.LoginStartUtils
import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory
import com.galvimex.andbeinconnect.arch.viewmodel.SeriesViewModel
import com.galvimex.andbeinconnect.databinding.FragmentSeriesBinding
import com.galvimex.andbeinconnect.ui.BaseViewPagerAdapter
import com.galvimex.andbeinconnect.ui.ondemand.series.adapters.SeriesCategoriesPagerAdapter
import com.galvimex.andbeinconnect.utils.LogoutUtil
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.cache.LocalCacheVariableManager
import com.galvimex.beinmaster.cache.MediaArticleVariableCache
import com.galvimex.beinmaster.helpers.AnalyticsHelper
import com.galvimex.beinmaster.helpers.PreferenceHelper

import javax.inject.Inject

class SeriesFragment : Fragment() {
    companion object {
        fun newInstance(): Fragment {
            return SeriesFragment()
        }
    }

    /**
     * Filled by the injection in onCreate, so it must not be read before that call.
     */
    @Inject
    lateinit var mViewModelFactory: ApplicationViewModelFactory

    private lateinit var mSeriesFragmentBinding: FragmentSeriesBinding
    private lateinit var mSeriesViewModel: SeriesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the next line, because reading the lateinit factory earlier
        // would throw.
        BeinConnectApplication.getInstance().appComponent.inject(this)

        mSeriesViewModel = ViewModelProviders.of(this, mViewModelFactory).get(SeriesViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding is not attached to the container here (false); the fragment system adds the
        // returned root view itself.
        mSeriesFragmentBinding = FragmentSeriesBinding.inflate(inflater, container, false)
        mSeriesFragmentBinding.viewmodel = mSeriesViewModel
        return mSeriesFragmentBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        mOnClickListener = null
    }

    /**
     * Set on the pager adapter the first time one is created. For a logged-in user, a click stores
     * the whole article list and the clicked index in the shared cache before the player starts,
     * so the player can read both. Otherwise the session is cleared and the login screen opens
     * with the HomeActivity.LOGIN_ACTIVITY request code.
     */
    private var mOnClickListener: SeriesCategoriesPagerAdapter.CategoryListener? = object : SeriesCategoriesPagerAdapter.CategoryListener {
        override fun onClick(position: Int, articlesList: List<MediaArticle>) {
            activity?.let {
                if (PreferenceHelper.isLogin()) {
                    AnalyticsHelper.initTracker(it, getString(R.string.ga_section_catch_up_series_detail))
                    LocalCacheVariableManager.getInstance().initCache(MediaArticleVariableCache(articlesList, position))
                    SeriesPlayerActivity.start(it)
                } else {
                    // Not logged in: clear the session and ask the user to log in again
                    LogoutUtil.logout(it)
                    LoginStartUtils.startLogin(it, HomeActivity.LOGIN_ACTIVITY)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so results arrive more than once; the observer reuses the existing
        // adapter instead of building a new one.
        mSeriesViewModel.getSeries()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Linking the tabs before any adapter exists lets the tab titles follow whatever adapter
        // the observer sets later.
        view.findViewById<RtlTabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))
        mSeriesViewModel.subscribeSeries().observe(viewLifecycleOwner, Observer { seriesList ->
            seriesList?.let {
                // Null or empty results are ignored, so the pager keeps showing its previous
                // categories.
                if (it.isNotEmpty()) {
                    if (requireView().findViewById<RtlViewPager>(R.id.viewPager).adapter != null) {
                        (requireView().findViewById<RtlViewPager>(R.id.viewPager).adapter as? SeriesCategoriesPagerAdapter)
                                ?.setData(it.toList())
                    } else {
                        // First non-empty result: the adapter is built with its flag set to true
                        // and the click listener attached. Later results only go through setData.
                        requireView().findViewById<RtlViewPager>(R.id.viewPager).adapter =
                                SeriesCategoriesPagerAdapter(it.toList(), true)
                        (requireView().findViewById<RtlViewPager>(R.id.viewPager).adapter as? SeriesCategoriesPagerAdapter)?.
                                mCategoryListener = mOnClickListener
                    }
                }
            }
        })
    }
}

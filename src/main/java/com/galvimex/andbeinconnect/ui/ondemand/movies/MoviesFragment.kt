/*
 * Shows one movie category as a paged list with pull-to-refresh. The category id comes from the
 * fragment arguments. Page 0 is requested on resume and on refresh. Each later page is requested
 * from the adapter's pagination callback with mCurrentPage incremented. Results from
 * MoviesCategoryViewModel are appended to a MoviesContentAdapter that is created on the first
 * non-empty result. Both results and errors turn the refresh spinner off. A tap opens the player
 * when the user is logged in, and otherwise logs out and starts login.
 */
package com.galvimex.andbeinconnect.ui.ondemand.movies

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.galvimex.andbeinconnect.BeinConnectApplication
import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.activity.HomeActivity
import com.galvimex.andbeinconnect.activity.LoginStartUtils
import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory
import com.galvimex.andbeinconnect.arch.viewmodel.MoviesCategoryViewModel
import com.galvimex.andbeinconnect.ui.ondemand.movies.adapters.MoviesContentAdapter
import com.galvimex.andbeinconnect.utils.LogoutUtil
import com.galvimex.beinmaster.adapter.BaseAdapterWithLoader
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.cache.LocalCacheVariableManager
import com.galvimex.beinmaster.cache.MediaArticleVariableCache
import com.galvimex.beinmaster.fragment.BaseFragment
import com.galvimex.beinmaster.helpers.AnalyticsHelper
import com.galvimex.beinmaster.helpers.PreferenceHelper

class MoviesFragment : BaseFragment() {

    lateinit var mViewModelFactory: ApplicationViewModelFactory
    /**
     * Empty string when the arguments hold no id.
     */
    private lateinit var mCategoryId: String
    private lateinit var mMoviesHomeViewModel: MoviesCategoryViewModel
    /**
     * Zero-based page index sent as a string. It stays 0 until the first pagination call.
     */
    private var mCurrentPage: Int = 0
    private lateinit var mAdapter: MoviesContentAdapter
    /**
     * Stores the tapped list and position in the shared cache for the player screen. It keeps the
     * categoriesMap already held by the current cache item.
     */
    private var listener: MoviesContentAdapter.OnDemandItemClickListener? = object : MoviesContentAdapter.OnDemandItemClickListener {
        override fun onClick(position: Int, articlesList: List<MediaArticle>) {
            activity?.let {
                if (PreferenceHelper.isLogin()) {
                    AnalyticsHelper.initTracker(it, getString(R.string.ga_section_catch_up_movies_detail))
                    LocalCacheVariableManager.getInstance().initCache(
                            MediaArticleVariableCache(articlesList, position,
                                    LocalCacheVariableManager.getInstance().mediaArticleCacheItem.categoriesMap))
                    MoviesPlayerActivity.start(it)
                } else {
                    // When not logged in, the user is logged out before the login screen is
                    // started from HomeActivity.
                    LogoutUtil.logout(it)
                    LoginStartUtils.startLogin(it, HomeActivity.LOGIN_ACTIVITY)
                }
            }
        }
    }

    private val mOnPaginationListener = object : BaseAdapterWithLoader.OnPaginationListener {
        override fun onPagination() {
            // The page size is read from the adapter, while the first page uses
            // MoviesContentAdapter.ITEM_COUNT_PER_PAGE.
            val countPerPage = mAdapter.getItemsPerPageCount()
            // The page index is incremented before the request, so after page 0 the first call
            // asks for page "1", then "2", and so on.
            mCurrentPage++
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
            mMoviesHomeViewModel.getMovies(mCategoryId, mCurrentPage.toString(), countPerPage.toString())
        }
    }

    override fun getLayoutId() = R.layout.view_ondemand_category

    override fun onResume() {
        super.onResume()
        // Page 0 is reloaded on resume only while no later page has been requested. Once
        // pagination has moved mCurrentPage past 0, resuming keeps the list that is already
        // loaded.
        if (mCurrentPage == 0) {
            loadFirstItems()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }

    private fun loadFirstItems() {
        mCurrentPage = 0
        // mAdapter is a lateinit that is only assigned when an adapter is attached to the list.
        // Checking the list's adapter first avoids reading it before assignment.
        if (requireView().findViewById<RecyclerView>(R.id.list).adapter != null) {
            mAdapter.clearData()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        // The request uses the shared per-page constant because the adapter may not exist yet.
        mMoviesHomeViewModel.getMovies(mCategoryId, mCurrentPage.toString(), MoviesContentAdapter.ITEM_COUNT_PER_PAGE.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BeinConnectApplication.getInstance().appComponent.inject(this)
        mMoviesHomeViewModel = ViewModelProviders.of(this,
                mViewModelFactory).get(MoviesCategoryViewModel::class.java)
        // Reads the id put there by newInstance. A missing id, or a null one, becomes an empty
        // string.
        mCategoryId = arguments?.getString(CATEGORY_ID) ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener { loadFirstItems() }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(ContextCompat.getColor(context!!, R.color.app_black))
        // Any error stops the spinner, and the list keeps whatever it already shows.
        mMoviesHomeViewModel.subscribeErrors().observe(viewLifecycleOwner) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }
        mMoviesHomeViewModel.subscribeMovies().observe(viewLifecycleOwner) {
            it?.let { list ->
                if (list.isNotEmpty()) {
                    // The adapter is created and wired with the click and pagination listeners
                    // only on the first non-empty result for this view.
                    if (requireView().findViewById<RecyclerView>(R.id.list).adapter == null) {
                        mAdapter = MoviesContentAdapter()
                        mAdapter.onDemandItemClickListener = listener
                        mAdapter.setPaginationListener(mOnPaginationListener)
                        requireView().findViewById<RecyclerView>(R.id.list).adapter = mAdapter
                    }
                    // Each result is appended. Refresh clears the adapter through loadFirstItems
                    // before page 0 arrives again.
                    mAdapter.addData(list)
                }
                // This runs for empty results too, so an empty page still ends the refresh.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
        }
    }

    companion object {

        const val CATEGORY_ID = "category_id"

        /**
         * A null id is stored as is and read back as an empty string in onCreate.
         */
        fun newInstance(id: String?): Fragment {
            return MoviesFragment().apply {
                arguments = Bundle().apply {
                    putString(CATEGORY_ID, id)
                }
            }
        }
    }
}

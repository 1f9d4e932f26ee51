/*
 * Hosts a tab strip and view pager of movie categories. It gets a MoviesViewModel from the
 * injected factory and binds it to the inflated layout. It observes the view model's categories
 * and passes each non-empty list to a MoviesCategoriesPagerAdapter, after storing the first
 * entry's available categories in the shared LocalCacheVariableManager cache. The first request is
 * made when the view is created. onPause stops the request and sets mRequestStopped, and onResume
 * requests again only when that flag is set.
 */
package com.galvimex.andbeinconnect.ui.ondemand.movies

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.RtlTabLayout
import androidx.viewpager.widget.RtlViewPager

import com.galvimex.andbeinconnect.BeinConnectApplication
import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory
import com.galvimex.andbeinconnect.arch.viewmodel.MoviesViewModel
import com.galvimex.andbeinconnect.databinding.FragmentMoviesBinding
import com.galvimex.andbeinconnect.ui.ondemand.movies.adapters.MoviesCategoriesPagerAdapter
import com.galvimex.beinmaster.cache.LocalCacheVariableManager
import com.galvimex.beinmaster.cache.MediaArticleVariableCache

class MoviesCatgoriesFragment : Fragment() {

    /**
     * Filled by the application component in onCreate. It must be set before the
     * ViewModelProviders call, or reading the lateinit property throws.
     */
    lateinit var mViewModelFactory: ApplicationViewModelFactory
    private lateinit var mMoviesViewModel: MoviesViewModel
    private lateinit var mMoviesFragmentBinding: FragmentMoviesBinding
    /**
     * Starts false, so the first onResume after onViewCreated does not send a second request.
     */
    private var mRequestStopped = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first because the next statements read mViewModelFactory.
        BeinConnectApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)
        mMoviesViewModel = ViewModelProviders.of(this,
                mViewModelFactory)[MoviesViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        mMoviesFragmentBinding = FragmentMoviesBinding.inflate(inflater, container, false)
        mMoviesFragmentBinding.viewmodel = mMoviesViewModel
        return mMoviesFragmentBinding.root
    }

    override fun onPause() {
        super.onPause()
        mMoviesViewModel.stopRequest()
        mRequestStopped = true
    }

    override fun onResume() {
        super.onResume()
        // The flag is true only after onPause has stopped a request, so categories are fetched
        // again only after that interruption.
        if (mRequestStopped) {
            mRequestStopped = false
            mMoviesViewModel.getCategories()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RtlTabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))
        mMoviesViewModel.subscribeCategories().observe(viewLifecycleOwner) { sections ->
            sections?.let {
                // An empty list is ignored, which leaves the cache and any existing pager pages as
                // they were.
                if (it.isNotEmpty()) {
                    val data = it[0]
                    // Only the first entry's availableCategories go into the global cache; the
                    // other entries feed the pager alone.
                    val cache = data.availableCategories
                    LocalCacheVariableManager.getInstance().initCache(MediaArticleVariableCache(cache))
                    // The adapter is created once per view and reused on later emissions, which
                    // then only replace its data.
                    if (requireView().findViewById<RtlViewPager>(R.id.viewPager).adapter == null) {
                        requireView().findViewById<RtlViewPager>(R.id.viewPager).adapter = MoviesCategoriesPagerAdapter(childFragmentManager)
                    }
                    (requireView().findViewById<RtlViewPager>(R.id.viewPager).adapter as? MoviesCategoriesPagerAdapter)?.setData(it.toList())
                }
            }
        }
        mMoviesViewModel.getCategories()
    }

    companion object {

        fun newInstance(): Fragment {
            return MoviesCatgoriesFragment()
        }
    }
}

/*
 * Shows replay sections in a swipe-to-refresh list whose data comes from a fragment-scoped
 * ReplayViewModel. Each resume asks the view model for the category list, and each pause stops
 * that request. The observer builds the section adapter on the first non-empty list and then feeds
 * it every later list. When a user taps an article while logged in, the article list and the
 * tapped id are put in the shared LocalCacheVariableManager before ReplayPlayerActivity starts,
 * because that activity reads them from there. Otherwise the user is logged out and sent to login.
 */
package com.galvimex.andbeinconnect.ui.replay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.galvimex.andbeinconnect.BeinConnectApplication
import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.activity.HomeActivity
import com.galvimex.andbeinconnect.activity.LoginStartUtils
import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory
import com.galvimex.andbeinconnect.arch.viewmodel.ReplayViewModel
import com.galvimex.andbeinconnect.databinding.FragmentReplayBinding
import com.galvimex.andbeinconnect.ui.replay.activity.ReplayPlayerActivity
import com.galvimex.andbeinconnect.ui.replay.adapter.SectionRecyclerViewAdapter
import com.galvimex.andbeinconnect.utils.LogoutUtil
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.api.sso.models.MediaSection
import com.galvimex.beinmaster.cache.LocalCacheVariableManager
import com.galvimex.beinmaster.cache.MediaArticleVariableCache
import com.galvimex.beinmaster.helpers.AnalyticsHelper
import com.galvimex.beinmaster.helpers.MiniControllerHelper
import com.galvimex.beinmaster.helpers.PreferenceHelper

class ReplayFragment : Fragment() {
    companion object {
        fun newInstance(): Fragment = ReplayFragment()
    }
    lateinit var mViewModelFactory: ApplicationViewModelFactory

    private lateinit var fragmentReplayBinding: FragmentReplayBinding

    private lateinit var mReplayViewModel: ReplayViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before the view model lookup, because mViewModelFactory is lateinit and
        // reading it unset would throw.
        BeinConnectApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)
        mReplayViewModel = ViewModelProviders.of(this, mViewModelFactory).get(ReplayViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        fragmentReplayBinding = FragmentReplayBinding.inflate(inflater, container, false)
        // Hands the view model to the binding so the layout's binding expressions can read from
        // it.
        fragmentReplayBinding.viewmodel = mReplayViewModel
        return fragmentReplayBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the fragment's references to both listener objects once the fragment is destroyed.
        mReplaySectionListener = null
        mOnRefreshListener = null
    }

    override fun onPause() {
        super.onPause()
        // Undoes what onResume set up, so the mini controller and the pending category request do
        // not outlive the visible fragment.
        MiniControllerHelper.resetMiniController(this)
        mReplayViewModel.stopRequest()
    }

    override fun onResume() {
        super.onResume()
        MiniControllerHelper.initMinicontroller(this)
        // Reloads the categories on every resume, not only the first, so returning to the screen
        // refreshes the list.
        mReplayViewModel.initCategoryList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call skips the refresh listener when the layout has no refresh_layout.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.apply { setOnRefreshListener(mOnRefreshListener) }
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not stack duplicate observers.
        mReplayViewModel.subscribeCategory().observe(viewLifecycleOwner, Observer<List<MediaSection>> {
            it?.let {
                // Null or empty emissions are ignored, which leaves the last shown sections in
                // place.
                if (it.isNotEmpty()) {
                    // The adapter is created only once per view, and the click listener is copied
                    // into it at that moment. Later lists go through setData on the same adapter.
                    if (requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter == null) {
                        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = SectionRecyclerViewAdapter().also { it ->
                            it.mReplaySectionListener = mReplaySectionListener
                        }
                    }
                    (requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as? SectionRecyclerViewAdapter)?.setData(it)
                }
            }
        })
    }

    /**
     * A swipe marks the view model as refreshing and then reloads along the same path that
     * onResume uses.
     */
    private var mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener? = object : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            mReplayViewModel.setRefreshing(true)
            mReplayViewModel.initCategoryList()
        }
    }

    private var mReplaySectionListener : SectionRecyclerViewAdapter.ReplaySectionListener? = object : SectionRecyclerViewAdapter.ReplaySectionListener {
        override fun onClick(mediaArticleId: Int, articlesList: List<MediaArticle>) {
            // Does nothing if the fragment is no longer attached to an activity.
            activity?.let {
                if (PreferenceHelper.isLogin()) {
                    // The cache must be filled before ReplayPlayerActivity starts, because its
                    // onCreate reads the list and id from LocalCacheVariableManager and start
                    // passes no extras.
                    val cache = MediaArticleVariableCache(articlesList, mediaArticleId)
                    LocalCacheVariableManager.getInstance().initCache(cache)
                    ReplayPlayerActivity.start(it)
                    AnalyticsHelper.initTracker(it, getString(R.string.ga_section_catch_up_replay_detail))
                } else {
                    // When not logged in, the session is logged out and the login screen opens
                    // with HomeActivity.LOGIN_ACTIVITY as its request code.
                    LogoutUtil.logout(it)
                    LoginStartUtils.startLogin(it, HomeActivity.LOGIN_ACTIVITY)
                }
            }
        }
    }
}

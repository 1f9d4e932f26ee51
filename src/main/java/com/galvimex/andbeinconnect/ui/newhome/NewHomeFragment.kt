/*
 * Shows a home screen that swaps a progress view for a carousel of promotion and live-event pages
 * once the view model delivers home content, and turns the pages by itself every five seconds.
 * Each resume shows the progress view and requests fresh data. The observer then fills a single
 * PromotionPagerAdapter, restarts the paging runnable and reveals the carousel. A self-reposting
 * runnable on the inherited handler does the paging, and the isPagerStopping flag, shared with the
 * page-change listener, pauses it while the user drags and resumes it once the page settles.
 * Tapping a live-event page opens that channel's live screen through the host activity.
 */
package com.galvimex.andbeinconnect.ui.newhome

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.RtlTabLayout
import androidx.viewpager.widget.RtlViewPager
import com.galvimex.andbeinconnect.BeinConnectApplication
import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.activity.HomeActivity
import com.galvimex.andbeinconnect.activity.LoginStartUtils
import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory
import com.galvimex.andbeinconnect.arch.viewmodel.NewHomeViewModel
import com.galvimex.andbeinconnect.fragment.BaseAdsFragmentConnect
import com.galvimex.beinmaster.MelsazaApplication
import com.galvimex.beinmaster.bo.home.IHomeItem
import com.galvimex.beinmaster.bo.tucano.EPGChannel
import com.galvimex.beinmaster.fragment.schedule.ISelectedChannelHolder
import com.galvimex.beinmaster.util.DfpHelper
import com.galvimex.beinmaster.util.InterstitialManager
import android.widget.Button
import android.widget.ViewFlipper

class NewHomeFragment : BaseAdsFragmentConnect() {
    private lateinit var mNewHomeViewModel: NewHomeViewModel
    /**
     * True after stopTimer cancels paging and until autoPageSwitcher starts it again; the
     * page-change listener reads it to decide whether to pause or resume.
     */
    private var isPagerStopping: Boolean = false
    /**
     * These getters call requireView, so they throw if used before onViewCreated or after the view
     * is destroyed; the runnable checks view for null before using them.
     */
    private val view_flipper get() = requireView().findViewById<ViewFlipper>(R.id.view_flipper)
    private val viewPager get() = requireView().findViewById<RtlViewPager>(R.id.viewPager)
    private val loginButton get() = requireView().findViewById<Button>(R.id.loginButton)
    /**
     * Clicks do nothing when the host activity is not an ISelectedChannelHolder, the id is null,
     * or the channel mapping has no channel for that id.
     */
    private var mOnEventClickEventListener: PromotionPagerAdapter.OnEventClickEventListener? =
        object : PromotionPagerAdapter.OnEventClickEventListener {
            override fun onClick(channelId: Int?) {
                val channelsMapping = MelsazaApplication.getInstance().init.channelMappingItem
                if (activity != null && activity is ISelectedChannelHolder) {
                    if (channelId != null) {
                        val items = channelsMapping.getChannelByDashId(channelId)
                        if (items != null) {
                            (activity as ISelectedChannelHolder).setChannel(EPGChannel(items))
                            (activity as ISelectedChannelHolder).showLiveScreen()
                        }
                    }
                }
            }
        }
    /**
     * Holds the one pending paging task, and null means no timer is running; autoPageSwitcher
     * relies on this so it never starts a second chain.
     */
    @Volatile
    private var mRunnable: Runnable? = null


    private val onPageChangeListener = object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            when (state) {
                // A drag cancels the timer, so the carousel does not jump while the user is
                // swiping.
                androidx.viewpager.widget.ViewPager.SCROLL_STATE_DRAGGING -> {
                    if (!isPagerStopping) {
                        stopTimer()
                    }
                }
                // When the swipe settles, or when a page is selected below, a timer stopped by the
                // drag is started again, so the five-second wait restarts from the page the user
                // chose.
                androidx.viewpager.widget.ViewPager.SCROLL_STATE_SETTLING -> {
                    if (isPagerStopping) {
                        autoPageSwitcher()
                    }
                }
            }
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            if (isPagerStopping) {
                autoPageSwitcher()
            }
        }
    }

    /**
     * Child 1 of the flipper is the carousel and child 0 is the progress view that showProgress
     * selects.
     */
    private fun showData() {
        view_flipper.displayedChild = 1
    }

    lateinit var mViewModelFactory: ApplicationViewModelFactory
    /**
     * Starts paging only if no runnable is pending and the device runs Lollipop or newer.
     * Otherwise it does nothing and leaves isPagerStopping unchanged.
     */
    private fun autoPageSwitcher() {
        if (mRunnable == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mRunnable = object : Runnable {
                override fun run() {
                    // The runnable stops reposting itself once the fragment has no view, so the
                    // chain ends with the view.
                    if (view?.findViewById<RtlViewPager>(R.id.viewPager) != null) {

                        if ((view?.findViewById<RtlViewPager>(R.id.viewPager))?.adapter != null) {
                            // Wraps to the first page after the last one: with 3 pages, item 2
                            // goes to 0 and item 0 goes to 1.
                            viewPager?.currentItem =
                                if (viewPager?.currentItem == (view?.findViewById<RtlViewPager>(R.id.viewPager))?.adapter!!.count - 1) {
                                    0
                                } else {
                                    (view?.findViewById<RtlViewPager>(R.id.viewPager))!!.currentItem.plus(1)
                                }
                        }
                        // Reposting makes the paging repeat every DELAY milliseconds until
                        // stopTimer removes the runnable.
                        mHandler?.postDelayed(
                            mRunnable,
                            DELAY
                        )
                    }
                }
            }
            mHandler?.postDelayed(
                mRunnable,
                DELAY
            )
            isPagerStopping = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = BeinConnectApplication.getInstance()
        // The injection fills mViewModelFactory, so it must run before the view model is
        // requested.
        app.appComponent.inject(this)
        mNewHomeViewModel = ViewModelProviders.of(this, mViewModelFactory)
            .get(NewHomeViewModel::class.java!!)
    }

    override fun getAdId(): String {
        return DfpHelper.getConnectBanner("dfp_connect_home_banner")
    }

    override fun getInterstitialAdId(): String? {
        return null
    }

    override fun getEasyTrackerSectionTag(): String {
        return getString(R.string.ga_section_home)
    }

    override fun getLayoutId(): Int {
        return R.layout.new_fragment_home
    }

    override fun isSingleScreen(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        InterstitialManager.getInstance().showPreloadAdByTag(DfpHelper.getConnectBanner("dfp_connect_home_splash"))

        // Observing with viewLifecycleOwner means updates arrive only while the view exists, which
        // the requireView-based getters need.
        mNewHomeViewModel.subscribeHomeContent().observe(viewLifecycleOwner, object : Observer<List<IHomeItem>?> {
            override fun onChanged(t: List<IHomeItem>?) {
                t?.let {
                    // The adapter and its click listener are created on the first non-null list;
                    // later lists only replace its data, and a null list is ignored.
                    if (viewPager.adapter == null) {
                        viewPager.adapter =
                            PromotionPagerAdapter()
                        (viewPager.adapter as PromotionPagerAdapter).onEventClickEventListener =
                            mOnEventClickEventListener
                    }
                    (viewPager.adapter as PromotionPagerAdapter).setData(
                        it
                    )
                    // Restarts paging that onPause stopped; if a runnable is still pending, this
                    // call has no effect.
                    autoPageSwitcher()
                    showData()
                }
            }
        })
        viewPager.addOnPageChangeListener(onPageChangeListener)
        viewLogin()
        (view.findViewById(R.id.tabDots) as RtlTabLayout).setupWithViewPager(
            viewPager, true
        )
    }


    override fun changeLogin(isLogin: Boolean) {
        viewLogin()
    }

    private fun viewLogin() {
        // changeLogin ignores its argument and rereads mIsLogin here.
        if (mIsLogin) {
            loginButton.visibility = View.GONE

        } else {
            loginButton.visibility = View.VISIBLE
            loginButton.isEnabled = true
            loginButton.setOnClickListener {
                LoginStartUtils.startLogin(activity, HomeActivity.LOGIN_ACTIVITY)
            }

        }
    }

    private fun showProgress() {
        view_flipper.displayedChild = 0
    }

    override fun onResume() {
        super.onResume()
        // Each resume hides the carousel behind the progress view until getHomeData produces
        // content for the observer set up in onViewCreated.
        showProgress()
        mNewHomeViewModel.getHomeData()
    }

    override fun onPause() {
        super.onPause()
        // Paging resumes only when new data reaches the observer after the next onResume.
        stopTimer()


    }

    /**
     * Removes the pending runnable, clears it so autoPageSwitcher can create a new one, and marks
     * paging as stopped for the page-change listener.
     */
    private fun stopTimer() {
        mRunnable?.let {
            mHandler?.removeCallbacks(mRunnable)
        }
        mRunnable = null
        isPagerStopping = true
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        // The listener is detached and the adapter's click callback is cleared only while the view
        // still exists.
        if (view?.findViewById<RtlViewPager>(R.id.viewPager) != null) {
            (view?.findViewById<RtlViewPager>(R.id.viewPager))?.removeOnPageChangeListener(onPageChangeListener)
            (viewPager?.adapter as PromotionPagerAdapter).onEventClickEventListener = null
        }
        // The timer is stopped before mHandler is cleared, so removeCallbacks still reaches the
        // handler that holds the runnable.
        stopTimer()
        super.onDestroy()
        mHandler = null
    }

    companion object {

        /**
         * Interval between automatic page turns, in milliseconds.
         */
        private val DELAY = 5000L

        fun newInstance(): androidx.fragment.app.Fragment {
            return NewHomeFragment()
        }
    }
}

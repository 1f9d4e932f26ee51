/*
 * Plays the episodes of one series taken from a cached article list. It shows the seasons in a
 * tabbed pager and offers to resume a saved position. onCreate reads the series from
 * LocalCacheVariableManager and asks the view model for its seasons. The seasons observer builds
 * the pager and, when a last-watched episode id is stored, sends that episode through the same
 * listener a tap uses. The listener updates the texts, saves the outgoing episode's position,
 * resets the player and calls getStream. getStream opens a ready stream or lets the view model
 * fetch one, whose observer then calls openVodStream.
 */
package com.galvimex.andbeinconnect.ui.ondemand.series

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.RtlTabLayout
import androidx.viewpager.widget.RtlViewPager

import com.galvimex.andbeinconnect.BeinConnectApplication
import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.activity.BaseCatchupActivity
import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory
import com.galvimex.andbeinconnect.arch.viewmodel.SeriesPlayerViewModel
import com.galvimex.andbeinconnect.ui.ondemand.OnDemandHelper
import com.galvimex.andbeinconnect.ui.ondemand.OnDemandPrefUtil
import com.galvimex.andbeinconnect.ui.ondemand.series.adapters.SeasonsPagerAdapter
import com.galvimex.andbeinconnect.view.StartPlayerPositionControl
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.api.sso.models.MediaSection
import com.galvimex.beinmaster.cache.LocalCacheVariableManager
import com.galvimex.beinmaster.helpers.ImageHelper

import javax.inject.Inject

class SeriesPlayerActivity : BaseCatchupActivity() {

    /**
     * Stays null until the listener picks an episode; getStream, and so onResume, does nothing
     * while it is null.
     */
    private var mCurrentEpisode: MediaArticle? = null
    private var mCurrentSerial: MediaArticle? = null
    /**
     * Index into mSerialsList, taken from the cache's currentArticleId.
     */
    private var mCurrentPosition: Int = 0
    /**
     * Written by getEpisodeById and passed, together with mCurrentSeasonId, to the adapter's
     * setSelectedEpisode.
     */
    private var mCurrentEpisodePos = 0
    private var mCurrentSeasonId: String? = null

    @Inject lateinit var mViewModelFactory: ApplicationViewModelFactory

    private lateinit var mSeriesPlayerViewModel: SeriesPlayerViewModel

    private var mSerialsList: MutableList<MediaArticle> = mutableListOf()
    private var mLastEpisodeId: String? = null

    /**
     * Tapping the episode that is already current only hides the series image; everything else
     * runs only when the episode changes.
     */
    private var listener = object : SeasonsPagerAdapter.SeasonListener {
        override fun onClick(article: MediaArticle, season: String) {
            val seriesImage = findViewById<ImageView>(R.id.seriesImage)
            seriesImage.visibility = View.GONE
            if (!TextUtils.equals(mCurrentEpisode?.id, article.id)) {
                mCurrentEpisode = article
                mCurrentEpisode?.let {
                    loadPlayerImage(it.id, 510)


                    findViewById<TextView>(R.id.descriptionView).text = it.description
                    findViewById<TextView>(R.id.title_episode).text = it.title
                    findViewById<TextView>(R.id.season_episode).text = getString(R.string.on_demand_season) + " " + it.seasonNumber
                    findViewById<TextView>(R.id.additionalInf).text = OnDemandHelper.getDuration(it.duration)

                    // Saves the outgoing episode's position under its own id before the player is
                    // stopped. The id check skips the save when the fragment already holds the new
                    // episode.
                    if (mLiveFragment?.mediaArticle != null && mLiveFragment!!.isSavePosition
                            && !TextUtils.equals(mLiveFragment?.mediaArticle?.id, it.id)) {
                        OnDemandPrefUtil.saveSeriesPlayerPosition(mLiveFragment!!.mediaArticle.id, getPlayerPosition())
                    }
                }
                findViewById<ScrollView>(R.id.scrollView).fullScroll(View.FOCUS_UP)

                stopPlayer()
                // A new episode always starts at zero; a saved position is applied only through
                // the resume prompt's onStart.
                setPlayerPosition(0L)

                getStream(mCurrentEpisode)
            }
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BeinConnectApplication.getInstance().appComponent.inject(this)
        mSeriesPlayerViewModel = ViewModelProviders.of(this, mViewModelFactory)[SeriesPlayerViewModel::class.java]
        mSeriesPlayerViewModel.subscribeStream().observe(this, Observer {
            if (it != null && !TextUtils.isEmpty(it.streamUrl)) {
                openVodStream(it)
            }
        })
        mSeriesPlayerViewModel.subscribeSeasons().observe(this, Observer {
            if (it != null && !it.isEmpty()) {
                // Later emissions only refresh the existing adapter's data. Attaching the listener
                // and restoring the last episode happen once, when the adapter is first created.
                if (findViewById<RtlViewPager>(R.id.viewPager).adapter != null) {
                    (findViewById<RtlViewPager>(R.id.viewPager).adapter as? SeasonsPagerAdapter)?.setData(it.toList())
                } else {
                    findViewById<RtlViewPager>(R.id.viewPager).adapter = SeasonsPagerAdapter(it.toList())
                    (findViewById<RtlViewPager>(R.id.viewPager).adapter as? SeasonsPagerAdapter)?.mSeasonListener = listener
                    if (mLastEpisodeId != null) {
                        // Besides finding the article, this moves the pager and sets
                        // mCurrentEpisodePos and mCurrentSeasonId for every article it visits. A
                        // match at season index 1, episode index 2 leaves page 1 and position 2
                        // selected.
                        val article = getEpisodeById(mLastEpisodeId!!, it)
                        article?.let {
                            (findViewById<RtlViewPager>(R.id.viewPager).adapter as? SeasonsPagerAdapter)?.setSelectedEpisode(mCurrentEpisodePos,
                                        mCurrentSeasonId)
                            // A null seasonNumber is passed as an empty string.
                            listener.onClick(it, it.seasonNumber?.toString() ?: "")
                        }
                    }
                }
            }
        })

        mSeriesPlayerViewModel.subscribeErrors().observe(this, Observer { isError ->
            val seriesImage = findViewById<ImageView>(R.id.seriesImage)
            // On error the series image is shown in place of the player.
            seriesImage.visibility = if (isError) View.VISIBLE else View.GONE
        })

        mSerialsList.addAll(LocalCacheVariableManager.getInstance()
                .mediaArticleCacheItem.listArticles)
        mCurrentPosition = LocalCacheVariableManager.getInstance()
                .mediaArticleCacheItem.currentArticleId

        // With an empty list mCurrentSerial stays null, the texts are cleared and no seasons are
        // requested.
        if (!mSerialsList.isEmpty()) {
            mCurrentSerial = mSerialsList[mCurrentPosition]
        }

        findViewById<TextView>(R.id.descriptionView).text = mCurrentSerial?.description
        findViewById<TextView>(R.id.title_episode).text = mCurrentSerial?.title
        mLastEpisodeId = OnDemandPrefUtil.getLastEpisodeId(mCurrentSerial?.id.toString())

        // The series artwork is loaded only when no episode will be restored; a restored episode
        // loads its own image through the listener.
        if (mLastEpisodeId == null) {
            loadPlayerImage(mCurrentSerial?.id, 550)
        }
        findViewById<RtlTabLayout>(R.id.tabLayout)
                .setupWithViewPager(findViewById<RtlViewPager>(R.id.viewPager))

        // The result arrives through the seasons observer registered above.
        mCurrentSerial?.id?.let { mSeriesPlayerViewModel.getSeasons(it) }
        findViewById<StartPlayerPositionControl>(R.id.startPositionControl)
                .setStartClickListener(object : StartPlayerPositionControl.StartClickListener {
                    override fun onStart() {
                        // Ignore the click while the player has not loaded the stream yet
                        val player = mLiveFragment?.playerView?.player
                        if (player != null && player.duration == 0.toLong()) {
                            return
                        }
                        mCurrentEpisode?.id?.let {
                            // openVodStream would show the prompt again because the position is
                            // still saved. It is therefore hidden and the position removed right
                            // after the seek.
                            openVodStream(mCurrentEpisode!!)
                            setPlayerPosition(OnDemandPrefUtil.getSeriesPlayerPosition(it))
                            findViewById<StartPlayerPositionControl>(R.id.startPositionControl)
                                    .visibility = View.GONE
                            OnDemandPrefUtil.removeSeriesPlayerPosition(it)
                        }
                    }

                    // Cancelling drops the saved position, so the episode keeps playing from where
                    // it is and the prompt does not come back.
                    override fun onCanceled() {
                        mCurrentEpisode?.id?.let {
                            findViewById<StartPlayerPositionControl>(R.id.startPositionControl)
                                    .visibility = View.GONE
                            OnDemandPrefUtil.removeSeriesPlayerPosition(it)
                        }
                    }
                })
    }

    /**
     * The return inside forEachIndexed leaves the whole function at the first article whose id
     * matches. With no match it returns null, and the pager state is left at the last article
     * scanned.
     */
    private fun getEpisodeById(id: String, list: List<MediaSection>): MediaArticle? {
        list.forEachIndexed { seasonIndex, it ->
            it.articles?.forEachIndexed { episodeIndex, article ->
                findViewById<RtlViewPager>(R.id.viewPager).setCurrentItem(seasonIndex, true)
                mCurrentEpisodePos = episodeIndex
                mCurrentSeasonId = it.id
                (findViewById<RtlViewPager>(R.id.viewPager).adapter)?.notifyDataSetChanged()
                if (TextUtils.equals(article.id, id)) {
                    return article
                }
            }
        }
        return null
    }

    override fun onDestroy() {
        // Stores the playing episode's position so the resume prompt can offer it on the next
        // visit.
        if (mLiveFragment?.mediaArticle != null && mLiveFragment!!.isSavePosition
                && mCurrentSerial?.id != null) {
            OnDemandPrefUtil.saveSeriesPlayerPosition(mLiveFragment!!.mediaArticle.id, getPlayerPosition())
        }

        (findViewById<RtlViewPager>(R.id.viewPager).adapter as? SeasonsPagerAdapter)?.mSeasonListener = null
        // The adapter's listener reference is cleared before the activity is torn down.
        super.onDestroy()
    }

    private fun loadPlayerImage(id: String?, type: Int) {
        // The size is always 820 by 450; type picks the image variant requested for the id.
        ImageHelper.loadImage(
                findViewById<ImageView>(R.id.seriesImage),
                ImageHelper.getMediaArticleImage(id, 820, 450, type)
        )
    }

    override fun getStream(article: MediaArticle?) {
        // An article that already has a URL plays at once. Otherwise the view model loads it, and
        // the stream observer opens it once the URL is non-empty.
        if (article != null && !TextUtils.isEmpty(article.streamUrl)) {
            openVodStream(article)
        } else if (article != null) {
            mSeriesPlayerViewModel.loadStreamWithListOptionsValidity(article)
        }
    }

    override fun onResume() {
        super.onResume()
        // Requests the current episode's stream again after a pause; before any episode is chosen
        // this does nothing.
        getStream(mCurrentEpisode)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_series_player
    }

    override fun getPlayerContainerId(): Int {
        return R.id.container_player
    }

    override fun openVodStream(mediaArticle: MediaArticle) {
        super.openVodStream(mediaArticle)
        // Records the episode now in the fragment as the series' last one; getLastEpisodeId reads
        // it back on the next launch.
        if(mLiveFragment?.mediaArticle != null && mCurrentSerial?.id != null) {
            OnDemandPrefUtil.saveSeriesEpisode(mCurrentSerial!!.id, mLiveFragment!!.mediaArticle.id)
        }

        // Without mCurrentEpisode the prompt stays hidden; it shows only when a non-zero position
        // is saved for it.
        val episodeId = mCurrentEpisode?.id
        findViewById<StartPlayerPositionControl>(R.id.startPositionControl)
                .visibility = if (episodeId != null && OnDemandPrefUtil.getSeriesPlayerPosition(episodeId) != 0.toLong())
            View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * The intent carries no extras. The series comes from LocalCacheVariableManager, so that
         * cache must be filled before this is called.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SeriesPlayerActivity::class.java))
        }
    }
}

/*
 * Plays on-demand movies by building the movie list, category names and selected index from the
 * shared media-article cache, showing the selected movie's details, and handing playback to the
 * BaseCatchupActivity player. A stream is opened directly when an article already has a stream
 * URL; otherwise it is requested from MoviesPlayerViewModel, whose stream LiveData opens it once
 * it arrives. Playback positions are stored per article id through OnDemandPrefUtil. They are
 * saved when switching movies or being destroyed, and offered back through a start-position
 * control that either resumes or discards them. onResume calls getStream, so every return to the
 * screen reopens the current movie.
 */
package com.galvimex.andbeinconnect.ui.ondemand.movies

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.galvimex.andbeinconnect.BeinConnectApplication
import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.activity.BaseCatchupActivity
import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory
import com.galvimex.andbeinconnect.arch.viewmodel.MoviesPlayerViewModel
import com.galvimex.andbeinconnect.ui.ondemand.OnDemandHelper
import com.galvimex.andbeinconnect.ui.ondemand.OnDemandPrefUtil
import com.galvimex.andbeinconnect.ui.ondemand.movies.adapters.SeriesDetailContentAdapter
import com.galvimex.andbeinconnect.ui.ondemand.series.adapters.SeriesContentAdapter
import com.galvimex.andbeinconnect.view.StartPlayerPositionControl
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.cache.LocalCacheVariableManager
import com.galvimex.beinmaster.helpers.ImageHelper
import javax.inject.Inject

class MoviesPlayerActivity : BaseCatchupActivity() {

    companion object {
        /**
         * start passes no extras, so the movie list and selection must already be in
         * LocalCacheVariableManager, because onCreate reads them from there.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MoviesPlayerActivity::class.java))
        }
    }

    @Inject
    lateinit var mViewModelFactory: ApplicationViewModelFactory

    private lateinit var mMoviesPlayerViewModel: MoviesPlayerViewModel
    private lateinit var mMoviesAdapter: SeriesDetailContentAdapter

    /**
     * Index into mArticlesList of the selected movie, which is also passed to the adapter as its
     * highlighted row.
     */
    private var mCurrentPosition: Int = 0
    private var mCurrentArticle: MediaArticle? = null

    private val mArticlesList = mutableListOf<MediaArticle>()
    /**
     * Lookup from category id to name, used to build the category text shown under the title.
     */
    private val mCategoriesMap = HashMap<String, String>()

    @LayoutRes
    override fun getLayoutId() = R.layout.activity_movies_player

    @IdRes
    override fun getPlayerContainerId() = R.id.container_player

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before ViewModelProviders.of, which needs mViewModelFactory to be
        // set.
        BeinConnectApplication.getInstance().appComponent.inject(this)

        mMoviesPlayerViewModel = ViewModelProviders
            .of(this, mViewModelFactory)
            .get(MoviesPlayerViewModel::class.java)

        // Fires after loadStreamWithListOptionsValidity produces a stream; a null article or an
        // empty URL is ignored.
        mMoviesPlayerViewModel.subscribeStream().observe(this, Observer {
            if (it?.streamUrl != null && !it.streamUrl.isNullOrEmpty()) {
                openVodStream(it)
            }
        })

        mMoviesPlayerViewModel.subscribeErrors().observe(this, Observer {
            // A true error shows the poster image in place of the player, while false or null
            // hides it.
            findViewById<ImageView>(R.id.moviesImage)?.visibility = if (it == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        })

        val cacheCategories = LocalCacheVariableManager.getInstance()?.mediaArticleCacheItem
        cacheCategories?.categoriesMap?.let {
            mCategoriesMap.putAll(it)
        }

        val cacheList = LocalCacheVariableManager.getInstance()?.mediaArticleCacheItem
        cacheList?.listArticles?.let {
            mArticlesList.addAll(it)
        }

        val cacheCurrent = LocalCacheVariableManager.getInstance()?.mediaArticleCacheItem
        // With no cache the index falls back to 0, and the article is only picked when the list is
        // non-empty, so an empty cache leaves mCurrentArticle null and the detail texts unset.
        mCurrentPosition = cacheCurrent?.currentArticleId ?: 0

        if (mArticlesList.isNotEmpty()) {
            mCurrentArticle = mArticlesList[mCurrentPosition]
        }

        mMoviesAdapter = SeriesDetailContentAdapter(false).apply {
            setData(mArticlesList)
            // listener is a property initialized during construction, so it is already set when
            // onCreate runs even though it is declared further down.
            onDemandItemClickListener = listener
            selectPosition = mCurrentPosition
        }

        findViewById<RecyclerView>(R.id.movies_list)?.let {
            it.adapter = mMoviesAdapter
        }

        mCurrentArticle?.let { article ->
            findViewById<TextView>(R.id.title_episode)?.text = article.title
            findViewById<TextView>(R.id.descriptionView)?.text = article.description
            findViewById<TextView>(R.id.additionalInf)?.text = StringBuilder()
                .append(OnDemandHelper.getDuration(article.duration))
                .append(OnDemandHelper.getCategoriesString(mCategoriesMap, article.categoriesIds))
        }

        loadPlayerImage(mCurrentArticle?.id)

        findViewById<StartPlayerPositionControl>(R.id.startPositionControl)?.setStartClickListener(
            object : StartPlayerPositionControl.StartClickListener {
                override fun onCanceled() {
                    findViewById<FrameLayout>(R.id.startPositionControl)?.visibility = View.GONE
                    mCurrentArticle?.id?.let {
                        OnDemandPrefUtil.removeMoviesPlayerPosition(it)
                    }
                }

                override fun onStart() {
                    // Player not ready yet: nothing to resume
                    if (mLiveFragment?.playerView?.player?.duration == 0L) {
                        return
                    }
                    mCurrentArticle?.id?.let {
                        val mediaArticle = mCurrentArticle!!
                        openVodStream(mediaArticle)
                        // openVodStream runs first so the seek applies to the newly opened stream;
                        // the saved entry is then removed so the control is not offered again.
                        setPlayerPosition(OnDemandPrefUtil.getMoviesPlayerPosition(it))
                        findViewById<FrameLayout>(R.id.startPositionControl)?.visibility = View.GONE
                        OnDemandPrefUtil.removeMoviesPlayerPosition(it)
                    }
                }
            })
    }

    private val listener: SeriesContentAdapter.OnDemandItemClickListener =
        object : SeriesContentAdapter.OnDemandItemClickListener {
            override fun onClick(
                position: Int,
                data: List<MediaArticle>
            ) {
                val item = data[position]
                // Clicking the movie that is already selected does nothing, so playback is not
                // restarted.
                if (!TextUtils.equals(mCurrentArticle?.id, item.id)) {
                    mCurrentPosition = position
                    mCurrentArticle = item
                    loadPlayerImage(mCurrentArticle?.id)
                    mCurrentArticle?.let { article ->
                        findViewById<TextView>(R.id.descriptionView)?.text = article.description
                        findViewById<TextView>(R.id.title_episode)?.text = article.title
                        findViewById<TextView>(R.id.additionalInf)?.text = StringBuilder()
                            .append(OnDemandHelper.getDuration(article.duration))
                            .append(
                                OnDemandHelper.getCategoriesString(
                                    mCategoriesMap,
                                    article.categoriesIds
                                )
                            )
                        // The position saved here belongs to the article still loaded in the
                        // player fragment and is read before stopPlayer. For example, leaving
                        // movie A partway through to pick B stores A's position under A's id.
                        if (mLiveFragment?.mediaArticle != null && mLiveFragment!!.isSavePosition
                            && !TextUtils.equals(mLiveFragment?.mediaArticle?.id, article.id)) {
                            OnDemandPrefUtil.setMoviesPlayerPosition(
                                mLiveFragment?.mediaArticle?.id,
                                getPlayerPosition()
                            )
                        }
                    }
                    stopPlayer()
                    // Resetting to 0 starts the new movie from the beginning; any stored position
                    // is offered through the control once openVodStream shows it.
                    setPlayerPosition(0)
                    getStream(mCurrentArticle)
                }
            }
        }

    private fun loadPlayerImage(id: String?) {
        ImageHelper.loadImage(
            findViewById<ImageView>(R.id.moviesImage),
            ImageHelper.getMediaArticleImage(id, 820, 450, 2 * 256)
        )
    }

    override fun getStream(mediaArticle: MediaArticle?) {
        // Articles that already have a stream URL play at once; otherwise the view model fetches a
        // URL and the subscribeStream observer opens it.
        if (mediaArticle != null && !mediaArticle.streamUrl.isNullOrEmpty()) {
            openVodStream(mediaArticle)
        } else {
            mediaArticle?.let {
                mMoviesPlayerViewModel.loadStreamWithListOptionsValidity(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        getStream(mCurrentArticle)
    }

    override fun openVodStream(mediaArticle: MediaArticle) {
        super.openVodStream(mediaArticle)
        // The control is shown only when a non-zero position is stored for the current article id.
        findViewById<FrameLayout>(R.id.startPositionControl)?.visibility =
            if (OnDemandPrefUtil.getMoviesPlayerPosition(mCurrentArticle?.id!!) != 0L) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    override fun onDestroy() {

        // Stores the position of the playing article before teardown so the next visit can offer
        // to resume it.
        if (mLiveFragment?.mediaArticle != null && mLiveFragment!!.isSavePosition) {
            OnDemandPrefUtil.setMoviesPlayerPosition(
                mLiveFragment?.mediaArticle?.id,
                getPlayerPosition()
            )
        }

        // Clearing the listener drops the adapter's reference to this activity's anonymous
        // listener object.
        mMoviesAdapter.onDemandItemClickListener = null

        super.onDestroy()
    }
}

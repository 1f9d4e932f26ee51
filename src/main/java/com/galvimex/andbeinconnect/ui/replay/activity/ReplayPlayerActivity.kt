/*
 * Plays one replay article out of a list that was left in LocalCacheVariableManager before launch.
 * onCreate copies that list and picks the current article by the cached id. It then shows the
 * article's title and description and fills and scrolls the side list. On each resume the current
 * article's stream is fetched. A ready URL is opened directly, and otherwise the view model loads
 * the article and the observer reloads the player once a URL arrives. Tapping a different list
 * entry swaps the current article, stops the player and fetches the new stream.
 */
package com.galvimex.andbeinconnect.ui.replay.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.galvimex.andbeinconnect.BeinConnectApplication
import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.activity.BaseCatchupActivity
import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory
import com.galvimex.andbeinconnect.arch.viewmodel.ReplayPlayerViewModel
import com.galvimex.andbeinconnect.ui.replay.view.LiveReplaySectionControl
import com.galvimex.andbeinconnect.ui.replay.view.ReplaySectionControl
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.cache.LocalCacheVariableManager

class ReplayPlayerActivity : BaseCatchupActivity() {
    companion object {
        /**
         * The intent has no extras, so callers must fill LocalCacheVariableManager first.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ReplayPlayerActivity::class.java))
        }
    }

    /**
     * Holds the activity's own copy of the cached articles, filled once in onCreate.
     */
    private val mArticlesList: MutableList<MediaArticle> = mutableListOf()

    lateinit var mViewModelFactory: ApplicationViewModelFactory

    private var mCurrentArticle: MediaArticle? = null

    private lateinit var mVideosLiveView: LiveReplaySectionControl

    private lateinit var mReplayPlayerViewModel: ReplayPlayerViewModel

    private var mCurrentPosition: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.replay_player_activity
    }

    override fun getPlayerContainerId(): Int {
        return R.id.container_player
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the factory is read on the next line.
        BeinConnectApplication.getInstance().appComponent.inject(this)
        mReplayPlayerViewModel = ViewModelProviders.of(this, mViewModelFactory).get(ReplayPlayerViewModel::class.java)
        val cache = LocalCacheVariableManager.getInstance().mediaArticleCacheItem
        val articleList = cache.listArticles
        mArticlesList.addAll(articleList)
        // The cached id is used directly as a list index, so an id of 2 selects the third article.
        // With an empty list, mCurrentArticle stays null, the text views get null, and getStream
        // does nothing.
        val currentId = LocalCacheVariableManager.getInstance().mediaArticleCacheItem.currentArticleId
        mCurrentPosition = currentId
        if (mArticlesList.isNotEmpty()) {
            mCurrentArticle = mArticlesList[currentId]
        }
        findViewById<TextView>(R.id.titleView).text = mCurrentArticle?.title
        findViewById<TextView>(R.id.descriptionView).text = mCurrentArticle?.description

        mVideosLiveView = findViewById(R.id.videos_list)
        mVideosLiveView.mReplaySectionControlListener = listener
        mVideosLiveView.setData("", mArticlesList)
        mVideosLiveView.scrollToPosition(mCurrentPosition)

        // Only articles with a non-empty streamUrl reach the player. Streams loaded here go
        // through reloadVodStream, while URLs already present go through openVodStream in
        // getStream.
        mReplayPlayerViewModel.subscribeStream().observe(this, Observer<MediaArticle>{
            it?.let {
                if (!it.streamUrl.isNullOrEmpty()) {
                    reloadVodStream(it)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the background fetches the current stream
        // again.
        getStream(mCurrentArticle)
    }

    /**
     * A null item is ignored.
     */
    override fun getStream(item: MediaArticle?) {
        item?.let {
            if (!item.streamUrl.isNullOrEmpty()) {
                openVodStream(item)
            } else {
                mReplayPlayerViewModel.loadStream(item)
            }
        }
    }

    private val listener = object: ReplaySectionControl.ReplaySectionControlListener {
        override fun onClick(position: Int, articlesList: List<MediaArticle>) {
            val article = articlesList[position]
            // TextUtils.equals treats two nulls as equal, so tapping the article that is already
            // current, or two id-less articles, changes nothing.
            if (!TextUtils.equals(mCurrentArticle?.id, article.id)) {
                mCurrentPosition = position
                mCurrentArticle = article
                findViewById<TextView>(R.id.titleView).text = mCurrentArticle?.title
                findViewById<TextView>(R.id.descriptionView).text = mCurrentArticle?.description
                // The old stream stops before the new one is requested, so it does not keep
                // playing while the new article loads.
                stopPlayer()
                getStream(mCurrentArticle)
            }
        }
    }
}

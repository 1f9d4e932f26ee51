/*
 * Hosts one HssPlayerFragment for catchup video and manages screen orientation around it. onCreate
 * locks the orientation and adds the fragment to the subclass's container. Each later
 * configuration change sets the player's full-screen state and, 1500 ms later, hands rotation to
 * the sensor. Stream, seek and stop requests are forwarded to the fragment held in mLiveFragment.
 */
package com.galvimex.andbeinconnect.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import com.galvimex.andbeinconnect.fragment.live.HssPlayerFragment
import com.galvimex.beinmaster.activity.BaseToolBarActivity
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.helpers.AppHelper

/**
 * Base activity for catchup video
 */
abstract class BaseCatchupActivity : BaseToolBarActivity(), HssPlayerFragment.FullScreenListener {

    abstract fun getPlayerContainerId(): Int

    /**
     * Set in viewPlayer during onCreate and null before that; every use goes through a safe call,
     * so calls made earlier do nothing or return null.
     */
    protected var mLiveFragment: HssPlayerFragment? = null

    private val mRotationHandler = Handler()
    /**
     * Lifts the lock set in onCreate: tablets may turn between both landscapes, while phones
     * follow the sensor in any orientation.
     */
    private val mRotationRunnable = Runnable {
        requestedOrientation = if (AppHelper.isTablet())
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        else
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    private fun viewPlayer() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        mLiveFragment = HssPlayerFragment.newInstance()
        mLiveFragment?.setFullScreenListener(this)
        fragmentTransaction.replace(getPlayerContainerId(), mLiveFragment!!)
        fragmentTransaction.commit()
    }

    abstract fun getStream(mediaArticle: MediaArticle?)

    fun getPlayerPosition(): Long? {
        // A stopped or absent player falls back to the stored VOD seek position; only a playing
        // player reports its current position.
        return if (mLiveFragment?.getPlayerView()?.getPlayer() == null || mLiveFragment?.getPlayerView()?.getPlayer()?.isPlaying() == false) {
            mLiveFragment?.playerView?.getVODSeekPosition()
        } else {
            mLiveFragment?.playerView?.getPlayer()?.position
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // A phone in landscape goes full screen, a tablet in landscape keeps its layout, and any
        // other orientation leaves full screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!AppHelper.isTablet()) {
                mLiveFragment?.setPlayerFullScreen()
                onClickFullScreen(true)
            }
        } else {
            mLiveFragment?.setPlayerNotFullScreen()
            onClickFullScreen(false)
        }

        // delay auto rotation
        mRotationHandler.removeCallbacks(mRotationRunnable)
        // Removing first keeps at most one pending unlock, so quick repeated rotations restart the
        // 1500 ms wait.
        mRotationHandler.postDelayed(mRotationRunnable, 1500)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = if (AppHelper.isTablet())
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // init player fragment
        viewPlayer()
    }

    override fun onResume() {
        super.onResume()

        mLiveFragment?.hideSchedule()
    }

    override fun onDestroy() {
        // Drops the pending unlock so it cannot run after the activity is destroyed.
        mRotationHandler.removeCallbacks(mRotationRunnable)
        super.onDestroy()
    }

    open fun openVodStream(mediaArticle: MediaArticle) {
        mLiveFragment?.setVODStream(mediaArticle)
    }

    open fun reloadVodStream(mediaArticle: MediaArticle) {
        mLiveFragment?.reloadVODStream(mediaArticle)
    }

    fun setPlayerPosition(position: Long) {
        mLiveFragment?.run {
            playerView?.setVODSeekPosition(position)
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to the full-screen changes made in
     * onConfigurationChanged.
     */
    override fun onClickFullScreen(isFullScreen: Boolean) {

    }

    fun stopPlayer() {
        mLiveFragment?.stopPlayer()
    }
}

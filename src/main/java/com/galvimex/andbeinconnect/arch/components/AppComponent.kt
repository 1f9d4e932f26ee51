/*
 * Declares the singleton Dagger graph built from ApplicationModule and NetworkModule, and lists
 * each class that receives field injection from it. Each inject method fills the @Inject members
 * of an object that already exists, so the application, repositories, fragments and player
 * activities must call it on themselves before they use those members.
 */
package com.galvimex.andbeinconnect.arch.components

import com.galvimex.andbeinconnect.BeinConnectApplication
import com.galvimex.andbeinconnect.arch.module.ApplicationModule
import com.galvimex.andbeinconnect.arch.module.NetworkModule
import com.galvimex.andbeinconnect.arch.repositories.DeviceManagementRepository
import com.galvimex.andbeinconnect.arch.repositories.MoviesPlayerRepository
import com.galvimex.andbeinconnect.arch.repositories.MoviesRepository
import com.galvimex.andbeinconnect.arch.repositories.OnDemandRepository
import com.galvimex.andbeinconnect.arch.repositories.ReplayPlayerRepository
import com.galvimex.andbeinconnect.arch.repositories.ReplayRepository
import com.galvimex.andbeinconnect.arch.repositories.SeriesPlayerRepository
import com.galvimex.andbeinconnect.arch.repositories.SeriesRepository
import com.galvimex.andbeinconnect.ui.login.DevicesActivity
import com.galvimex.andbeinconnect.ui.newhome.NewHomeFragment
import com.galvimex.andbeinconnect.ui.ondemand.OnDemandFragment
import com.galvimex.andbeinconnect.ui.ondemand.movies.MoviesCatgoriesFragment
import com.galvimex.andbeinconnect.ui.ondemand.movies.MoviesFragment
import com.galvimex.andbeinconnect.ui.ondemand.movies.MoviesPlayerActivity
import com.galvimex.andbeinconnect.ui.ondemand.series.SeriesFragment
import com.galvimex.andbeinconnect.ui.ondemand.series.SeriesPlayerActivity
import com.galvimex.andbeinconnect.ui.replay.ReplayFragment
import com.galvimex.andbeinconnect.ui.replay.activity.ReplayPlayerActivity
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = arrayOf(ApplicationModule::class, NetworkModule::class))
interface AppComponent {

    fun inject(application: BeinConnectApplication)


    //repository
    fun inject(onDemandRepository: OnDemandRepository)
    fun inject(replayRepository: ReplayRepository)
    fun inject(moviesRepository: MoviesRepository)
    fun inject(seriesRepository: SeriesRepository)
    fun inject(replayPlayerRepository: ReplayPlayerRepository)
    fun inject(moviesPlayerRepository: MoviesPlayerRepository)
    fun inject(seriesPlayerRepository: SeriesPlayerRepository)
    fun inject(deviceManagementRepository: DeviceManagementRepository)

    //activity
    fun inject(activity: DevicesActivity)

    //fragments and player activities
    fun inject(newHomeFragment: NewHomeFragment)
    fun inject(onDemandFragment: OnDemandFragment)
    fun inject(moviesCatgoriesFragment: MoviesCatgoriesFragment)
    fun inject(moviesFragment: MoviesFragment)
    /**
     * Parameter names such as moviePlayerActivity do not matter to Dagger; only the parameter type
     * selects which members are injected.
     */
    fun inject(moviePlayerActivity: MoviesPlayerActivity)
    fun inject(seriesFragment: SeriesFragment)
    fun inject(seriesPlayerActivity: SeriesPlayerActivity)
    fun inject(replayFragment: ReplayFragment)
    fun inject(replayPlayerActivity: ReplayPlayerActivity)
}

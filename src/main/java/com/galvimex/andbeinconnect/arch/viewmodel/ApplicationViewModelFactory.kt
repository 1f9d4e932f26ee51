/*
 * Builds each of the app's view models with the repository it needs, for use by ViewModelProvider.
 * The factory holds one instance of each repository and passes that same instance to every view
 * model it creates, so MoviesViewModel and MoviesCategoryViewModel share one MoviesRepository. A
 * requested class that matches none of the branches raises IllegalArgumentException.
 */
package com.galvimex.andbeinconnect.arch.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.galvimex.andbeinconnect.arch.repositories.DeviceManagementRepository
import com.galvimex.andbeinconnect.arch.repositories.MoviesPlayerRepository
import com.galvimex.andbeinconnect.arch.repositories.MoviesRepository
import com.galvimex.andbeinconnect.arch.repositories.OnDemandRepository
import com.galvimex.andbeinconnect.arch.repositories.ReplayPlayerRepository
import com.galvimex.andbeinconnect.arch.repositories.ReplayRepository
import com.galvimex.andbeinconnect.arch.repositories.SeriesPlayerRepository
import com.galvimex.andbeinconnect.arch.repositories.SeriesRepository

class ApplicationViewModelFactory(private val onDemandRepository: OnDemandRepository,
                                  private val replayRepository: ReplayRepository,
                                  private val moviesRepository: MoviesRepository,
                                  private val seriesRepository: SeriesRepository,
                                  private val replayPlayerRepository: ReplayPlayerRepository,
                                  private val moviesPlayerRepository: MoviesPlayerRepository,
                                  private val seriesPlayerRepository: SeriesPlayerRepository,
                                  private val deviceManagementRepository: DeviceManagementRepository) : ViewModelProvider.Factory {

    /**
     * Branches are tested in order and the first match wins. isAssignableFrom is true when the
     * requested class equals the candidate or is a supertype of it. So asking for a shared base
     * such as ViewModel would return an OnDemandViewModel, and any new view model needs its own
     * branch here.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel: ViewModel = if (modelClass.isAssignableFrom(OnDemandViewModel::class.java)) {
            OnDemandViewModel(onDemandRepository)
        } else if (modelClass.isAssignableFrom(ReplayViewModel::class.java)) {
            ReplayViewModel(replayRepository)
        } else if (modelClass.isAssignableFrom(MoviesViewModel::class.java)) {
            MoviesViewModel(moviesRepository)
        } else if (modelClass.isAssignableFrom(SeriesViewModel::class.java)) {
            SeriesViewModel(seriesRepository)
        } else if (modelClass.isAssignableFrom(ReplayPlayerViewModel::class.java)) {
            ReplayPlayerViewModel(replayPlayerRepository)
        } else if (modelClass.isAssignableFrom(MoviesPlayerViewModel::class.java)) {
            MoviesPlayerViewModel(moviesPlayerRepository)
        } else if (modelClass.isAssignableFrom(SeriesPlayerViewModel::class.java)) {
            SeriesPlayerViewModel(seriesPlayerRepository)
        } else if (modelClass.isAssignableFrom(MoviesCategoryViewModel::class.java)) {
            MoviesCategoryViewModel(moviesRepository)
        } else if (modelClass.isAssignableFrom(DeviceViewModel::class.java)) {
            DeviceViewModel(deviceManagementRepository)
        } else if (modelClass.isAssignableFrom(NewHomeViewModel::class.java)) {
            // NewHomeViewModel is the only branch built without a repository.
            NewHomeViewModel()
        } else {
            throw IllegalArgumentException("ViewModel Not Found")
        }
        // The cast is unchecked because T is erased. It holds whenever the chosen branch created
        // an instance of modelClass or of a subclass of it, which the isAssignableFrom tests
        // ensure.
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}

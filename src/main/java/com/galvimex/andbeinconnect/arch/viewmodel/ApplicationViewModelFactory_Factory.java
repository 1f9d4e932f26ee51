package com.galvimex.andbeinconnect.arch.viewmodel;

import b.a.b_2;

import c.a.a_2;

import com.galvimex.andbeinconnect.arch.repositories.DeviceManagementRepository;
import com.galvimex.andbeinconnect.arch.repositories.MoviesPlayerRepository;
import com.galvimex.andbeinconnect.arch.repositories.MoviesRepository;
import com.galvimex.andbeinconnect.arch.repositories.OnDemandRepository;
import com.galvimex.andbeinconnect.arch.repositories.ReplayPlayerRepository;
import com.galvimex.andbeinconnect.arch.repositories.ReplayRepository;
import com.galvimex.andbeinconnect.arch.repositories.SeriesPlayerRepository;
import com.galvimex.andbeinconnect.arch.repositories.SeriesRepository;

/**
 * Builds an ApplicationViewModelFactory from eight repository sources kept as fields. No
 * repository is obtained until get() runs.
 */
public final class ApplicationViewModelFactory_Factory implements b_2<ApplicationViewModelFactory> {
  private final a_2<OnDemandRepository> onDemandRepositoryProvider;

  private final a_2<ReplayRepository> replayRepositoryProvider;

  private final a_2<MoviesRepository> moviesRepositoryProvider;

  private final a_2<SeriesRepository> seriesRepositoryProvider;

  private final a_2<ReplayPlayerRepository> replayPlayerRepositoryProvider;

  private final a_2<MoviesPlayerRepository> moviesPlayerRepositoryProvider;

  private final a_2<SeriesPlayerRepository> seriesPlayerRepositoryProvider;

  private final a_2<DeviceManagementRepository> deviceManagementRepositoryProvider;

  /**
   * Stores the sources exactly as passed, with no null check, so a null source fails only later,
   * when get() is called.
   */
  public ApplicationViewModelFactory_Factory(
      a_2<OnDemandRepository> onDemandRepositoryProvider,
      a_2<ReplayRepository> replayRepositoryProvider,
      a_2<MoviesRepository> moviesRepositoryProvider,
      a_2<SeriesRepository> seriesRepositoryProvider,
      a_2<ReplayPlayerRepository> replayPlayerRepositoryProvider,
      a_2<MoviesPlayerRepository> moviesPlayerRepositoryProvider,
      a_2<SeriesPlayerRepository> seriesPlayerRepositoryProvider,
      a_2<DeviceManagementRepository> deviceManagementRepositoryProvider) {
    this.onDemandRepositoryProvider = onDemandRepositoryProvider;
    this.replayRepositoryProvider = replayRepositoryProvider;
    this.moviesRepositoryProvider = moviesRepositoryProvider;
    this.seriesRepositoryProvider = seriesRepositoryProvider;
    this.replayPlayerRepositoryProvider = replayPlayerRepositoryProvider;
    this.moviesPlayerRepositoryProvider = moviesPlayerRepositoryProvider;
    this.seriesPlayerRepositoryProvider = seriesPlayerRepositoryProvider;
    this.deviceManagementRepositoryProvider = deviceManagementRepositoryProvider;
  }

  @Override
  public ApplicationViewModelFactory get() {
    // Calls get() on all eight sources on every call and returns a new ApplicationViewModelFactory
    // each time. Whether the repositories are shared between calls depends entirely on what those
    // sources return. The argument order follows the ApplicationViewModelFactory constructor.
    return new ApplicationViewModelFactory(onDemandRepositoryProvider.get(), replayRepositoryProvider.get(), moviesRepositoryProvider.get(), seriesRepositoryProvider.get(), replayPlayerRepositoryProvider.get(), moviesPlayerRepositoryProvider.get(), seriesPlayerRepositoryProvider.get(), deviceManagementRepositoryProvider.get());
  }

  /**
   * Static equivalent of the constructor. It takes the same eight sources in the same order and
   * does no other work.
   */
  public static ApplicationViewModelFactory_Factory create(
      a_2<OnDemandRepository> onDemandRepositoryProvider,
      a_2<ReplayRepository> replayRepositoryProvider,
      a_2<MoviesRepository> moviesRepositoryProvider,
      a_2<SeriesRepository> seriesRepositoryProvider,
      a_2<ReplayPlayerRepository> replayPlayerRepositoryProvider,
      a_2<MoviesPlayerRepository> moviesPlayerRepositoryProvider,
      a_2<SeriesPlayerRepository> seriesPlayerRepositoryProvider,
      a_2<DeviceManagementRepository> deviceManagementRepositoryProvider) {
    return new ApplicationViewModelFactory_Factory(onDemandRepositoryProvider, replayRepositoryProvider, moviesRepositoryProvider, seriesRepositoryProvider, replayPlayerRepositoryProvider, moviesPlayerRepositoryProvider, seriesPlayerRepositoryProvider, deviceManagementRepositoryProvider);
  }

  /**
   * Builds an ApplicationViewModelFactory directly from repositories that are already resolved,
   * skipping the sources. It passes them on in constructor order.
   */
  public static ApplicationViewModelFactory newApplicationViewModelFactory(
      OnDemandRepository onDemandRepository, ReplayRepository replayRepository,
      MoviesRepository moviesRepository, SeriesRepository seriesRepository,
      ReplayPlayerRepository replayPlayerRepository,
      MoviesPlayerRepository moviesPlayerRepository,
      SeriesPlayerRepository seriesPlayerRepository,
      DeviceManagementRepository deviceManagementRepository) {
    return new ApplicationViewModelFactory(onDemandRepository, replayRepository, moviesRepository, seriesRepository, replayPlayerRepository, moviesPlayerRepository, seriesPlayerRepository, deviceManagementRepository);
  }
}

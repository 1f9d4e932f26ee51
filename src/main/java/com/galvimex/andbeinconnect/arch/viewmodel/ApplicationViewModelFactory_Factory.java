/*
 * Builds ApplicationViewModelFactory instances for the Dagger graph from one javax.inject Provider
 * for each of the eight repositories the factory's constructor takes. The graph gets this holder
 * through create and then calls get whenever it needs a factory. Each get asks every provider for
 * its repository and passes them in a fixed order. newApplicationViewModelFactory skips the
 * providers and takes repository objects that are already built. The provider fields never change
 * after construction, so one holder can serve any number of get calls.
 */
package com.galvimex.andbeinconnect.arch.viewmodel;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.galvimex.andbeinconnect.arch.repositories.DeviceManagementRepository;
import com.galvimex.andbeinconnect.arch.repositories.MoviesPlayerRepository;
import com.galvimex.andbeinconnect.arch.repositories.MoviesRepository;
import com.galvimex.andbeinconnect.arch.repositories.OnDemandRepository;
import com.galvimex.andbeinconnect.arch.repositories.ReplayPlayerRepository;
import com.galvimex.andbeinconnect.arch.repositories.ReplayRepository;
import com.galvimex.andbeinconnect.arch.repositories.SeriesPlayerRepository;
import com.galvimex.andbeinconnect.arch.repositories.SeriesRepository;

public final class ApplicationViewModelFactory_Factory implements Factory<ApplicationViewModelFactory> {
  /**
   * Each provider field is final and set once in the constructor. Whether a provider hands back a
   * shared repository or a fresh one on each get is decided by that provider, not by this class.
   */
  private final Provider<OnDemandRepository> onDemandRepositoryProvider;

  private final Provider<ReplayRepository> replayRepositoryProvider;

  private final Provider<MoviesRepository> moviesRepositoryProvider;

  private final Provider<SeriesRepository> seriesRepositoryProvider;

  private final Provider<ReplayPlayerRepository> replayPlayerRepositoryProvider;

  private final Provider<MoviesPlayerRepository> moviesPlayerRepositoryProvider;

  private final Provider<SeriesPlayerRepository> seriesPlayerRepositoryProvider;

  private final Provider<DeviceManagementRepository> deviceManagementRepositoryProvider;

  /**
   * Stores the providers without calling them, so no repository is created until get runs. A null
   * provider is accepted here and only surfaces as a NullPointerException when get dereferences
   * it.
   */
  public ApplicationViewModelFactory_Factory(
      Provider<OnDemandRepository> onDemandRepositoryProvider,
      Provider<ReplayRepository> replayRepositoryProvider,
      Provider<MoviesRepository> moviesRepositoryProvider,
      Provider<SeriesRepository> seriesRepositoryProvider,
      Provider<ReplayPlayerRepository> replayPlayerRepositoryProvider,
      Provider<MoviesPlayerRepository> moviesPlayerRepositoryProvider,
      Provider<SeriesPlayerRepository> seriesPlayerRepositoryProvider,
      Provider<DeviceManagementRepository> deviceManagementRepositoryProvider) {
    this.onDemandRepositoryProvider = onDemandRepositoryProvider;
    this.replayRepositoryProvider = replayRepositoryProvider;
    this.moviesRepositoryProvider = moviesRepositoryProvider;
    this.seriesRepositoryProvider = seriesRepositoryProvider;
    this.replayPlayerRepositoryProvider = replayPlayerRepositoryProvider;
    this.moviesPlayerRepositoryProvider = moviesPlayerRepositoryProvider;
    this.seriesPlayerRepositoryProvider = seriesPlayerRepositoryProvider;
    this.deviceManagementRepositoryProvider = deviceManagementRepositoryProvider;
  }

  /**
   * Returns a new ApplicationViewModelFactory on every call instead of caching one. The providers
   * are queried left to right, on-demand first and device management last, and each value goes
   * into the matching constructor position.
   */
  @Override
  public ApplicationViewModelFactory get() {
    return new ApplicationViewModelFactory(onDemandRepositoryProvider.get(), replayRepositoryProvider.get(), moviesRepositoryProvider.get(), seriesRepositoryProvider.get(), replayPlayerRepositoryProvider.get(), moviesPlayerRepositoryProvider.get(), seriesPlayerRepositoryProvider.get(), deviceManagementRepositoryProvider.get());
  }

  /**
   * Static entry point that wraps the eight providers in a new holder. It does the same thing as
   * calling the constructor directly.
   */
  public static ApplicationViewModelFactory_Factory create(
      Provider<OnDemandRepository> onDemandRepositoryProvider,
      Provider<ReplayRepository> replayRepositoryProvider,
      Provider<MoviesRepository> moviesRepositoryProvider,
      Provider<SeriesRepository> seriesRepositoryProvider,
      Provider<ReplayPlayerRepository> replayPlayerRepositoryProvider,
      Provider<MoviesPlayerRepository> moviesPlayerRepositoryProvider,
      Provider<SeriesPlayerRepository> seriesPlayerRepositoryProvider,
      Provider<DeviceManagementRepository> deviceManagementRepositoryProvider) {
    return new ApplicationViewModelFactory_Factory(onDemandRepositoryProvider, replayRepositoryProvider, moviesRepositoryProvider, seriesRepositoryProvider, replayPlayerRepositoryProvider, moviesPlayerRepositoryProvider, seriesPlayerRepositoryProvider, deviceManagementRepositoryProvider);
  }

  /**
   * Builds the factory from repositories that are already resolved, bypassing the providers. Each
   * call uses exactly the instances passed in.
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

/*
 * Builds the ApplicationViewModelFactory from a NetworkModule and eight repositories. Each
 * repository arrives as a Provider stored at construction. get() resolves all eight in a fixed
 * order: on-demand, replay, movies, series, replay player, movies player, series player, then
 * device management. It hands them to the module's provide method through a static helper that
 * rejects a null result. Nothing is cached, so every get() asks each provider again and calls the
 * module again.
 */
package com.galvimex.andbeinconnect.arch.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.galvimex.andbeinconnect.arch.repositories.DeviceManagementRepository;
import com.galvimex.andbeinconnect.arch.repositories.MoviesPlayerRepository;
import com.galvimex.andbeinconnect.arch.repositories.MoviesRepository;
import com.galvimex.andbeinconnect.arch.repositories.OnDemandRepository;
import com.galvimex.andbeinconnect.arch.repositories.ReplayPlayerRepository;
import com.galvimex.andbeinconnect.arch.repositories.ReplayRepository;
import com.galvimex.andbeinconnect.arch.repositories.SeriesPlayerRepository;
import com.galvimex.andbeinconnect.arch.repositories.SeriesRepository;
import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory;

public final class NetworkModule_ProvideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseFactory implements Factory<ApplicationViewModelFactory> {
  private final NetworkModule module;

  /**
   * Providers are held rather than repositories, so resolution is put off until get();
   * constructing this factory asks none of them for a value.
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
   * Arguments are stored as given with no null check; a null provider fails with
   * NullPointerException when get() calls it.
   */
  public NetworkModule_ProvideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseFactory(NetworkModule module,
      Provider<OnDemandRepository> onDemandRepositoryProvider,
      Provider<ReplayRepository> replayRepositoryProvider,
      Provider<MoviesRepository> moviesRepositoryProvider,
      Provider<SeriesRepository> seriesRepositoryProvider,
      Provider<ReplayPlayerRepository> replayPlayerRepositoryProvider,
      Provider<MoviesPlayerRepository> moviesPlayerRepositoryProvider,
      Provider<SeriesPlayerRepository> seriesPlayerRepositoryProvider,
      Provider<DeviceManagementRepository> deviceManagementRepositoryProvider) {
    this.module=module;
    this.onDemandRepositoryProvider=onDemandRepositoryProvider;
    this.replayRepositoryProvider=replayRepositoryProvider;
    this.moviesRepositoryProvider=moviesRepositoryProvider;
    this.seriesRepositoryProvider=seriesRepositoryProvider;
    this.replayPlayerRepositoryProvider=replayPlayerRepositoryProvider;
    this.moviesPlayerRepositoryProvider=moviesPlayerRepositoryProvider;
    this.seriesPlayerRepositoryProvider=seriesPlayerRepositoryProvider;
    this.deviceManagementRepositoryProvider=deviceManagementRepositoryProvider;
  }

  @Override
  public ApplicationViewModelFactory get() {
    // Java evaluates these arguments left to right, so the providers are called in declaration
    // order. If one throws, the later ones are not called and the module is never reached. Every
    // argument type differs, so a reordering that breaks the match with the helper's parameters
    // fails to compile.
    return proxyProvideApplicationViewModelFactory$beINConnect_franceWithoutVersionRelease(module, onDemandRepositoryProvider.get(), replayRepositoryProvider.get(), moviesRepositoryProvider.get(), seriesRepositoryProvider.get(), replayPlayerRepositoryProvider.get(), moviesPlayerRepositoryProvider.get(), seriesPlayerRepositoryProvider.get(), deviceManagementRepositoryProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same nine arguments in the same order.
   */
  public static NetworkModule_ProvideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseFactory create(
      NetworkModule module, Provider<OnDemandRepository> onDemandRepositoryProvider,
      Provider<ReplayRepository> replayRepositoryProvider,
      Provider<MoviesRepository> moviesRepositoryProvider,
      Provider<SeriesRepository> seriesRepositoryProvider,
      Provider<ReplayPlayerRepository> replayPlayerRepositoryProvider,
      Provider<MoviesPlayerRepository> moviesPlayerRepositoryProvider,
      Provider<SeriesPlayerRepository> seriesPlayerRepositoryProvider,
      Provider<DeviceManagementRepository> deviceManagementRepositoryProvider) {
    return new NetworkModule_ProvideApplicationViewModelFactory$beINConnect_franceWithoutVersionReleaseFactory(module, onDemandRepositoryProvider, replayRepositoryProvider, moviesRepositoryProvider, seriesRepositoryProvider, replayPlayerRepositoryProvider, moviesPlayerRepositoryProvider, seriesPlayerRepositoryProvider, deviceManagementRepositoryProvider);
  }

  /**
   * Takes already-resolved repositories rather than providers, so it can be called with any
   * instances, including ones built outside the provider graph; the null check still applies.
   */
  public static ApplicationViewModelFactory proxyProvideApplicationViewModelFactory$beINConnect_franceWithoutVersionRelease(
      NetworkModule instance, OnDemandRepository onDemandRepository,
      ReplayRepository replayRepository, MoviesRepository moviesRepository,
      SeriesRepository seriesRepository, ReplayPlayerRepository replayPlayerRepository,
      MoviesPlayerRepository moviesPlayerRepository,
      SeriesPlayerRepository seriesPlayerRepository,
      DeviceManagementRepository deviceManagementRepository) {
    // The module is called with the eight repositories in the order received; a null return throws
    // NullPointerException with the given message.
    return Preconditions.checkNotNull(instance.provideApplicationViewModelFactory$beINConnect_franceWithoutVersionRelease(onDemandRepository, replayRepository, moviesRepository, seriesRepository, replayPlayerRepository, moviesPlayerRepository, seriesPlayerRepository, deviceManagementRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Makes MoviesPlayerRepository objects for Dagger, passing the constructor the SSOService the
 * stored provider returns.
 */
package com.galvimex.andbeinconnect.arch.repositories;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.galvimex.beinmaster.api.sso.SSOService;

public final class MoviesPlayerRepository_Factory implements Factory<MoviesPlayerRepository> {
  private final Provider<SSOService> ssoApiManagerProvider;

  public MoviesPlayerRepository_Factory(Provider<SSOService> ssoApiManagerProvider) {
    this.ssoApiManagerProvider = ssoApiManagerProvider;
  }

  public static MoviesPlayerRepository_Factory create(
      Provider<SSOService> ssoApiManagerProvider) {
    return new MoviesPlayerRepository_Factory(ssoApiManagerProvider);
  }

  /**
   * This static path lets a caller that already holds an SSOService build the repository without
   * any Provider. It creates the same object as get().
   */
  public static MoviesPlayerRepository newMoviesPlayerRepository(
      SSOService ssoApiManager) {
    return new MoviesPlayerRepository(ssoApiManager);
  }

  @Override
  public MoviesPlayerRepository get() {
    return new MoviesPlayerRepository(ssoApiManagerProvider.get());
  }
}

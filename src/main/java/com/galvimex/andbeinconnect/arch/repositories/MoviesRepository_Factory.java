/*
 * Makes MoviesRepository objects for Dagger from an SSOService and a Gson, each resolved from its
 * own provider on every call.
 */
package com.galvimex.andbeinconnect.arch.repositories;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.google.gson.Gson;
import com.galvimex.beinmaster.api.sso.SSOService;

public final class MoviesRepository_Factory implements Factory<MoviesRepository> {
  private final Provider<SSOService> ssoApiManagerProvider;

  private final Provider<Gson> gsonProvider;

  public MoviesRepository_Factory(Provider<SSOService> ssoApiManagerProvider,
      Provider<Gson> gsonProvider) {
    this.ssoApiManagerProvider = ssoApiManagerProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MoviesRepository_Factory create(Provider<SSOService> ssoApiManagerProvider,
      Provider<Gson> gsonProvider) {
    return new MoviesRepository_Factory(ssoApiManagerProvider, gsonProvider);
  }

  public static MoviesRepository newMoviesRepository(SSOService ssoApiManager, Gson gson) {
    return new MoviesRepository(ssoApiManager, gson);
  }

  @Override
  public MoviesRepository get() {
    // Neither provider is cached here, so a new MoviesRepository is made on each call. Whether the
    // SSOService and Gson are shared between repositories depends only on what their providers
    // return.
    return new MoviesRepository(ssoApiManagerProvider.get(), gsonProvider.get());
  }
}

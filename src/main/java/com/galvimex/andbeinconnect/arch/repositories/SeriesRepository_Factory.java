/*
 * Makes SeriesRepository objects for Dagger by calling the constructor with an SSOService and a
 * Gson from the two held providers. NetworkModule.provideSeriesRepository offers a second route to
 * the same type, while this factory calls the constructor directly.
 */
package com.galvimex.andbeinconnect.arch.repositories;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.google.gson.Gson;
import com.galvimex.beinmaster.api.sso.SSOService;

public final class SeriesRepository_Factory implements Factory<SeriesRepository> {
  private final Provider<SSOService> ssoApiManagerProvider;

  private final Provider<Gson> gsonProvider;

  public SeriesRepository_Factory(Provider<SSOService> ssoApiManagerProvider,
      Provider<Gson> gsonProvider) {
    this.ssoApiManagerProvider = ssoApiManagerProvider;
    this.gsonProvider = gsonProvider;
  }

  public static SeriesRepository_Factory create(Provider<SSOService> ssoApiManagerProvider,
      Provider<Gson> gsonProvider) {
    return new SeriesRepository_Factory(ssoApiManagerProvider, gsonProvider);
  }

  public static SeriesRepository newSeriesRepository(SSOService ssoApiManager, Gson gson) {
    return new SeriesRepository(ssoApiManager, gson);
  }

  @Override
  public SeriesRepository get() {
    // Arguments resolve left to right, so the SSOService is obtained first. A fresh
    // SeriesRepository is returned on every call.
    return new SeriesRepository(ssoApiManagerProvider.get(), gsonProvider.get());
  }
}

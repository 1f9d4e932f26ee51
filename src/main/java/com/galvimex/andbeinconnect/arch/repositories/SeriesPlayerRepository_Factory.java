/*
 * Makes SeriesPlayerRepository objects for Dagger by calling the constructor with the SSOService
 * taken from the held provider.
 */
package com.galvimex.andbeinconnect.arch.repositories;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.galvimex.beinmaster.api.sso.SSOService;

public final class SeriesPlayerRepository_Factory implements Factory<SeriesPlayerRepository> {
  private final Provider<SSOService> ssoApiManagerProvider;

  public SeriesPlayerRepository_Factory(Provider<SSOService> ssoApiManagerProvider) {
    this.ssoApiManagerProvider = ssoApiManagerProvider;
  }

  public static SeriesPlayerRepository_Factory create(
      Provider<SSOService> ssoApiManagerProvider) {
    return new SeriesPlayerRepository_Factory(ssoApiManagerProvider);
  }

  public static SeriesPlayerRepository newSeriesPlayerRepository(
      SSOService ssoApiManager) {
    return new SeriesPlayerRepository(ssoApiManager);
  }

  @Override
  public SeriesPlayerRepository get() {
    // The provider is read on each call and a new repository is returned. Nothing is stored beyond
    // the provider reference set in the constructor.
    return new SeriesPlayerRepository(ssoApiManagerProvider.get());
  }
}

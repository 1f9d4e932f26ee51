/*
 * Makes OnDemandRepository objects for Dagger. On each request it resolves an SSOService and a
 * Gson from the two held providers and passes them to the constructor in that order.
 */
package com.galvimex.andbeinconnect.arch.repositories;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.google.gson.Gson;
import com.galvimex.beinmaster.api.sso.SSOService;

public final class OnDemandRepository_Factory implements Factory<OnDemandRepository> {
  private final Provider<SSOService> ssoApiManagerProvider;

  private final Provider<Gson> gsonProvider;

  public OnDemandRepository_Factory(Provider<SSOService> ssoApiManagerProvider,
      Provider<Gson> gsonProvider) {
    this.ssoApiManagerProvider = ssoApiManagerProvider;
    this.gsonProvider = gsonProvider;
  }

  public static OnDemandRepository_Factory create(Provider<SSOService> ssoApiManagerProvider,
      Provider<Gson> gsonProvider) {
    return new OnDemandRepository_Factory(ssoApiManagerProvider, gsonProvider);
  }

  /**
   * Static counterpart of get() for callers that already have both dependencies in hand. No
   * Provider is involved, and a constructor result cannot be null.
   */
  public static OnDemandRepository newOnDemandRepository(SSOService ssoApiManager, Gson gson) {
    return new OnDemandRepository(ssoApiManager, gson);
  }

  @Override
  public OnDemandRepository get() {
    return new OnDemandRepository(ssoApiManagerProvider.get(), gsonProvider.get());
  }
}

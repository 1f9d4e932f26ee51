/*
 * Makes ReplayRepository objects for Dagger, feeding the constructor the SSOService that the
 * stored provider yields.
 */
package com.galvimex.andbeinconnect.arch.repositories;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.galvimex.beinmaster.api.sso.SSOService;

public final class ReplayRepository_Factory implements Factory<ReplayRepository> {
  private final Provider<SSOService> ssoApiManagerProvider;

  public ReplayRepository_Factory(Provider<SSOService> ssoApiManagerProvider) {
    this.ssoApiManagerProvider = ssoApiManagerProvider;
  }

  public static ReplayRepository_Factory create(Provider<SSOService> ssoApiManagerProvider) {
    return new ReplayRepository_Factory(ssoApiManagerProvider);
  }

  /**
   * Builds the repository directly from an SSOService the caller supplies, skipping the provider
   * used by get().
   */
  public static ReplayRepository newReplayRepository(SSOService ssoApiManager) {
    return new ReplayRepository(ssoApiManager);
  }

  @Override
  public ReplayRepository get() {
    return new ReplayRepository(ssoApiManagerProvider.get());
  }
}

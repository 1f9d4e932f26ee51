/*
 * Makes ReplayPlayerRepository objects for Dagger by calling the constructor with the SSOService
 * from the held provider.
 */
package com.galvimex.andbeinconnect.arch.repositories;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.galvimex.beinmaster.api.sso.SSOService;

public final class ReplayPlayerRepository_Factory implements Factory<ReplayPlayerRepository> {
  private final Provider<SSOService> ssoApiManagerProvider;

  public ReplayPlayerRepository_Factory(Provider<SSOService> ssoApiManagerProvider) {
    this.ssoApiManagerProvider = ssoApiManagerProvider;
  }

  public static ReplayPlayerRepository_Factory create(
      Provider<SSOService> ssoApiManagerProvider) {
    return new ReplayPlayerRepository_Factory(ssoApiManagerProvider);
  }

  public static ReplayPlayerRepository newReplayPlayerRepository(
      SSOService ssoApiManager) {
    return new ReplayPlayerRepository(ssoApiManager);
  }

  @Override
  public ReplayPlayerRepository get() {
    // Every call constructs a new repository. The provider is asked again each time, so no
    // SSOService is held between calls in this factory.
    return new ReplayPlayerRepository(ssoApiManagerProvider.get());
  }
}

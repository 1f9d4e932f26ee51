/*
 * Supplies a ReplayPlayerRepository from the NetworkModule, which needs only an SSOService. get()
 * pulls the service from its provider and passes it on through a static helper whose null check
 * makes a null repository throw NullPointerException. Every get() repeats the lookup and the
 * module call.
 */
package com.galvimex.andbeinconnect.arch.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.galvimex.andbeinconnect.arch.repositories.ReplayPlayerRepository;
import com.galvimex.beinmaster.api.sso.SSOService;

public final class NetworkModule_ProvideReplayPlayerRepositoryFactory implements Factory<ReplayPlayerRepository> {
  private final NetworkModule module;

  private final Provider<SSOService> ssoApiManagerProvider;

  /**
   * Stores both arguments without checking them, so a null provider or module fails only when
   * get() runs.
   */
  public NetworkModule_ProvideReplayPlayerRepositoryFactory(NetworkModule module,
      Provider<SSOService> ssoApiManagerProvider) {
    this.module=module;
    this.ssoApiManagerProvider=ssoApiManagerProvider;
  }

  @Override
  public ReplayPlayerRepository get() {
    return proxyProvideReplayPlayerRepository(module, ssoApiManagerProvider.get());
  }

  public static NetworkModule_ProvideReplayPlayerRepositoryFactory create(NetworkModule module,
      Provider<SSOService> ssoApiManagerProvider) {
    return new NetworkModule_ProvideReplayPlayerRepositoryFactory(module, ssoApiManagerProvider);
  }

  /**
   * Can be used with a service obtained elsewhere, skipping the provider.
   */
  public static ReplayPlayerRepository proxyProvideReplayPlayerRepository(NetworkModule instance,
      SSOService ssoApiManager) {
    return Preconditions.checkNotNull(instance.provideReplayPlayerRepository(ssoApiManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

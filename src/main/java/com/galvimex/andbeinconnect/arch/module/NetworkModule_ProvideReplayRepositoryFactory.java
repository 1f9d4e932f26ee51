/*
 * Supplies a ReplayRepository by giving the NetworkModule an SSOService taken from a provider.
 * Each get() does the lookup and the module call afresh. The static helper throws
 * NullPointerException if the module returns null.
 */
package com.galvimex.andbeinconnect.arch.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.galvimex.andbeinconnect.arch.repositories.ReplayRepository;
import com.galvimex.beinmaster.api.sso.SSOService;

public final class NetworkModule_ProvideReplayRepositoryFactory implements Factory<ReplayRepository> {
  private final NetworkModule module;

  /**
   * The provider is not called at construction, so building this factory does not require the
   * service to be available yet.
   */
  private final Provider<SSOService> ssoApiManagerProvider;

  public NetworkModule_ProvideReplayRepositoryFactory(NetworkModule module,
      Provider<SSOService> ssoApiManagerProvider) {
    this.module=module;
    this.ssoApiManagerProvider=ssoApiManagerProvider;
  }

  @Override
  public ReplayRepository get() {
    return proxyProvideReplayRepository(module, ssoApiManagerProvider.get());
  }

  public static NetworkModule_ProvideReplayRepositoryFactory create(NetworkModule module,
      Provider<SSOService> ssoApiManagerProvider) {
    return new NetworkModule_ProvideReplayRepositoryFactory(module, ssoApiManagerProvider);
  }

  public static ReplayRepository proxyProvideReplayRepository(NetworkModule instance,
      SSOService ssoApiManager) {
    // The message names the contract the module breaks when it returns null.
    return Preconditions.checkNotNull(instance.provideReplayRepository(ssoApiManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

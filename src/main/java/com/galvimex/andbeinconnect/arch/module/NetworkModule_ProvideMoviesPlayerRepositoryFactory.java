/*
 * Supplies a MoviesPlayerRepository built by the NetworkModule from an SSOService. get() resolves
 * the service from its provider, then calls the module through a static helper that throws
 * NullPointerException on a null result. Nothing is cached, so each get() repeats both steps.
 */
package com.galvimex.andbeinconnect.arch.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.galvimex.andbeinconnect.arch.repositories.MoviesPlayerRepository;
import com.galvimex.beinmaster.api.sso.SSOService;

public final class NetworkModule_ProvideMoviesPlayerRepositoryFactory implements Factory<MoviesPlayerRepository> {
  private final NetworkModule module;

  /**
   * Only the provider is held; the service itself is fetched inside get().
   */
  private final Provider<SSOService> ssoApiManagerProvider;

  public NetworkModule_ProvideMoviesPlayerRepositoryFactory(NetworkModule module,
      Provider<SSOService> ssoApiManagerProvider) {
    this.module=module;
    this.ssoApiManagerProvider=ssoApiManagerProvider;
  }

  @Override
  public MoviesPlayerRepository get() {
    return proxyProvideMoviesPlayerRepository(module, ssoApiManagerProvider.get());
  }

  public static NetworkModule_ProvideMoviesPlayerRepositoryFactory create(NetworkModule module,
      Provider<SSOService> ssoApiManagerProvider) {
    return new NetworkModule_ProvideMoviesPlayerRepositoryFactory(module, ssoApiManagerProvider);
  }

  /**
   * Takes an already-resolved service, so it can be called without any Provider; the null check is
   * the same as in get().
   */
  public static MoviesPlayerRepository proxyProvideMoviesPlayerRepository(NetworkModule instance,
      SSOService ssoApiManager) {
    return Preconditions.checkNotNull(instance.provideMoviesPlayerRepository(ssoApiManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

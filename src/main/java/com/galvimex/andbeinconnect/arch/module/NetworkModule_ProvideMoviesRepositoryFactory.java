/*
 * Supplies a MoviesRepository that the NetworkModule builds from two dependencies, an SSOService
 * and a Gson. Both are held as providers and resolved in get(), the service first and then Gson,
 * before the module is called. A null repository is rejected with NullPointerException. No result
 * is kept, so each get() resolves both dependencies and calls the module again.
 */
package com.galvimex.andbeinconnect.arch.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.google.gson.Gson;
import com.galvimex.andbeinconnect.arch.repositories.MoviesRepository;
import com.galvimex.beinmaster.api.sso.SSOService;

public final class NetworkModule_ProvideMoviesRepositoryFactory implements Factory<MoviesRepository> {
  private final NetworkModule module;

  private final Provider<SSOService> ssoApiManagerProvider;

  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideMoviesRepositoryFactory(NetworkModule module,
      Provider<SSOService> ssoApiManagerProvider, Provider<Gson> gsonProvider) {
    this.module=module;
    this.ssoApiManagerProvider=ssoApiManagerProvider;
    this.gsonProvider=gsonProvider;
  }

  @Override
  public MoviesRepository get() {
    // If the service provider throws, Gson is never resolved and the module is not called.
    return proxyProvideMoviesRepository(module, ssoApiManagerProvider.get(), gsonProvider.get());
  }

  public static NetworkModule_ProvideMoviesRepositoryFactory create(NetworkModule module,
      Provider<SSOService> ssoApiManagerProvider, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideMoviesRepositoryFactory(module, ssoApiManagerProvider, gsonProvider);
  }

  public static MoviesRepository proxyProvideMoviesRepository(NetworkModule instance,
      SSOService ssoApiManager, Gson gson) {
    return Preconditions.checkNotNull(instance.provideMoviesRepository(ssoApiManager, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Hands Dagger a SeriesRepository built by NetworkModule.provideSeriesRepository from two
 * dependencies: an SSOService and a Gson. Each comes from its own provider, and both are resolved
 * on every get().
 */
package com.galvimex.andbeinconnect.arch.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.google.gson.Gson;
import com.galvimex.andbeinconnect.arch.repositories.SeriesRepository;
import com.galvimex.beinmaster.api.sso.SSOService;

public final class NetworkModule_ProvideSeriesRepositoryFactory implements Factory<SeriesRepository> {
  private final NetworkModule module;

  private final Provider<SSOService> ssoApiManagerProvider;

  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideSeriesRepositoryFactory(NetworkModule module,
      Provider<SSOService> ssoApiManagerProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.ssoApiManagerProvider = ssoApiManagerProvider;
    this.gsonProvider = gsonProvider;
  }

  public static NetworkModule_ProvideSeriesRepositoryFactory create(NetworkModule module,
      Provider<SSOService> ssoApiManagerProvider, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideSeriesRepositoryFactory(module, ssoApiManagerProvider, gsonProvider);
  }

  public static SeriesRepository proxyProvideSeriesRepository(NetworkModule instance,
      SSOService ssoApiManager, Gson gson) {
    // A null from the module method fails at once with this message, so anything injecting
    // SeriesRepository through this factory never receives null.
    return Preconditions.checkNotNull(instance.provideSeriesRepository(ssoApiManager, gson), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SeriesRepository get() {
    // Java evaluates arguments left to right, so the SSOService is resolved before the Gson. If
    // the first provider throws, the Gson provider is never asked.
    return proxyProvideSeriesRepository(module, ssoApiManagerProvider.get(), gsonProvider.get());
  }
}

/*
 * Supplies an OnDemandRepository by handing the NetworkModule an SSOService and a Gson, each taken
 * from its own provider at get() time. The static helper calls the module and turns a null return
 * into a NullPointerException with a fixed message. Nothing is cached, so repeated get() calls
 * repeat both lookups and the module call.
 */
package com.galvimex.andbeinconnect.arch.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.google.gson.Gson;
import com.galvimex.andbeinconnect.arch.repositories.OnDemandRepository;
import com.galvimex.beinmaster.api.sso.SSOService;

public final class NetworkModule_ProvideOnDemandRepositoryFactory implements Factory<OnDemandRepository> {
  private final NetworkModule module;

  private final Provider<SSOService> ssoApiManagerProvider;

  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideOnDemandRepositoryFactory(NetworkModule module,
      Provider<SSOService> ssoApiManagerProvider, Provider<Gson> gsonProvider) {
    this.module=module;
    this.ssoApiManagerProvider=ssoApiManagerProvider;
    this.gsonProvider=gsonProvider;
  }

  @Override
  public OnDemandRepository get() {
    // Arguments resolve left to right, the service before Gson; a failure in either stops before
    // the module runs.
    return proxyProvideOnDemandRepository(module, ssoApiManagerProvider.get(), gsonProvider.get());
  }

  public static NetworkModule_ProvideOnDemandRepositoryFactory create(NetworkModule module,
      Provider<SSOService> ssoApiManagerProvider, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideOnDemandRepositoryFactory(module, ssoApiManagerProvider, gsonProvider);
  }

  public static OnDemandRepository proxyProvideOnDemandRepository(NetworkModule instance,
      SSOService ssoApiManager, Gson gson) {
    return Preconditions.checkNotNull(instance.provideOnDemandRepository(ssoApiManager, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}

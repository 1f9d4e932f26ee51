/*
 * Hands Dagger an SSOService by resolving a Retrofit from its provider and passing it to
 * NetworkModule.provideSSOService. Because of that call chain, the Retrofit is always obtained
 * before the module method runs.
 */
package com.galvimex.andbeinconnect.arch.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.galvimex.beinmaster.api.sso.SSOService;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideSSOServiceFactory implements Factory<SSOService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideSSOServiceFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static NetworkModule_ProvideSSOServiceFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideSSOServiceFactory(module, retrofitProvider);
  }

  /**
   * Can be called without a factory instance. If provideSSOService returns null, checkNotNull
   * throws a NullPointerException with this message instead of passing the null on.
   */
  public static SSOService proxyProvideSSOService(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideSSOService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SSOService get() {
    return proxyProvideSSOService(module, retrofitProvider.get());
  }
}

/*
 * Hands Dagger a Retrofit instance by taking an OkHttpClient from its provider and passing it to
 * NetworkModule.provideRetrofit. The instance get() and the static proxy both go through that one
 * path, so both reject a null result with the same check.
 */
package com.galvimex.andbeinconnect.arch.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> clientProvider;

  public NetworkModule_ProvideRetrofitFactory(NetworkModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  public static NetworkModule_ProvideRetrofitFactory create(NetworkModule module, Provider<OkHttpClient> clientProvider) {
    return new NetworkModule_ProvideRetrofitFactory(module, clientProvider);
  }

  public static Retrofit proxyProvideRetrofit(NetworkModule instance, OkHttpClient client) {
    return Preconditions.checkNotNull(instance.provideRetrofit(client), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Retrofit get() {
    // Each call fetches a client from clientProvider and calls the module again, so this factory
    // keeps no instance of its own.
    return proxyProvideRetrofit(module, clientProvider.get());
  }
}

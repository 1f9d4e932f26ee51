/*
 * Produces the OkHttpClient by resolving a logging interceptor and a MelsazaCurlInterceptor from
 * their providers and passing both to the NetworkModule's provideHttpClient. get() resolves them
 * fresh each time, and the static helper rejects a null client. The interceptors are only passed
 * as arguments; how they are attached to the client is decided by the module.
 */
package com.galvimex.andbeinconnect.arch.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.galvimex.signretrofit.MelsazaCurlInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  /**
   * Both interceptor providers are consulted only inside get(), never at construction.
   */
  private final Provider<HttpLoggingInterceptor> interceptorProvider;

  private final Provider<MelsazaCurlInterceptor> curlInterceptorProvider;

  public NetworkModule_ProvideHttpClientFactory(NetworkModule module,
      Provider<HttpLoggingInterceptor> interceptorProvider,
      Provider<MelsazaCurlInterceptor> curlInterceptorProvider) {
    this.module=module;
    this.interceptorProvider=interceptorProvider;
    this.curlInterceptorProvider=curlInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The logging interceptor is resolved before the curl one, matching the helper's parameter
    // order; if the first provider throws, the second is not called.
    return proxyProvideHttpClient(module, interceptorProvider.get(), curlInterceptorProvider.get());
  }

  public static NetworkModule_ProvideHttpClientFactory create(NetworkModule module,
      Provider<HttpLoggingInterceptor> interceptorProvider,
      Provider<MelsazaCurlInterceptor> curlInterceptorProvider) {
    return new NetworkModule_ProvideHttpClientFactory(module, interceptorProvider, curlInterceptorProvider);
  }

  public static OkHttpClient proxyProvideHttpClient(NetworkModule instance,
      HttpLoggingInterceptor interceptor, MelsazaCurlInterceptor curlInterceptor) {
    return Preconditions.checkNotNull(instance.provideHttpClient(interceptor, curlInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}

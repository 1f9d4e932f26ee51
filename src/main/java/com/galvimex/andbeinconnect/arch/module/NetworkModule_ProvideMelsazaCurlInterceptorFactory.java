/*
 * Provides the MelsazaCurlInterceptor that the HTTP client factory in this package accepts as its
 * second interceptor, needing nothing but the NetworkModule itself.
 */
package com.galvimex.andbeinconnect.arch.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.galvimex.signretrofit.MelsazaCurlInterceptor;

/**
 * Supplies MelsazaCurlInterceptor from the module, calling it again on every get().
 */
public final class NetworkModule_ProvideMelsazaCurlInterceptorFactory implements Factory<MelsazaCurlInterceptor> {
  /**
   * Set once in the constructor and never null-checked, so a null module surfaces as
   * NullPointerException on the first get().
   */
  private final NetworkModule module;

  public NetworkModule_ProvideMelsazaCurlInterceptorFactory(NetworkModule module) {
    this.module=module;
  }

  @Override
  public MelsazaCurlInterceptor get() {
    return proxyProvideMelsazaCurlInterceptor(module);
  }

  public static NetworkModule_ProvideMelsazaCurlInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_ProvideMelsazaCurlInterceptorFactory(module);
  }

  public static MelsazaCurlInterceptor proxyProvideMelsazaCurlInterceptor(NetworkModule instance) {
    // checkNotNull throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideMelsazaCurlInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies the BeinConnectApplication instance from an ApplicationModule as a Factory. It works
 * like the plain Application factory in this package, but for the concrete BeinConnectApplication
 * type. Each get() calls the module again and never returns null.
 */
package com.galvimex.andbeinconnect.arch.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.galvimex.andbeinconnect.BeinConnectApplication;

public final class ApplicationModule_ProvideMelsazaBeinApplication$beINConnect_franceWithoutVersionReleaseFactory implements Factory<BeinConnectApplication> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideMelsazaBeinApplication$beINConnect_franceWithoutVersionReleaseFactory(ApplicationModule module) {
    this.module=module;
  }

  @Override
  public BeinConnectApplication get() {
    return proxyProvideMelsazaBeinApplication$beINConnect_franceWithoutVersionRelease(module);
  }

  /**
   * Same as the constructor; the static form takes only the module.
   */
  public static ApplicationModule_ProvideMelsazaBeinApplication$beINConnect_franceWithoutVersionReleaseFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideMelsazaBeinApplication$beINConnect_franceWithoutVersionReleaseFactory(module);
  }

  public static BeinConnectApplication proxyProvideMelsazaBeinApplication$beINConnect_franceWithoutVersionRelease(
      ApplicationModule instance) {
    // A null from the module becomes a NullPointerException carrying this message rather than a
    // null injection.
    return Preconditions.checkNotNull(instance.provideMelsazaBeinApplication$beINConnect_franceWithoutVersionRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

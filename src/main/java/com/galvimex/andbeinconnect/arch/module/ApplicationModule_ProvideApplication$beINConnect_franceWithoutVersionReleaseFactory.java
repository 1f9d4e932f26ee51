/*
 * Supplies the Android Application object held by an ApplicationModule through Dagger's Factory
 * interface. get() forwards to a static helper that calls the module's provide method and rejects
 * a null result. Nothing is kept here, so each get() asks the module again.
 */
package com.galvimex.andbeinconnect.arch.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideApplication$beINConnect_franceWithoutVersionReleaseFactory implements Factory<Application> {
  /**
   * Stored as given with no null check, so a null module fails with NullPointerException only when
   * get() runs.
   */
  private final ApplicationModule module;

  public ApplicationModule_ProvideApplication$beINConnect_franceWithoutVersionReleaseFactory(ApplicationModule module) {
    this.module=module;
  }

  @Override
  public Application get() {
    return proxyProvideApplication$beINConnect_franceWithoutVersionRelease(module);
  }

  public static ApplicationModule_ProvideApplication$beINConnect_franceWithoutVersionReleaseFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideApplication$beINConnect_franceWithoutVersionReleaseFactory(module);
  }

  public static Application proxyProvideApplication$beINConnect_franceWithoutVersionRelease(
      ApplicationModule instance) {
    // checkNotNull throws NullPointerException with this message if the module returns null, so
    // callers never receive null.
    return Preconditions.checkNotNull(instance.provideApplication$beINConnect_franceWithoutVersionRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Hands out the greenrobot EventBus from an ApplicationModule, with one module call per get() and
 * a null result turned into a NullPointerException.
 */
package com.galvimex.andbeinconnect.arch.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

public final class ApplicationModule_ProvideEventBusFactory implements Factory<EventBus> {
  /**
   * Stored unchecked, so a null module fails only when get() runs.
   */
  private final ApplicationModule module;

  public ApplicationModule_ProvideEventBusFactory(ApplicationModule module) {
    this.module=module;
  }

  @Override
  public EventBus get() {
    return proxyProvideEventBus(module);
  }

  public static ApplicationModule_ProvideEventBusFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideEventBusFactory(module);
  }

  /**
   * Can be used without a factory instance and applies the same null check as get().
   */
  public static EventBus proxyProvideEventBus(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

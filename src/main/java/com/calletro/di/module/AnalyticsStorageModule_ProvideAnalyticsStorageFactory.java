package com.calletro.di.module;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnalyticsStorageModule_ProvideAnalyticsStorageFactory implements Factory<AnalyticsStorage> {
  private final AnalyticsStorageModule module;

  public AnalyticsStorageModule_ProvideAnalyticsStorageFactory(AnalyticsStorageModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsStorage get() {
    return Preconditions.checkNotNull(module.provideAnalyticsStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AnalyticsStorageModule_ProvideAnalyticsStorageFactory create(AnalyticsStorageModule module) {
    return new AnalyticsStorageModule_ProvideAnalyticsStorageFactory(module);
  }
}

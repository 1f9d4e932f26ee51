package com.calletro.analytics;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

import i9.a_2;

import javax.inject.Provider;

public final class BaseAnalyticsAgent_MembersInjector implements a_2<BaseAnalyticsAgent> {
  private final Provider<AnalyticsStorage> storageProvider;

  public BaseAnalyticsAgent_MembersInjector(Provider<AnalyticsStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  public static a_2<BaseAnalyticsAgent> create(Provider<AnalyticsStorage> storageProvider) {
    return new BaseAnalyticsAgent_MembersInjector(storageProvider);
  }

  @Override
  public void injectMembers(BaseAnalyticsAgent instance) {
    // The provider is read on each injection, not once at construction.
    injectStorage(instance, storageProvider.get());
  }

  public static void injectStorage(BaseAnalyticsAgent instance, AnalyticsStorage storage) {
    // Direct assignment needs storage to stay non-private and visible from this package.
    instance.storage = storage;
  }
}

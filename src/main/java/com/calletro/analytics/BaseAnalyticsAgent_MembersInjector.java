/*
 * Fills the storage field of an existing BaseAnalyticsAgent the same way. injectMembers draws the
 * value from the Provider held here, and injectStorage assigns a given storage directly.
 */
package com.calletro.analytics;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseAnalyticsAgent_MembersInjector implements MembersInjector<BaseAnalyticsAgent> {
  private final Provider<AnalyticsStorage> storageProvider;

  public BaseAnalyticsAgent_MembersInjector(Provider<AnalyticsStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  public static MembersInjector<BaseAnalyticsAgent> create(Provider<AnalyticsStorage> storageProvider) {
    return new BaseAnalyticsAgent_MembersInjector(storageProvider);
  }

  @Override
  public void injectMembers(BaseAnalyticsAgent instance) {
    // Injecting several agents makes one get() call for each of them.
    injectStorage(instance, storageProvider.get());
  }

  public static void injectStorage(BaseAnalyticsAgent instance, AnalyticsStorage storage) {
    instance.storage = storage;
  }
}

/*
 * Fills the analyticsStorage field of an existing AnalyticsAgentUtil through Dagger's
 * MembersInjector contract. The Provider given at construction is asked for a storage on each
 * injectMembers call. The static setter lets a caller assign a storage directly, without going
 * through a Provider.
 */
package com.calletro.analytics;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnalyticsAgentUtil_MembersInjector implements MembersInjector<AnalyticsAgentUtil> {
  private final Provider<AnalyticsStorage> analyticsStorageProvider;

  public AnalyticsAgentUtil_MembersInjector(Provider<AnalyticsStorage> analyticsStorageProvider) {
    this.analyticsStorageProvider = analyticsStorageProvider;
  }

  public static MembersInjector<AnalyticsAgentUtil> create(Provider<AnalyticsStorage> analyticsStorageProvider) {
    return new AnalyticsAgentUtil_MembersInjector(analyticsStorageProvider);
  }

  @Override
  public void injectMembers(AnalyticsAgentUtil instance) {
    // The Provider is asked again on every call rather than once up front.
    injectAnalyticsStorage(instance, analyticsStorageProvider.get());
  }

  public static void injectAnalyticsStorage(
      AnalyticsAgentUtil instance, AnalyticsStorage analyticsStorage) {
    // Replaces whatever storage the instance already held.
    instance.analyticsStorage = analyticsStorage;
  }
}

/*
 * Provides a SeriesFragment with an ApplicationViewModelFactory. It keeps the provider handed to
 * create or the constructor and, on injectMembers, takes a factory from it for the static setter.
 */
package com.galvimex.andbeinconnect.ui.ondemand.series;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory;

public final class SeriesFragment_MembersInjector implements MembersInjector<SeriesFragment> {
  private final Provider<ApplicationViewModelFactory> mViewModelFactoryProvider;

  public SeriesFragment_MembersInjector(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<SeriesFragment> create(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    return new SeriesFragment_MembersInjector(mViewModelFactoryProvider);
  }

  /**
   * Sets the field directly; calling it twice simply replaces the earlier factory.
   */
  public static void injectMViewModelFactory(SeriesFragment instance,
      ApplicationViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  /**
   * The provider's scoping decides whether fragments share one factory.
   */
  @Override
  public void injectMembers(SeriesFragment instance) {
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }
}

/*
 * Fills in the ApplicationViewModelFactory of a SeriesPlayerActivity. The injector holds one
 * provider from construction; injectMembers obtains a factory from it and stores it in the
 * activity through the static injectMViewModelFactory.
 */
package com.galvimex.andbeinconnect.ui.ondemand.series;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory;

public final class SeriesPlayerActivity_MembersInjector implements MembersInjector<SeriesPlayerActivity> {
  private final Provider<ApplicationViewModelFactory> mViewModelFactoryProvider;

  public SeriesPlayerActivity_MembersInjector(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<SeriesPlayerActivity> create(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    return new SeriesPlayerActivity_MembersInjector(mViewModelFactoryProvider);
  }

  /**
   * Needs the field to be non-private and in this package, because it is written directly.
   */
  public static void injectMViewModelFactory(SeriesPlayerActivity instance,
      ApplicationViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  /**
   * Calls get() on each injection.
   */
  @Override
  public void injectMembers(SeriesPlayerActivity instance) {
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }
}

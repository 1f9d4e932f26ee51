/*
 * Sets a ReplayFragment's ApplicationViewModelFactory field. The provider passed in at
 * construction is stored, and injectMembers fetches a factory from it and applies it through the
 * static helper.
 */
package com.galvimex.andbeinconnect.ui.replay;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory;

public final class ReplayFragment_MembersInjector implements MembersInjector<ReplayFragment> {
  private final Provider<ApplicationViewModelFactory> mViewModelFactoryProvider;

  public ReplayFragment_MembersInjector(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<ReplayFragment> create(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    return new ReplayFragment_MembersInjector(mViewModelFactoryProvider);
  }

  /**
   * This direct assignment replaces any earlier value and needs a non-private field in this
   * package.
   */
  public static void injectMViewModelFactory(ReplayFragment instance,
      ApplicationViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  /**
   * Calls get() afresh on each call.
   */
  @Override
  public void injectMembers(ReplayFragment instance) {
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }
}

/*
 * Injects an ApplicationViewModelFactory into an OnDemandFragment. The provider is stored once at
 * construction; injectMembers asks it for a factory and hands the assignment to the static method,
 * which callers that already hold a factory can also use directly.
 */
package com.galvimex.andbeinconnect.ui.ondemand;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory;

public final class OnDemandFragment_MembersInjector implements MembersInjector<OnDemandFragment> {
  private final Provider<ApplicationViewModelFactory> mViewModelFactoryProvider;

  public OnDemandFragment_MembersInjector(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<OnDemandFragment> create(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    return new OnDemandFragment_MembersInjector(mViewModelFactoryProvider);
  }

  /**
   * This is a direct field write, so the target field cannot be private or move out of this
   * package.
   */
  public static void injectMViewModelFactory(OnDemandFragment instance,
      ApplicationViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  @Override
  public void injectMembers(OnDemandFragment instance) {
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }
}

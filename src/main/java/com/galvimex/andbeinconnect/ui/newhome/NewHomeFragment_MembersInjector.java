/*
 * Supplies a NewHomeFragment with its ApplicationViewModelFactory. The provider passed to create
 * or the constructor is kept, and each injectMembers call takes one factory from it and stores it
 * through the static setter.
 */
package com.galvimex.andbeinconnect.ui.newhome;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory;

public final class NewHomeFragment_MembersInjector implements MembersInjector<NewHomeFragment> {
  private final Provider<ApplicationViewModelFactory> mViewModelFactoryProvider;

  public NewHomeFragment_MembersInjector(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<NewHomeFragment> create(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    return new NewHomeFragment_MembersInjector(mViewModelFactoryProvider);
  }

  public static void injectMViewModelFactory(NewHomeFragment instance,
      ApplicationViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  /**
   * get() runs on every call, so whether repeated calls share one factory depends on how the
   * provider is scoped.
   */
  @Override
  public void injectMembers(NewHomeFragment instance) {
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }
}

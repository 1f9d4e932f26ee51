/*
 * Sets the ApplicationViewModelFactory field of a DevicesActivity from a Provider kept for this
 * injector's lifetime. create and the constructor store the provider, and injectMembers fetches a
 * factory from it and passes it to the static setter.
 */
package com.galvimex.andbeinconnect.ui.login;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory;

public final class DevicesActivity_MembersInjector implements MembersInjector<DevicesActivity> {
  private final Provider<ApplicationViewModelFactory> mViewModelFactoryProvider;

  public DevicesActivity_MembersInjector(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<DevicesActivity> create(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    return new DevicesActivity_MembersInjector(mViewModelFactoryProvider);
  }

  /**
   * Writes the field directly, so the field must stay non-private and in this package.
   */
  public static void injectMViewModelFactory(DevicesActivity instance,
      ApplicationViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  @Override
  public void injectMembers(DevicesActivity instance) {
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }
}

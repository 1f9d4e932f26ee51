/*
 * Gives a MoviesCatgoriesFragment its ApplicationViewModelFactory. The constructor, or create,
 * keeps the provider; injectMembers then obtains a factory from that provider and sets the
 * fragment's field through injectMViewModelFactory.
 */
package com.galvimex.andbeinconnect.ui.ondemand.movies;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory;

public final class MoviesCatgoriesFragment_MembersInjector implements MembersInjector<MoviesCatgoriesFragment> {
  private final Provider<ApplicationViewModelFactory> mViewModelFactoryProvider;

  public MoviesCatgoriesFragment_MembersInjector(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<MoviesCatgoriesFragment> create(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    return new MoviesCatgoriesFragment_MembersInjector(mViewModelFactoryProvider);
  }

  /**
   * Assigns the field with no null check, so a provider that returns null leaves the fragment
   * holding null.
   */
  public static void injectMViewModelFactory(MoviesCatgoriesFragment instance,
      ApplicationViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  /**
   * Fetches a factory from the provider on every call.
   */
  @Override
  public void injectMembers(MoviesCatgoriesFragment instance) {
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }
}

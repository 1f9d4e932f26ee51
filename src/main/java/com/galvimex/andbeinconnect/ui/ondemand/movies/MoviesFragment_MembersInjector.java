/*
 * Wires an ApplicationViewModelFactory into a MoviesFragment. The provider given at construction
 * is retained, and injectMembers pulls one factory from it and assigns it through the static
 * helper.
 */
package com.galvimex.andbeinconnect.ui.ondemand.movies;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory;

public final class MoviesFragment_MembersInjector implements MembersInjector<MoviesFragment> {
  private final Provider<ApplicationViewModelFactory> mViewModelFactoryProvider;

  public MoviesFragment_MembersInjector(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<MoviesFragment> create(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    return new MoviesFragment_MembersInjector(mViewModelFactoryProvider);
  }

  /**
   * This is a plain field assignment, so the field must be visible to this class within the same
   * package.
   */
  public static void injectMViewModelFactory(MoviesFragment instance,
      ApplicationViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  /**
   * Calls get() anew on each call.
   */
  @Override
  public void injectMembers(MoviesFragment instance) {
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }
}

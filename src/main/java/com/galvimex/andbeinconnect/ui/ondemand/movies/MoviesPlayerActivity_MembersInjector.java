/*
 * Injects the ApplicationViewModelFactory field of MoviesPlayerActivity. A provider is captured by
 * the constructor or create; later, injectMembers requests a factory from it and passes the result
 * to injectMViewModelFactory, which does the assignment.
 */
package com.galvimex.andbeinconnect.ui.ondemand.movies;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory;

public final class MoviesPlayerActivity_MembersInjector implements MembersInjector<MoviesPlayerActivity> {
  private final Provider<ApplicationViewModelFactory> mViewModelFactoryProvider;

  public MoviesPlayerActivity_MembersInjector(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<MoviesPlayerActivity> create(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    return new MoviesPlayerActivity_MembersInjector(mViewModelFactoryProvider);
  }

  /**
   * Overwrites any factory already set, and requires the field to be non-private and visible
   * within the package.
   */
  public static void injectMViewModelFactory(MoviesPlayerActivity instance,
      ApplicationViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  /**
   * Makes one get() call per injection.
   */
  @Override
  public void injectMembers(MoviesPlayerActivity instance) {
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }
}

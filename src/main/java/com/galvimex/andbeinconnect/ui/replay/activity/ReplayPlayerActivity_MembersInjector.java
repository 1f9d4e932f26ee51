package com.galvimex.andbeinconnect.ui.replay.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.galvimex.andbeinconnect.arch.viewmodel.ApplicationViewModelFactory;

/**
 * Sets ReplayPlayerActivity.mViewModelFactory from a provider. The assignment compiles only while that
 * field stays non-private and visible from this package.
 */
public final class ReplayPlayerActivity_MembersInjector implements MembersInjector<ReplayPlayerActivity> {
  private final Provider<ApplicationViewModelFactory> mViewModelFactoryProvider;

  public ReplayPlayerActivity_MembersInjector(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<ReplayPlayerActivity> create(
      Provider<ApplicationViewModelFactory> mViewModelFactoryProvider) {
    return new ReplayPlayerActivity_MembersInjector(mViewModelFactoryProvider);
  }

  public static void injectMViewModelFactory(ReplayPlayerActivity instance,
      ApplicationViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  @Override
  public void injectMembers(ReplayPlayerActivity instance) {
    // Calls get() on each injection. Repeated calls on one instance overwrite the field with a
    // fresh result.
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }
}

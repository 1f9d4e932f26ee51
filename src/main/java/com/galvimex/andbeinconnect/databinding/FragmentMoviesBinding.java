/*
 * Defines the data-binding contract for the fragment_movies layout: typed references to its tab
 * layout, view flipper and view pager, plus a bindable MoviesViewModel slot. The static inflate
 * and bind methods obtain a concrete binding through ViewDataBinding, using the default binding
 * component unless one is supplied. A subclass implements setViewmodel, which stores the model and
 * triggers a rebind.
 */
package com.galvimex.andbeinconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.RtlTabLayout;
import androidx.viewpager.widget.RtlViewPager;

import com.galvimex.andbeinconnect.arch.viewmodel.MoviesViewModel;

public abstract class FragmentMoviesBinding extends ViewDataBinding {
  /**
   * These view fields are final and assigned once from the constructor, so they keep pointing at
   * the views of the layout this binding was created for.
   */
  @NonNull
  public final RtlTabLayout tabLayout;

  @NonNull
  public final ViewFlipper viewFlipper;

  @NonNull
  public final RtlViewPager viewPager;

  /**
   * Current view model, read directly by getViewmodel. It is written by the subclass's
   * setViewmodel, which also marks the binding dirty so the views are refreshed.
   */
  @Bindable
  protected MoviesViewModel mViewmodel;

  protected FragmentMoviesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RtlTabLayout tabLayout, ViewFlipper viewFlipper, RtlViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.viewFlipper = viewFlipper;
    this.viewPager = viewPager;
  }

  public abstract void setViewmodel(@Nullable MoviesViewModel viewmodel);

  @Nullable
  public MoviesViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * The non-deprecated overloads pick DataBindingUtil's default component and forward to the
   * deprecated ones, which do the inflation of fragment_movies.
   */
  @NonNull
  public static FragmentMoviesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMoviesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMoviesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentMoviesBinding)ViewDataBinding.<FragmentMoviesBinding>inflateInternal(inflater, com.galvimex.andbeinconnect.R.layout.fragment_movies, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentMoviesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentMoviesBinding)ViewDataBinding.<FragmentMoviesBinding>inflateInternal(inflater, com.galvimex.andbeinconnect.R.layout.fragment_movies, null, false, component);
  }

  /**
   * Attaches a binding to a view already inflated from fragment_movies instead of inflating a new
   * one.
   */
  public static FragmentMoviesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMoviesBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMoviesBinding)bind(component, view, com.galvimex.andbeinconnect.R.layout.fragment_movies);
  }
}

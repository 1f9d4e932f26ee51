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

import com.galvimex.andbeinconnect.arch.viewmodel.SeriesViewModel;

/**
 * Holds the fragment_series views: tab layout, view flipper and pager. Subclasses implement
 * setViewmodel and decide what it marks for rebinding.
 */
public abstract class FragmentSeriesBinding extends ViewDataBinding {
  @NonNull
  public final RtlTabLayout tabLayout;

  @NonNull
  public final ViewFlipper viewFlipper;

  @NonNull
  public final RtlViewPager viewPager;

  /**
   * May be null. Subclasses assign it in setViewmodel, and getViewmodel returns it unchanged.
   */
  @Bindable
  protected SeriesViewModel mViewmodel;

  protected FragmentSeriesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RtlTabLayout tabLayout, ViewFlipper viewFlipper, RtlViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.viewFlipper = viewFlipper;
    this.viewPager = viewPager;
  }

  public abstract void setViewmodel(@Nullable SeriesViewModel viewmodel);

  @Nullable
  public SeriesViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Same as the four-argument inflate, using the default binding component.
   */
  @NonNull
  public static FragmentSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSeriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only while fragment_series is bound to a FragmentSeriesBinding subclass.
    // Otherwise it throws ClassCastException.
    return (FragmentSeriesBinding)ViewDataBinding.<FragmentSeriesBinding>inflateInternal(inflater, com.galvimex.andbeinconnect.R.layout.fragment_series, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentSeriesBinding)ViewDataBinding.<FragmentSeriesBinding>inflateInternal(inflater, com.galvimex.andbeinconnect.R.layout.fragment_series, null, false, component);
  }

  public static FragmentSeriesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSeriesBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from the fragment_series layout, or the cast fails.
    return (FragmentSeriesBinding)bind(component, view, com.galvimex.andbeinconnect.R.layout.fragment_series);
  }
}

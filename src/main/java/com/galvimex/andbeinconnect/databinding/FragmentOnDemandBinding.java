/*
 * Defines the data-binding contract for the fragment_on_demand layout: final references to its tab
 * layout, view flipper and view pager, and a bindable OnDemandViewModel slot. The static inflate
 * and bind methods create or attach a concrete binding through ViewDataBinding, defaulting to
 * DataBindingUtil's component when none is given. setViewmodel is left to a subclass, which
 * records the model and schedules a rebind.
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

import com.galvimex.andbeinconnect.arch.viewmodel.OnDemandViewModel;

public abstract class FragmentOnDemandBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from the views resolved for the layout, and never reassigned
   * afterwards.
   */
  @NonNull
  public final RtlTabLayout tabLayout;

  @NonNull
  public final ViewFlipper viewFlipper;

  @NonNull
  public final RtlViewPager viewPager;

  /**
   * Backing field for getViewmodel. The subclass's setViewmodel writes it and marks the binding
   * dirty in the same call.
   */
  @Bindable
  protected OnDemandViewModel mViewmodel;

  protected FragmentOnDemandBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RtlTabLayout tabLayout, ViewFlipper viewFlipper, RtlViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.viewFlipper = viewFlipper;
    this.viewPager = viewPager;
  }

  public abstract void setViewmodel(@Nullable OnDemandViewModel viewmodel);

  @Nullable
  public OnDemandViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * The two non-deprecated inflate overloads differ only in whether a parent and attach flag are
   * passed. Both forward with the default component to the overloads that call inflateInternal on
   * fragment_on_demand.
   */
  @NonNull
  public static FragmentOnDemandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentOnDemandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentOnDemandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentOnDemandBinding)ViewDataBinding.inflateInternal(inflater, com.galvimex.andbeinconnect.R.layout.fragment_on_demand, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentOnDemandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentOnDemandBinding)ViewDataBinding.inflateInternal(inflater, com.galvimex.andbeinconnect.R.layout.fragment_on_demand, null, false, component);
  }

  /**
   * Wraps an existing fragment_on_demand view in a binding instead of inflating a fresh one.
   */
  public static FragmentOnDemandBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOnDemandBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentOnDemandBinding)bind(component, view, com.galvimex.andbeinconnect.R.layout.fragment_on_demand);
  }
}

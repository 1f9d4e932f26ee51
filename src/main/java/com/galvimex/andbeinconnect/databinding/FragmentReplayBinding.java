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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andbeinconnect.arch.viewmodel.ReplayViewModel;

public abstract class FragmentReplayBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final ViewFlipper viewFlipper;

  @Bindable
  protected ReplayViewModel mViewmodel;

  protected FragmentReplayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, SwipeRefreshLayout refreshLayout, ViewFlipper viewFlipper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.viewFlipper = viewFlipper;
  }

  public abstract void setViewmodel(@Nullable ReplayViewModel viewmodel);

  @Nullable
  public ReplayViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentReplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentReplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentReplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentReplayBinding)ViewDataBinding.<FragmentReplayBinding>inflateInternal(inflater, com.galvimex.andbeinconnect.R.layout.fragment_replay, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentReplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentReplayBinding)ViewDataBinding.<FragmentReplayBinding>inflateInternal(inflater, com.galvimex.andbeinconnect.R.layout.fragment_replay, null, false, component);
  }

  public static FragmentReplayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReplayBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentReplayBinding)bind(component, view, com.galvimex.andbeinconnect.R.layout.fragment_replay);
  }
}

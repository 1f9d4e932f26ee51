package com.galvimex.andbeinconnect;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.galvimex.andbeinconnect.databinding.FragmentMoviesBindingImpl;
import com.galvimex.andbeinconnect.databinding.FragmentMoviesBindingSw720dpImpl;
import com.galvimex.andbeinconnect.databinding.FragmentOnDemandBindingImpl;
import com.galvimex.andbeinconnect.databinding.FragmentReplayBindingImpl;
import com.galvimex.andbeinconnect.databinding.FragmentSeriesBindingImpl;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.HashMap;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTMOVIES = 1;

  private static final int LAYOUT_FRAGMENTONDEMAND = 2;

  private static final int LAYOUT_FRAGMENTREPLAY = 3;

  private static final int LAYOUT_FRAGMENTSERIES = 4;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvimex.andbeinconnect.R.layout.fragment_movies, LAYOUT_FRAGMENTMOVIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvimex.andbeinconnect.R.layout.fragment_on_demand, LAYOUT_FRAGMENTONDEMAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvimex.andbeinconnect.R.layout.fragment_replay, LAYOUT_FRAGMENTREPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galvimex.andbeinconnect.R.layout.fragment_series, LAYOUT_FRAGMENTSERIES);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTMOVIES: {
          if ("layout/fragment_movies_0".equals(tag)) {
            return new FragmentMoviesBindingImpl(component, view);
          }
          if ("layout-sw720dp/fragment_movies_0".equals(tag)) {
            return new FragmentMoviesBindingSw720dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_movies is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONDEMAND: {
          if ("layout/fragment_on_demand_0".equals(tag)) {
            return new FragmentOnDemandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_on_demand is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREPLAY: {
          if ("layout/fragment_replay_0".equals(tag)) {
            return new FragmentReplayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_replay is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSERIES: {
          if ("layout/fragment_series_0".equals(tag)) {
            return new FragmentSeriesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_series is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/fragment_movies_0", com.galvimex.andbeinconnect.R.layout.fragment_movies);
      sKeys.put("layout-sw720dp/fragment_movies_0", com.galvimex.andbeinconnect.R.layout.fragment_movies);
      sKeys.put("layout/fragment_on_demand_0", com.galvimex.andbeinconnect.R.layout.fragment_on_demand);
      sKeys.put("layout/fragment_replay_0", com.galvimex.andbeinconnect.R.layout.fragment_replay);
      sKeys.put("layout/fragment_series_0", com.galvimex.andbeinconnect.R.layout.fragment_series);
    }
  }
}

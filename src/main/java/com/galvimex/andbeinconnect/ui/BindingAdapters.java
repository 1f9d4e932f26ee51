/*
 * Static binding adapters let layout expressions set which child a ViewFlipper shows and whether a
 * SwipeRefreshLayout shows its spinner.
 */
package com.galvimex.andbeinconnect.ui;

import android.widget.ViewFlipper;

import androidx.databinding.BindingAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class BindingAdapters {


    /**
     * The bound int is the zero-based child index, passed straight to the flipper.
     */
    @BindingAdapter("app:displayChild")
    public static void setDisplayChildView(ViewFlipper viewFlipper, int childIndex) {
        viewFlipper.setDisplayedChild(childIndex);
    }

    @BindingAdapter("app:isRefreshing")
    public static void setisRefreshing(SwipeRefreshLayout swipeRefreshLayout, boolean refreshingBoolean) {
        swipeRefreshLayout.setRefreshing(refreshingBoolean);
    }

}

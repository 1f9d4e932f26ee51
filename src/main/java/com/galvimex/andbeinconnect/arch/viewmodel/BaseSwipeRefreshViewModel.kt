/*
 * Adds a data-bindable refreshing flag, set through setRefreshing, on top of BaseViewModel.
 */
package com.galvimex.andbeinconnect.arch.viewmodel

import androidx.databinding.ObservableBoolean

open class BaseSwipeRefreshViewModel : BaseViewModel() {

    val isRefreshing = ObservableBoolean()

    fun setRefreshing(refreshing: Boolean) {
        isRefreshing.set(refreshing)
    }
}

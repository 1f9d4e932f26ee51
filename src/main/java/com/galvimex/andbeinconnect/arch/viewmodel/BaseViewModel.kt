package com.galvimex.andbeinconnect.arch.viewmodel

import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel

/**
 * contentViewStatus starts at 0, so content is shown until a subclass calls viewProgress().
 */
open class BaseViewModel : ViewModel() {
    // NB: this one is used for data binding, it allows view model to handle state of the UI
    // by notifying observers when view model's state changes
    // (0: content, 1: progress, 2: no content)
    val contentViewStatus = ObservableInt()

    protected fun viewContent() {
        contentViewStatus.set(0)
    }

    protected fun viewNoContent() {
        contentViewStatus.set(2)
    }

    protected fun viewProgress() {
        contentViewStatus.set(1)
    }
}

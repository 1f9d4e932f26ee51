/*
 * Fetches the home items as an RxJava Single from BeinApi's Tucano manager and publishes the list
 * in homeData for observers of subscribeHomeContent.
 */
package com.galvimex.andbeinconnect.arch.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.galvimex.beinmaster.api.BeinApi
import com.galvimex.beinmaster.bo.home.IHomeItem

import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver

class NewHomeViewModel : ViewModel() {

    private var homeData = MutableLiveData<List<IHomeItem>>()

    private var mHomeDisposable: Disposable? = null

    fun getHomeData() {
        // Disposing the previous subscription first means only the latest request can write
        // homeData.
        mHomeDisposable?.dispose()

        mHomeDisposable = BeinApi.getTucanoApiManager().getMenaHomeContent().subscribeWith(object: DisposableSingleObserver<List<IHomeItem>>(){
            override fun onSuccess(t: List<IHomeItem>) {
                homeData.value = t
            }

            // A failed request leaves homeData with whatever value it held before.
            override fun onError(e: Throwable) {

            }
        })
    }

    override fun onCleared() {
        mHomeDisposable?.dispose()
        super.onCleared()
    }

    fun subscribeHomeContent(): MutableLiveData<List<IHomeItem>> =  homeData

}

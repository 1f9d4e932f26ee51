/*
 * Loads replay categories into categoryData for a screen with swipe-to-refresh and drops sections
 * that have no articles. Each load ends the refresh indicator, shows progress only before the
 * first list, and keeps old data visible when a reload fails.
 */
package com.galvimex.andbeinconnect.arch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.galvimex.andbeinconnect.arch.repositories.ReplayRepository
import com.galvimex.beinmaster.api.sso.models.MediaSection

class ReplayViewModel constructor(
    private val replayRepository: ReplayRepository
) : BaseSwipeRefreshViewModel() {

    private val categoryData = MutableLiveData<List<MediaSection>>()

    fun initCategoryList() {
        if (categoryData.value == null) {
            viewProgress()
        }
        replayRepository.getCategories(object : ReplayRepository.LoadDataCallback<List<MediaSection>> {
            override fun onDataLoaded(results: List<MediaSection>) {
                // Only sections whose articles list is non-null and non-empty are kept: of
                // sections with 3, null and 0 articles, just the first survives. A result in which
                // every section is dropped still posts an empty list and shows content.
                val list = ArrayList<MediaSection>()
                for (i in results.indices){
                    val item = results[i]
                    if (item.articles != null){
                        if (!item.articles!!.isEmpty())
                            list.add(item)
                    }
                }
                categoryData.value = list
                setRefreshing(false)
                viewContent()
            }

            override fun onDataNotAvailable() {
                setRefreshing(false)
                if (categoryData.value != null) {
                    viewContent()
                } else {
                    viewNoContent()
                }
            }
        })
    }


    override fun onCleared() {
        super.onCleared()
        stopRequest()
    }

    fun stopRequest() {
        replayRepository.stopRequest()
    }

    fun subscribeCategory(): LiveData<List<MediaSection>> = categoryData
}

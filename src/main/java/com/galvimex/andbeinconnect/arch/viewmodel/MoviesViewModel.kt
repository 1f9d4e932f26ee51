/*
 * Loads movie categories from the repository into categoriesData and turns each outcome into a
 * BaseViewModel view state. Observers read the list through subscribeCategories. The progress
 * state is shown only before the first list arrives, and a failed later reload keeps the earlier
 * list on screen.
 */
package com.galvimex.andbeinconnect.arch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.galvimex.andbeinconnect.arch.repositories.MoviesRepository
import com.galvimex.beinmaster.api.sso.SSOResponse
import com.galvimex.beinmaster.api.sso.models.MediaSection

class MoviesViewModel constructor(
    private val moviesRepository: MoviesRepository
) : BaseViewModel() {

    private var categoriesData = MutableLiveData<List<MediaSection>>()

    fun getCategories() {
        if (categoriesData.value == null) {
            viewProgress()
        }
        moviesRepository.getCategories(object : MoviesRepository.LoadDataCallback<SSOResponse<List<MediaSection>>> {
            override fun onDataLoaded(results: SSOResponse<List<MediaSection>>) {
                val categories: List<MediaSection>? = results.value
                // A null or empty result shows the no-content state but leaves any earlier list in
                // categoriesData untouched.
                if (categories != null && categories.isNotEmpty()) {
                    categoriesData.value = categories
                    viewContent()
                } else {
                    viewNoContent()
                }
            }

            override fun onDataNotAvailable() {
                // Earlier data means the screen still has something to show, so a failed reload
                // does not blank it.
                if (categoriesData.value != null) {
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
        moviesRepository.stopRequest()
    }

    fun subscribeCategories(): LiveData<List<MediaSection>> {
        return categoriesData
    }
}

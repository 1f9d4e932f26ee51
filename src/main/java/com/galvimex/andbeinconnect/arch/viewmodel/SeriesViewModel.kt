/*
 * Loads the series sections into seriesData and maps each load's outcome to BaseViewModel view
 * states; observers read the list through subscribeSeries. The progress state appears only while
 * no list has been posted yet.
 */
package com.galvimex.andbeinconnect.arch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.galvimex.andbeinconnect.arch.repositories.SeriesRepository
import com.galvimex.beinmaster.api.sso.models.MediaSection

class SeriesViewModel constructor(
    private val seriesRepository: SeriesRepository
) : BaseViewModel() {

    private var seriesData = MutableLiveData<List<MediaSection>>()

    fun getSeries() {
        if (seriesData.value == null) {
            viewProgress()
        }
        seriesRepository.getSeries(object : SeriesRepository.LoadDataCallback<List<MediaSection>> {
            override fun onDataLoaded(results: List<MediaSection>?) {
                val list = ArrayList<MediaSection>()
                // A null result is handled like an empty one: an empty list is posted and the
                // content state is shown rather than the no-content state.
                if (results != null){
                    for (i in results.indices){
                        val item = results[i]
                        if (item.articles != null){
                            if (!item.articles!!.isEmpty())
                            list.add(item)
                        }
                    }
                }
                seriesData.value = list
                viewContent()
            }

            override fun onDataNotAvailable() {
                // After one successful load, a failed reload keeps showing the earlier list.
                if (seriesData.value != null) {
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
        seriesRepository.stopRequest()
    }

    fun subscribeSeries(): LiveData<List<MediaSection>> = seriesData
}

/*
 * Drives a series player screen: it loads a series' seasons, checks whether an episode may be
 * watched, and resolves that episode's stream. Observers read seasonsData, streamData and
 * errorData through the subscribe methods. Each validity check, when it passes, calls loadStream.
 * errorData turns true when the stream test or the list-options check fails.
 */
package com.galvimex.andbeinconnect.arch.viewmodel

import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.arch.repositories.MoviesPlayerRepository
import com.galvimex.andbeinconnect.arch.repositories.SeriesPlayerRepository
import com.galvimex.beinmaster.MelsazaApplication
import com.galvimex.beinmaster.api.sso.SSOResponse
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.api.sso.models.MediaSection
import com.galvimex.beinmaster.bo.ssofr.Option
import com.galvimex.beinmaster.helpers.PreferenceHelper

import kotlin.math.abs

class SeriesPlayerViewModel constructor(
        private val seriesPlayerRepository: SeriesPlayerRepository
) : BaseViewModel() {

    private val streamData = MutableLiveData<MediaArticle>()
    private val seasonsData = MutableLiveData<List<MediaSection>>()
    private val errorData = MutableLiveData<Boolean>()

    fun getSeasons(idSerial: String) {
        if (seasonsData.value == null) {
            viewProgress()
        }
        seriesPlayerRepository.getSeasons(idSerial, object : SeriesPlayerRepository.LoadDataCallback<List<MediaSection>> {
            override fun onDataLoaded(results: List<MediaSection>?) {
                // Seasons whose articles list is null or empty are skipped. A null result yields
                // an empty list, and the content state is still shown.
                val list = ArrayList<MediaSection>()
                if (results != null){
                    for (i in results.indices){
                        val item = results[i]
                        if (item.articles != null){
                            if (!item.articles!!.isEmpty())
                                list.add(item)
                        }
                    }
                }
                seasonsData.value = list
                viewContent()
            }

            override fun onDataNotAvailable() {
                if (seasonsData.value != null) {
                    viewContent()
                } else {
                    viewNoContent()
                }
            }
        })
    }

    fun loadStream(article: MediaArticle) {
        seriesPlayerRepository.testAsset(article, object : SeriesPlayerRepository.LoadDataCallback<SSOResponse<String>> {
            override fun onDataLoaded(response: SSOResponse<String>?) {
                // A null response ends the call with no stream, no error flag and no toast posted.
                if (response != null){
                    // The article is posted with response.value as its URL before the error code
                    // is read, so streamData updates even when an error follows.
                    article.streamUrl = response.value
                    streamData.value = article
                    // errorData is reset on every non-null response, so observers may see false
                    // and then true within one call.
                    errorData.value = false
                    if (response.error != null){
                        // A code of 0 leaves errorData false and shows no message. Code -1605
                        // shows the no-asset message, and any other code shows the generic player
                        // error; both of these set errorData to true. A null code also falls into
                        // the else branch.
                        when(response.error?.code){
                            -1605 -> {
                                errorData.value = true
                                Toast.makeText(MelsazaApplication.getInstance(),
                                        MelsazaApplication.getInstance().getString(R.string.on_demand_no_asset), Toast.LENGTH_SHORT).show()
                            }
                            0 -> {
                            }
                            else -> {
                                errorData.value = true
                                Toast.makeText(MelsazaApplication.getInstance(),
                                        MelsazaApplication.getInstance().getString(R.string.player_error_message_1), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }

            override fun onDataNotAvailable() {
                // On a failed test the article is still posted, with a cleared streamUrl, together
                // with the error flag and the no-asset toast.
                article.streamUrl = ""
                streamData.value = article
                errorData.value = true
                Toast.makeText(MelsazaApplication.getInstance(),
                        MelsazaApplication.getInstance().getString(R.string.on_demand_no_asset), Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun loadStreamWithListOptionsValidity(article: MediaArticle) {
        seriesPlayerRepository.getListOptions(object : MoviesPlayerRepository.LoadDataCallback<List<Int>> {
            override fun onDataLoaded(results: List<Int>?) {
                var isValid = false
                results?.let { options ->
                    for (option in options) {
                        // The entertainment id is compared by absolute value, so an entertainment
                        // of -12 matches an option of 12. It is read again on each pass, and a
                        // null value means no option can match.
                        val entertainment = MelsazaApplication.getInstance().init.catchUpConfig.entertainment?.toInt()
                        if (entertainment != null && option == abs(entertainment)) {
                            isValid = true
                            break
                        }
                    }
                }
                // Null results, an empty list or no match all end here with a toast and errorData
                // set to true, and loadStream is not called.
                if (isValid) {
                    loadStream(article)
                } else {
                    Toast.makeText(MelsazaApplication.getInstance(),
                            MelsazaApplication.getInstance().getString(R.string.catch_up_not_available), Toast.LENGTH_SHORT).show()
                    errorData.value = true
                }
            }

            override fun onDataNotAvailable() {
                Toast.makeText(MelsazaApplication.getInstance(),
                        MelsazaApplication.getInstance().getString(R.string.catch_up_not_available), Toast.LENGTH_SHORT).show()
                errorData.value = true
            }
        })
    }

    fun loadStreamWithValidity(article: MediaArticle) {
        // Options for the stored product id count as valid when any optionId passes isMagineValid;
        // they are checked in order until the first match.
        seriesPlayerRepository.getOptionsValidity(PreferenceHelper.getProductId(), object : SeriesPlayerRepository.LoadDataCallback<SSOResponse<ArrayList<Option>>> {
            override fun onDataLoaded(results: SSOResponse<ArrayList<Option>>?) {
                var isValid = false
                results?.value?.let { options ->
                    for (option in options) {
                        if (MelsazaApplication.getInstance().init.isMagineValid(option.optionId)) {
                            isValid = true
                            break
                        }
                    }
                }
                if (isValid) {
                    loadStream(article)
                } else {
                    // Unlike the list-options path, a rejected or failed check here leaves
                    // errorData unchanged and only shows the toast.
                    Toast.makeText(MelsazaApplication.getInstance(),
                            MelsazaApplication.getInstance().getString(R.string.catch_up_not_available), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onDataNotAvailable() {
                Toast.makeText(MelsazaApplication.getInstance(),
                        MelsazaApplication.getInstance().getString(R.string.catch_up_not_available), Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        seriesPlayerRepository.stopRequest()
    }

    fun subscribeErrors(): LiveData<Boolean> = errorData
    fun subscribeSeasons(): LiveData<List<MediaSection>> = seasonsData
    fun subscribeStream(): LiveData<MediaArticle> = streamData
}

/*
 * Resolves a playable stream URL for a movie article and publishes the article, with an error
 * flag, through LiveData. loadStream asks the repository to test the asset and writes the
 * resulting URL into the article. The two other entry points first check the user's subscription,
 * either through the option id list or through the options validity for the stored product id, and
 * call loadStream only when they find a match. Any failed check shows a catch-up-unavailable toast
 * and sets the error flag; onCleared stops the repository request.
 */
package com.galvimex.andbeinconnect.arch.viewmodel

import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.arch.repositories.MoviesPlayerRepository
import com.galvimex.beinmaster.MelsazaApplication
import com.galvimex.beinmaster.api.sso.SSOResponse
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.bo.ssofr.Option
import com.galvimex.beinmaster.helpers.PreferenceHelper

class MoviesPlayerViewModel(private val moviesPlayerRepository: MoviesPlayerRepository) : ViewModel() {

    private val streamData = MutableLiveData<MediaArticle>()
    private val errorData = MutableLiveData<Boolean>()

    /**
     * The article passed in is changed in place and then posted, so observers get the same object
     * with its streamUrl set. On both paths streamData is set before errorData.
     */
    fun loadStream(article: MediaArticle) {
        moviesPlayerRepository.testAsset(article, object : MoviesPlayerRepository.LoadDataCallback<String> {
            override fun onDataNotAvailable() {
                // On failure the URL is cleared to an empty string before the article is posted.
                article.streamUrl = ""
                streamData.value = article
                errorData.value = true
            }

            override fun onDataLoaded(s: String?) {
                article.streamUrl = s
                streamData.value = article
                errorData.value = false
            }
        })
    }

    fun loadStreamWithListOptionsValidity(article: MediaArticle) {
        moviesPlayerRepository.getListOptions(object : MoviesPlayerRepository.LoadDataCallback<List<Int>> {
            override fun onDataNotAvailable() {
                Toast.makeText(MelsazaApplication.getInstance(),
                        MelsazaApplication.getInstance().getString(R.string.catch_up_not_available), Toast.LENGTH_SHORT)
                        .show()
                errorData.value = true
            }

            override fun onDataLoaded(t: List<Int>?) {
                // A null list skips the loop and falls through to the unavailable path.
                t?.let {
                    for (optionId in it) {

                        // validate options, check if user have subscription
                        val entertainment = MelsazaApplication.getInstance().init.catchUpConfig.entertainment?.toInt()
                        // The config value is compared by absolute value, so an entertainment
                        // value of -7 matches option 7, as does a value of 7; a null value matches
                        // nothing.
                        if (entertainment != null && optionId == Math.abs(entertainment)) {
                            // user have subscription, continue with media info request
                            loadStream(article)
                            // Because let is inline, this return leaves onDataLoaded itself,
                            // skipping the toast and the error flag below.
                            return
                        }

                    }
                }

                Toast.makeText(MelsazaApplication.getInstance(),
                        MelsazaApplication.getInstance().getString(R.string.catch_up_not_available), Toast.LENGTH_SHORT)
                        .show()
                errorData.value = true
            }
        })
    }

    /**
     * Uses the product id saved in preferences to ask which options are valid.
     */
    fun loadStreamWithValidity(article: MediaArticle) {
        moviesPlayerRepository.getOptionsValidity(PreferenceHelper.getProductId(),
                object : MoviesPlayerRepository.LoadDataCallback<SSOResponse<ArrayList<Option>>> {
                    override fun onDataNotAvailable() {
                        Toast.makeText(
                                MelsazaApplication.getInstance(),
                                MelsazaApplication.getInstance().getString(R.string.catch_up_not_available),
                                Toast.LENGTH_SHORT).show()
                        errorData.value = true
                    }

                    override fun onDataLoaded(response: SSOResponse<ArrayList<Option>>?) {
                        if (response != null && response.value != null) {

                            for (option in response.value) {
                                // The first option that the init data reports as valid starts the
                                // stream; a null response or a null value falls through to the
                                // unavailable path.
                                if (MelsazaApplication.getInstance().init.isMagineValid(option.optionId)) {
                                    // user have subscription, continue with media info request
                                    loadStream(article)
                                    return
                                }
                            }
                        }

                        Toast.makeText(MelsazaApplication.getInstance(),
                                MelsazaApplication.getInstance().getString(R.string.catch_up_not_available),
                                Toast.LENGTH_SHORT).show()
                        errorData.value = true
                    }
                })
    }

    override fun onCleared() {
        super.onCleared()
        moviesPlayerRepository.stopRequest()
    }

    fun subscribeStream(): LiveData<MediaArticle> = streamData
    fun subscribeErrors(): LiveData<Boolean> = errorData

}

/*
 * Resolves a playable stream for a replay MediaArticle and publishes the updated article through
 * streamData. loadStreamWithValidity first fetches the options for the stored product id. Only
 * when one option passes isMagineValid does it chain into loadStream, which asks the repository to
 * test the asset and writes the returned URL into the article. Failures appear as short toasts
 * built from the application instance, and clearing the ViewModel stops the repository's request.
 */
package com.galvimex.andbeinconnect.arch.viewmodel

import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.galvimex.andbeinconnect.R
import com.galvimex.andbeinconnect.arch.repositories.ReplayPlayerRepository
import com.galvimex.beinmaster.MelsazaApplication
import com.galvimex.beinmaster.api.sso.SSOResponse
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.bo.ssofr.Option
import com.galvimex.beinmaster.helpers.PreferenceHelper

class ReplayPlayerViewModel constructor(
    private val replayPlayerRepository: ReplayPlayerRepository
) : ViewModel() {

    private val streamData = MutableLiveData<MediaArticle>()

    fun loadStream(article: MediaArticle) {
        replayPlayerRepository.testAsset(article, object : ReplayPlayerRepository.LoadDataCallback<String> {
            override fun onDataLoaded(result: String?) {
                // The passed article itself is changed and then posted again, so observers receive
                // the same object with its streamUrl filled in.
                article.streamUrl = result
                streamData.value = article
            }

            override fun onDataNotAvailable() {
                // The article is still posted, with a cleared streamUrl, so observers get an
                // answer even when no asset exists.
                article.streamUrl = ""
                streamData.value = article
                Toast.makeText(MelsazaApplication.getInstance(),
                        MelsazaApplication.getInstance().getString(R.string.on_demand_no_asset), Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun loadStreamWithValidity(article: MediaArticle) {
        replayPlayerRepository.getOptionsValidity(PreferenceHelper.getProductId(), object : ReplayPlayerRepository.LoadDataCallback<SSOResponse<ArrayList<Option>>> {
            override fun onDataLoaded(results: SSOResponse<ArrayList<Option>>?) {
                var isValid = false
                // A null response or null value leaves isValid false. The loop stops at the first
                // option that passes: with options a, b and c where only b is valid, it checks a
                // and b.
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
        replayPlayerRepository.stopRequest()
    }

    fun subscribeStream(): LiveData<MediaArticle> = streamData
}

package com.galvimex.andbeinconnect.arch.repositories

import com.google.gson.Gson
import com.galvimex.beinmaster.MelsazaApplication
import com.galvimex.beinmaster.api.sso.SSOResponse
import com.galvimex.beinmaster.api.sso.SSORxParser
import com.galvimex.beinmaster.api.sso.SSOService
import com.galvimex.beinmaster.api.sso.builders.Header
import com.galvimex.beinmaster.api.sso.builders.RequestParam
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.api.sso.models.MediaSection
import com.galvimex.beinmaster.helpers.AppHelper
import com.galvimex.beinmaster.helpers.locale.LocaleHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver

/**
 * Loads the movie category tree and per-category content lists from the SSO service.
 */
class MoviesRepository(val ssoApiManager: SSOService, gson: Gson) {

    /**
     * Tracks only the latest getCategories request; getMovies hands its Single to the caller, who
     * owns its disposal.
     */
    private var disposableCategories: Disposable? = null

    companion object {
        private const val ROOT = "64"
        private const val HIERARCHY = "hierarchy"
        private const val CONTENT = "listContent"
        private const val ROOT_UAT = "267"
    }

    /**
     * The result arrives on the main thread. Any error, parse failures included, becomes
     * onDataNotAvailable and the Throwable is dropped. A null callback still runs the request.
     */
    fun getCategories(callback: LoadDataCallback<SSOResponse<List<MediaSection>>>?) {
        val header = Header.HeaderBuilder()
            .setApiKey(AppHelper.getStreamApiKey())
            .setContentType("application/x-www-form-urlencoded")
            .build()

        // When the config gives no moviesId, the ROOT constant is sent as root instead.
        val requestParam = RequestParam.RequestParamBuilder()
            .setLanguageId(LocaleHelper.getOnDemandLanguage())
            .setRoot(MelsazaApplication.getInstance().init.catchUpConfig.moviesId ?: ROOT)
            .build()

        disposableCategories?.dispose()
        disposableCategories = ssoApiManager.getSSOParamRequest(HIERARCHY, requestParam.parameters, header.getHeaders())
            .map(SSORxParser.parseMovies())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<SSOResponse<List<MediaSection>>>() {
                override fun onSuccess(responce: SSOResponse<List<MediaSection>>) {
                    callback?.onDataLoaded(responce)
                }

                override fun onError(e: Throwable) {
                    callback?.onDataNotAvailable()
                }
            })

    }

    /**
     * offset and limit go to the server as given, unchecked. Nothing runs until the caller
     * subscribes.
     */
    fun getMovies(categoryId: String, offset: String, limit: String)
            : Single<SSOResponse<List<MediaArticle>>> {
        val header = Header.HeaderBuilder()
            .setApiKey(AppHelper.getStreamApiKey())
            .setContentType("application/x-www-form-urlencoded")
            .build()

        val requestParam = RequestParam.RequestParamBuilder()
            .setLanguageId(LocaleHelper.getOnDemandLanguage())
            .setOffset(offset)
            .setLimit(limit)
            .setId(categoryId)
            .build()

        return ssoApiManager.getSSOParamRequest(CONTENT, requestParam.parameters, header.getHeaders())
            .map(SSORxParser.parseMediaContent(360, 540))
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Cancels only the latest getCategories request, never Singles returned by getMovies.
     */
    fun stopRequest() {
        if (disposableCategories != null) {
            disposableCategories!!.dispose()
        }
    }

    interface LoadDataCallback<T> {
        fun onDataLoaded(data: T)

        fun onDataNotAvailable()
    }

}

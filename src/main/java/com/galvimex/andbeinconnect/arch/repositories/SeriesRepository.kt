/*
 * Fetches the series section hierarchy from the SSO service and hands the parsed list of media
 * sections to a caller-supplied callback on the Android main thread. getSeries builds the header
 * and request parameters, starts one request and keeps its subscription in disposableSeries.
 * stopRequest cancels that same subscription, so calling it once the owner goes away stops any
 * later callback.
 */
package com.galvimex.andbeinconnect.arch.repositories

import com.google.gson.Gson
import com.galvimex.beinmaster.MelsazaApplication
import com.galvimex.beinmaster.api.sso.SSORxParser
import com.galvimex.beinmaster.api.sso.SSOService
import com.galvimex.beinmaster.api.sso.builders.Header
import com.galvimex.beinmaster.api.sso.builders.RequestParam
import com.galvimex.beinmaster.api.sso.models.MediaSection
import com.galvimex.beinmaster.helpers.AppHelper
import com.galvimex.beinmaster.helpers.locale.LocaleHelper
import com.galvimex.beinmaster.api.sso.SSOResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

class SeriesRepository(val ssoApiManager: SSOService, gson: Gson) {
    private var disposableSeries: Disposable? = null

    companion object {
        private const val HIERARCHY = "hierarchy"
        /**
         * Fallback root sent when the catch-up config has no series id.
         */
        private const val ROOT = "126"
        private const val ROOT_UAT = "316"
        private const val CONTENT = "listContent"
    }

    /**
     * Receives the outcome of getSeries: onDataLoaded for a parsed response, onDataNotAvailable
     * for any error in the request or the parsing.
     */
    interface LoadDataCallback<T> {
        fun onDataLoaded(data: List<MediaSection>?)
        fun onDataNotAvailable()
    }

    fun getSeries(callback: LoadDataCallback<List<MediaSection>>?) {
        val header = Header.HeaderBuilder()
                .setApiKey(AppHelper.getStreamApiKey())
                .setContentType("application/x-www-form-urlencoded")
                .build()
        val mCatchUpConfig = MelsazaApplication.getInstance().init.catchUpConfig
        mCatchUpConfig.seriesId.let {
            // The root comes from the catch-up config's series id, or ROOT when that id is null;
            // the language follows the on-demand language setting.
            val requestParam = RequestParam.RequestParamBuilder()
                    .setLanguageId(LocaleHelper.getOnDemandLanguage())
                    .setRoot(it ?: ROOT)
                    .build()

            // Each call disposes and replaces the stored subscription, so stopRequest cancels the
            // request still in flight.
            disposableSeries?.dispose()
            disposableSeries = ssoApiManager.getSSOParamRequest(HIERARCHY, requestParam.parameters, header.headers)
                    .map(SSORxParser.parseSeries())
                    .toObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<SSOResponse<List<MediaSection>>>() {

                        override fun onError(e: Throwable) {
                            // A failure anywhere in the chain, including in the parser, ends here;
                            // with a null callback the outcome is dropped.
                            callback?.onDataNotAvailable()
                        }

                        override fun onNext(responce: SSOResponse<List<MediaSection>>) {
                            // The safe cast yields null instead of throwing when the parsed value
                            // is not a list, so onDataLoaded must accept null.
                            callback?.onDataLoaded(responce.value as? List<MediaSection>)
                        }

                        override fun onComplete() {
                        }
                    })
        }
    }

    fun stopRequest() {
        disposableSeries?.dispose()
    }
}

/*
 * Fetches on-demand playback data from the SSO service: option validity for a product, a list of
 * option ids, and a stream value for a media article. The main path is testAsset, which runs the
 * testAsset action and then either readAsset directly or buyAsset followed by readAsset,
 * delivering the resulting string on the main thread. Each callback-based method stores its
 * subscription in its own Disposable field and releases the previous one before starting, so a
 * repeat call of one kind replaces the earlier one. stopRequest disposes all four fields; the buy
 * and read steps have no fields of their own because they run inside the testAsset chain.
 */
package com.galvimex.andbeinconnect.arch.repositories

import com.galvimex.beinmaster.api.sso.SSOResponse
import com.galvimex.beinmaster.api.sso.SSORxParser
import com.galvimex.beinmaster.api.sso.SSOService
import com.galvimex.beinmaster.api.sso.builders.Header
import com.galvimex.beinmaster.api.sso.builders.RequestParam
import com.galvimex.beinmaster.api.sso.models.MediaArticle
import com.galvimex.beinmaster.bo.ssofr.Option
import com.galvimex.beinmaster.helpers.AppHelper
import com.galvimex.beinmaster.helpers.PreferenceHelper
import com.galvimex.beinmaster.helpers.locale.LocaleHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver

class MoviesPlayerRepository(val ssoApiManager: SSOService) {

    private var disposableListOptions: Disposable? = null
    private var disposableStreamUrl: Disposable? = null
    private var disposableTestAsset: Disposable? = null
    private var disposableOptionsValidity: Disposable? = null

    interface LoadDataCallback<T> {

        /**
         * Data is nullable because testAsset forwards response.value, which may be null.
         */
        fun onDataLoaded(data: T?)

        fun onDataNotAvailable()
    }

    companion object {
        /**
         * Action names sent as the first argument of getSSOParamRequest.
         */
        private const val BUY_ASSET = "buyAsset"
        private const val TEST_ASSET = "testAsset"
        private const val READ_ASSET = "readAsset"
        private const val LIST_OPTIONS = "listOptions"
        private const val OPTIONS_VALIDITY_ACTION = "optionsValidity"
    }

    /**
     * Sends only the auth token header, with no API key or content type, and passes the whole
     * SSOResponse to the callback.
     */
    fun getOptionsValidity(productId: String, callback: LoadDataCallback<SSOResponse<ArrayList<Option>>>?) {
        val header = Header.HeaderBuilder()
                .setAuthToken(PreferenceHelper.getAuthToken())
                .build()

        val params = RequestParam.RequestParamBuilder()
                .setProductId(productId)
                .build()

        // Hands the previous validity subscription to AppHelper.releaseDisposable before it is
        // replaced.
        AppHelper.releaseDisposable(disposableOptionsValidity)

        disposableOptionsValidity = ssoApiManager.getSSOParamRequest(OPTIONS_VALIDITY_ACTION, params.parameters, header.headers)
                .map(SSORxParser.parseOptionsValidity())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<SSOResponse<ArrayList<Option>>>() {
                    override fun onSuccess(responce: SSOResponse<ArrayList<Option>>) {
                        callback?.onDataLoaded(responce)
                    }

                    override fun onError(e: Throwable) {
                        callback?.onDataNotAvailable()
                    }
                })
    }


    /**
     * Sets web service version "2" and sends an empty parameter set; the parser yields a plain
     * List<Int> instead of an SSOResponse, so the callback gets the list itself.
     */
    fun getListOptions(callback: LoadDataCallback<List<Int>>?) {
        val header = Header.HeaderBuilder()
                .setAuthToken(PreferenceHelper.getAuthToken())
                .setWebServiceVersion("2")
                .build()

        val params = RequestParam.RequestParamBuilder()
                .build()

        AppHelper.releaseDisposable(disposableListOptions)

        disposableListOptions = ssoApiManager
                .getSSOParamRequest(LIST_OPTIONS, params.getParameters(), header.getHeaders())
                .map(SSORxParser.parseListOptions())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<List<Int>>() {

                    override fun onError(e: Throwable) {
                        callback?.onDataNotAvailable()
                    }

                    override fun onSuccess(responce: List<Int>) {
                        callback?.onDataLoaded(responce)
                    }
                })
    }

    /**
     * Buys at price "0", then the flatMap discards the parsed buy response and continues with
     * readAssets, so the emitted value is the read result. An error in either step reaches the
     * subscriber's onError.
     */
    private fun buyAssets(article: MediaArticle): Single<SSOResponse<String>> {
        val header = Header.HeaderBuilder()
                .setApiKey(AppHelper.getStreamApiKey())
                .setAuthToken(PreferenceHelper.getAuthToken())
                .setContentType("application/x-www-form-urlencoded")
                .build()

        val params = RequestParam.RequestParamBuilder()
                .setIdAsset(article.id)
                .setPrice("0")
                .build()

        return ssoApiManager.getSSOParamRequest(BUY_ASSET, params.parameters, header.headers)
                .map(SSORxParser.parseAsset())
                .flatMap { readAssets(article) }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Disposing disposableTestAsset also cancels any buy or read request running inside its
     * flatMap chain.
     */
    fun stopRequest() {
        disposableStreamUrl?.dispose()
        disposableListOptions?.dispose()
        disposableTestAsset?.dispose()
        disposableOptionsValidity?.dispose()
    }

    fun testAsset(article: MediaArticle, callback: LoadDataCallback<String>?) {
        val header = Header.HeaderBuilder()
                .setApiKey(AppHelper.getStreamApiKey())
                .setAuthToken(PreferenceHelper.getAuthToken())
                .setContentType("application/x-www-form-urlencoded")
                .build()

        val params = RequestParam.RequestParamBuilder()
                .setLanguageId(LocaleHelper.getOnDemandLanguage())
                .setIdAsset(article.id)
                .build()

        // Unlike the other two callback methods, this disposes its previous subscription directly
        // rather than through AppHelper.releaseDisposable.
        disposableTestAsset?.dispose()

        disposableTestAsset = ssoApiManager.getSSOParamRequest(TEST_ASSET, params.parameters, header.headers)
                .map(SSORxParser.parseTestAsset())
                .flatMap { response ->
                    // Read the asset directly when the test passes, otherwise buy it first
                    if (response.value == true) {
                        // Comparing with true sends a null value down the buy branch as well as
                        // false.
                        readAssets(article)
                    } else {
                        // buyAssets ends in readAssets, so both branches emit a readAsset response
                        // of the same type.
                        buyAssets(article)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<SSOResponse<String>>() {
                    override fun onSuccess(responce: SSOResponse<String>) {
                        // Forwards response.value as is, including null.
                        callback?.onDataLoaded(responce.value)
                    }

                    override fun onError(e: Throwable) {
                        callback?.onDataNotAvailable()
                    }
                })
    }


    /**
     * Public and unsubscribed, so a caller must subscribe and dispose it; it adds the article's
     * audio and subtitle language ids to the language and asset id used by testAsset.
     */
    fun readAssets(article: MediaArticle): Single<SSOResponse<String>> {
        val header = Header.HeaderBuilder()
                .setApiKey(AppHelper.getStreamApiKey())
                .setAuthToken(PreferenceHelper.getAuthToken())
                .setContentType("application/x-www-form-urlencoded")
                .build()

        val params = RequestParam.RequestParamBuilder()
                .setLanguageId(LocaleHelper.getOnDemandLanguage())
                .setIdAsset(article.id)
                .setIdAudioLang(article.audio)
                .setIdSubtitleLang(article.sub)
                .build()

        // observeOn here moves delivery to the main thread; inside testAsset the outer observeOn
        // applies afterwards as well.
        return ssoApiManager.getSSOParamRequest(READ_ASSET, params.parameters, header.headers)
                .map(SSORxParser.parseAsset())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
